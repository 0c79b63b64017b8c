/*
 * Popup form that creates or edits one remark. It reads its starting values from the static
 * Site.id/remarks/status slots that the caller fills before calling showPopupWindow. Saving sends
 * id, remarks and status as JSON, to the create endpoint when the id field is empty and to the
 * update endpoint otherwise. After a successful save it closes itself and clicks the caller's
 * btnSearch to reload the list, which it finds two parents above the anchor view.
 */
package com.example.adminschool.examination.remarks;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarksSetupFromPopupWindow {
    PopupDialog popupDialog;
    EditText idField, remarksField;
    RadioGroup statusGroup;
    Button btnSave, btnClose, btnSearch;
    /**
     * Holds the status sent to the server, "1" for active and "0" for passive, kept up to date by
     * the radio group listener.
     */
    String status = "";
    ImageView windowClose;
    View parentView, context;
    private static final String apiRemarksListCreate = Server.project_server[0] + "api/remarks/create.php";
    private static final String apiRemarksListUpdate = Server.project_server[0] + "api/remarks/update.php";
    /**
     * Preconditions: the anchor view's grandparent must contain a view with id btnSearch, and the
     * Site slots must already hold the values to show.
     */
    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.remarks_setup_form_popup_window,null);
        context = view;
        parentView = (View) view.getParent().getParent();
        idField = popupView.findViewById(R.id.id);
        remarksField = popupView.findViewById(R.id.remarks);
        statusGroup = popupView.findViewById(R.id.statusGroup);
        // The default is "1". The listener is attached before check() is called below, so checking
        // Passive changes status to "0"; if Site.status is neither "1" nor "0", no button is
        // checked and status stays "1".
        status = "1";
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_active){
                    status = "1";
                }else if (checkedId == R.id.radio_passive){
                    status = "0";
                }
            }
        });
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        btnSearch = parentView.findViewById(R.id.btnSearch);
        idField.setText(Site.id[0]);
        remarksField.setText(Site.remarks[0]);
        if (Site.status[0].equals("1")){
            statusGroup.check(R.id.radio_active);
        }else if (Site.status[0].equals("0")){
            statusGroup.check(R.id.radio_passive);
        }
        windowClose = popupView.findViewById(R.id.window_close);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        // The popup fills the screen and is focusable, so it takes input until it is dismissed.
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is dismissed by the create or update callbacks.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                String id = idField.getText().toString();
                String remarks = remarksField.getText().toString();
                // An empty id means a new remark. Both branches send the same three fields and
                // differ only in which endpoint they use.
                if (id.isEmpty()){
                    try {
                        JSONObject object = new JSONObject();
                        object.put("id",id);
                        object.put("remarks",remarks);
                        object.put("status",status);
                        String param = object.toString();
                        create(popupWindow, btnSearch, popupView, param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("id", id);
                        object.put("remarks", remarks);
                        object.put("status", status);
                        String param = object.toString();
                        update(popupWindow, btnSearch, popupView, param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Posts the JSON string as the form field "remarks". On success it closes the dialog and the
     * popup and reloads the list. When success is false, or on a network error, the popup stays
     * open with a toast so the user can try again.
     */
    private void create(PopupWindow popupWindow, Button btnSearch, View popupView, String param){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRemarksListCreate,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")){
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        // The toast uses the anchor view's context because the popup itself may
                        // already be closed.
                        Toast.makeText(context.getContext(), "Fail to save remarks..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is handled like a success: the popup
                    // closes and the list reloads.
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("remarks",param);
                return map;
            }
        };
        // Each save creates a new Volley queue from the popup's context.
        Volley.newRequestQueue(popupView.getContext()).add(stringRequest);
    }
    /**
     * Same flow as create, sent to the update endpoint: it closes and reloads on success or
     * unparseable JSON, and stays open with a toast on failure.
     */
    private void update(PopupWindow popupWindow, Button btnSearch, View popupView, String param) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRemarksListUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to save remarks..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("remarks", param);
                return map;
            }
        };
        Volley.newRequestQueue(popupView.getContext()).add(stringRequest);
    }
}
