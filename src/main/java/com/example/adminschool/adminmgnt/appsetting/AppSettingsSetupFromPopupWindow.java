/*
 * Shows a full-screen popup form for creating or editing one app setting. showPopupWindow fills
 * the fields from the static Site.id, Site.settingName and Site.value slots. Save calls create
 * when the id field is empty and update otherwise. Create sends the record as one JSON string
 * under "appsettings", while update posts id, setting_name and value_txt as separate fields. On
 * success, or when the reply is not valid JSON, the popup closes and the search button found in
 * the anchor's grandparent is clicked so the calling screen reloads.
 */
package com.example.adminschool.adminmgnt.appsetting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class AppSettingsSetupFromPopupWindow {
    private static final String apiAppSettingCreate = Server.project_server[0] + "api/appsetting/create.php";
    private static final String apiAppSettingUpdate = Server.project_server[0] + "api/appsetting/update.php";
    /**
     * btnSave and btnClose belong to the popup. btnSearch belongs to the calling screen and is
     * clicked to refresh its list.
     */
    Button btnSave, btnClose, btnSearch;
    EditText id, settingName, value;
    /**
     * context is the anchor view passed to showPopupWindow, and its Context is used for the
     * failure Toasts. parentView is the anchor's grandparent.
     */
    View context, parentView;
    ImageView windowClose;
    PopupDialog popupDialog;

    public void showPopupWindow(View view) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.app_settings_setup_form_popup_window, null);
        context = view;
        // The anchor must be nested at least two levels deep. Its grandparent must also contain a
        // view with id btnSearch, which the success and bad-JSON paths click.
        parentView = (View)view.getParent().getParent();
        //get values
        id = popupView.findViewById(R.id.id);
        settingName = popupView.findViewById(R.id.settingName);
        value = popupView.findViewById(R.id.value);
        //get button
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        btnSearch = parentView.findViewById(R.id.btnSearch);
        //set data in edittext
        id.setText(Site.id[0]);
        settingName.setText(Site.settingName[0]);
        value.setText(Site.value[0]);

        windowClose = popupView.findViewById(R.id.window_close);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        // Focusable is true so the EditText fields inside the popup can receive keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        //set close on click
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The progress dialog is dismissed in the create and update callbacks once the
                // server replies or the request fails.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String idStr = id.getText().toString();
                String settingNameStr = settingName.getText().toString();
                String valueStr = value.getText().toString();

                // The path depends only on whether the id field is empty. For example, "" leads to
                // create and "7" leads to update, even if the user typed the id by hand.
                if(idStr.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // The empty id is still included in the JSON, so the create payload has
                        // the same three keys as the delete payload.
                        jsonObject.put("id", idStr);
                        jsonObject.put("setting_name", settingNameStr);
                        jsonObject.put("value_txt", valueStr);

                        String jsonStr = jsonObject.toString();
                        create(popupWindow, btnSearch, popupView, jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    update(popupWindow, btnSearch, popupView, idStr, settingNameStr, valueStr);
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
     * Posts the JSON string to the create endpoint. On success it closes the popup and refreshes
     * the calling list. On success false or a network error it shows a Toast and leaves the popup
     * open so the input is kept.
     */
    private void create(final PopupWindow popupWindow, final Button btnSearch, View view, final String appsettings) {
        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to save app setting..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled like a success: the dialog and
                    // popup close and the list reloads.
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("appsettings", appsettings);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Posts the edited values as three plain form fields, not as a JSON string. Its reply handling
     * is the same as in create.
     */
    private void update(final PopupWindow popupWindow, final Button btnSearch, View view, final String idStr,
                        final String settingNameStr, final String valueStr) {
        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        popupDialog.dismissDialog();
                        popupWindow.dismiss();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to save app setting..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // As in create, a reply that is not valid JSON closes the popup and reloads
                    // the list instead of showing an error.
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                // The id chooses which record the server updates. The other two fields carry the
                // new name and value.
                params.put("id", idStr);
                params.put("setting_name", settingNameStr);
                params.put("value_txt", valueStr);
                return params;
            }
        };
        queue.add(request);
    }
}
