/*
 * Shows a full-screen popup form for adding or editing a staff designation, prefilled from the
 * first entries of the shared Site arrays. showPopupWindow inflates the form, copies the selected
 * record into the fields and wires the buttons. Save packs id, designation and status into one
 * JSON string and passes it to create when the id is empty, or to update otherwise. Both send it
 * in a POST and, on success, close the popup and click the parent screen's search button to reload
 * the list. The status and popupDialog fields are shared with those callbacks, and Save assigns
 * popupDialog before any request is sent.
 */
package com.example.adminschool.adminmgnt.designations;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

public class StaffDesignationSetupFromPopupWindow {

    /**
     * Both endpoint URLs are built once, when the class loads, from the first entry of
     * Server.project_server.
     */
    private static final String apiDesignationCreate = Server.project_server[0] + "api/Designation/create.php";
    private static final String apiDesignationUpdate = Server.project_server[0] + "api/Designation/update.php";
    EditText id_2,designation;
    Button btnSave, btnClose;
    ImageButton btnSearch;
    ImageView windowClose;
    /**
     * parentView is the clicked view's grandparent and is where btnSearch is found; context keeps
     * the clicked view so the request callbacks can show toasts.
     */
    View parentView,context;
    RadioGroup statusGroup;
    /**
     * Holds "1" for the active radio and "0" for the passive one; it is read when Save builds the
     * JSON.
     */
    String status = "";
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.staff_designation_setup_form_popup_window, null);
        context = view;
        // Assumes the clicked view sits at least two levels deep, inside the screen that owns the
        // search button.
        parentView = (View) view.getParent().getParent();

        id_2            = popupView.findViewById(R.id.id);
        designation     = popupView.findViewById(R.id.designation);
        statusGroup     = popupView.findViewById(R.id.statusGroup);

        // Default status before the prefill; if Site.status[0] is neither "1" nor "0", no radio is
        // checked and "1" is still sent.
        status = "1";
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_active) {
                    status = "1";
                } else if (checkedId == R.id.radio_passive) {
                    status = "0";
                }
            }
        });
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);
        btnSearch   = parentView.findViewById(R.id.btnSearch);

        // Index 0 of each Site array holds the record to edit; an empty id here makes Save take
        // the create path.
        id_2.setText(Site.id[0]);
        designation.setText(Site.designation[0]);
        // Checking a radio fires the listener set above, so status follows the prefilled value
        // without a separate assignment.
        if (Site.status[0].equals("1")) {
            statusGroup.check(R.id.radio_active);
        } else if (Site.status[0].equals("0")) {
            statusGroup.check(R.id.radio_passive);
        }

        //Specify the length and width through constants
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        //Create a window with our parameters

        windowClose  = popupView.findViewById(R.id.window_close);
        // Focusable lets the EditTexts inside the popup take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        //Set the location of the window on the screen and show it
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog cannot be cancelled by the user; only the create or update
                // callbacks dismiss it.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                final String newId            = id_2.getText().toString();
                final String newDesignation   = designation.getText().toString();

                // An empty id means a new record, so it goes to create; any other id, such as
                // "12", goes to update. Both branches send the same three keys, including the
                // empty id on create.
                if(newId.isEmpty()){
                    try {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("id"               , newId);
                        jsonData.put("designation", newDesignation);
                        jsonData.put("status"           , status);
                        // For a new active record named Teacher this gives
                        // {"id":"","designation":"Teacher","status":"1"}.
                        final String my_data = jsonData.toString();
                        create(popupWindow,btnSearch,popupView,my_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    try {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("id"               , newId);
                        jsonData.put("designation", newDesignation);
                        jsonData.put("status"           , status);
                        final String my_data = jsonData.toString();
                        update(popupWindow,btnSearch,popupView,my_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Posts the JSON to the create endpoint and handles the reply; the view argument only supplies
     * the Context for the request queue.
     */
    private void create(final PopupWindow popupWindow, final ImageButton btnSearch,
                        final View view , final String designations) {

        // A new request queue is built for each save rather than shared.
        RequestQueue RQ = Volley.newRequestQueue(view.getContext());
        StringRequest SR = new StringRequest(Request.Method.POST, apiDesignationCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            boolean success = jsonObject.getBoolean("success");
                            // The reply must be a JSON object with a boolean "success"; on true,
                            // closing the popup and clicking search refreshes the list behind it.
                            if (success) {

                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();

                            } else {
                                popupDialog.dismissDialog();
                                // On a false "success", the popup stays open with its input so the
                                // user can change it and save again.
                                Toast.makeText(context.getContext(), "Fail to save..", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not parseable JSON, or lacks "success", is handled
                            // like success: the popup closes and the list reloads.
                            e.printStackTrace();

                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors only dismiss the progress dialog; the form
                        // remains open for a retry.
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }

                })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // The whole JSON string travels as one form field named "designations", not as
                // separate fields.
                param.put("designations", designations);
                return param;
            }

        };
        RQ.add(SR);
    }

    /**
     * Same flow as create, but posts to the update endpoint; success, false "success", parse
     * errors and network errors are handled the same way.
     */
    private void update(final PopupWindow popupWindow, final ImageButton btnSearch,
                        final View view , final String designations) {

        RequestQueue RQ = Volley.newRequestQueue(view.getContext());
        StringRequest SR = new StringRequest(Request.Method.POST, apiDesignationUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {

                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();

                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(context.getContext(), "Fail to save..", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }

                })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // The update endpoint also reads the JSON from the "designations" field, and uses
                // the non-empty id in it to pick the record.
                param.put("designations", designations);
                return param;
            }

        };
        RQ.add(SR);
    }
}
