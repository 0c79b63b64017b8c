/*
 * Shows a full-screen form popup for adding or editing an exam subject, pre-filled from the shared
 * Site arrays, and saves it to the server with Volley. showPopupWindow builds the form and wires
 * its buttons, and Save picks create when the id field is empty and update otherwise. create posts
 * the whole form as one JSON string, while update posts each value as its own form parameter. Both
 * use the shared popupDialog progress field and, on success, close the popup and click the list
 * screen's search button so the list reloads.
 */
package com.example.adminschool.examination.subjectsetup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SubjectSetupFromPopupWindow {

    //Create Api URL
    private static final String apiExamCreate = Server.project_server[0]+"api/Subject/create.php";

    //Update Api URL
    private static final String apiExamUpdate = Server.project_server[0]+"api/Subject/update.php";

    Button btnSave, btnClose, btnSearch;
    ImageView windowClose;
    /**
     * context keeps the view that opened the popup, and both error listeners take their Toast
     * context from it; parentView is that view's grandparent.
     */
    View parentView, context;
    EditText id, code, subjectName, shortName;
    RadioGroup isPrimaryGroup;
    /**
     * Holds "1" or "0" exactly as sent to the server; the radio listener keeps it in step with the
     * checked button.
     */
    String isPrimary = "";

    //PROGRESS DIALOG
    PopupDialog popupDialog;

    /**
     * The view passed in must sit two levels below the layout that holds btnSearch, because the
     * search button is found through its grandparent.
     */
    public void showPopupWindow(final View view) {
        //***********************************
        //**************POPUP_VIEW***********
        //***********************************
        // Get a reference for the custom view_client of the popup window
        final Context context1 = view.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the popup's size comes only from the PopupWindow below.
        View popupView = layoutInflater.inflate(R.layout.subject_setup_form_popup_window,null);

        //Parent view, to get the parent element(INFLATED)
        context = view;
        parentView = (View) view.getParent().getParent();

        id = popupView.findViewById(R.id.id);
        code = popupView.findViewById(R.id.code);
        subjectName = popupView.findViewById(R.id.subjectName);
        shortName = popupView.findViewById(R.id.shortName);
        isPrimaryGroup = popupView.findViewById(R.id.isPrimaryGroup);
        // Set before the listener is attached, so a record whose stored flag is neither "1" nor
        // "0" is saved as "0" unless the user picks a radio.
        isPrimary = "0";
        // Attached before the pre-fill below calls check(), so that call also fires it and sets
        // isPrimary from the loaded record.
        isPrimaryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_yes) {
                    isPrimary = "1";
                } else if (checkedId == R.id.radio_no) {
                    isPrimary = "0";
                }
            }
        });

        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);

        //TO TRIGGER SEARCH BUTTON CLICK EVENT
        btnSearch = parentView.findViewById(R.id.btnSearch);



        //GETTING DATA FROM TABLE LIST ROW
        id.setText(Site.id[0]);
        // An empty Site.id[0] leaves the id field blank, which later sends Save down the create
        // path.
        code.setText(Site.code[0]);
        subjectName.setText(Site.subjectName[0]);
        shortName.setText(Site.shortName[0]);

        // Values other than "1" or "0" leave both radios unchecked.
        if(Site.isPrimary[0].equals("1")){
            isPrimaryGroup.check(R.id.radio_yes);
        }else if(Site.isPrimary[0].equals("0")){
            isPrimaryGroup.check(R.id.radio_no);
        }
        //END GETTING DATA FROM TABLE LIST ROW



        //Close Popup Window with an IMAGE VIEW in popup view_client
        windowClose = (ImageView) popupView.findViewById(R.id.window_close);
        // -1 is MATCH_PARENT for both width and height; true makes the popup focusable so its
        // EditTexts can take typing.
        PopupWindow popupWindow = new PopupWindow(popupView, -1, -1, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //Close Popup Window

        //SAVE
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // popupDialog must be set before any request is sent, since the response and error
                // listeners call dismissDialog on it; the dialog is not cancelable, so only those
                // listeners remove it.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext())
                       .setStyle(Styles.PROGRESS)
                       .setProgressDialogTint(0)
                       .setCancelable(false)
                       .showDialog();

                String ids = id.getText().toString();
                String codes = code.getText().toString();
                String subjectNames = subjectName.getText().toString();
                String shortNames = shortName.getText().toString();
                // Copies the radio state at click time; the request uses this copy.
                String isPrimaries = isPrimary;

                // Example: a blank id field posts to create.php, while an id of "12" posts to
                // update.php with id=12.
                if(ids.isEmpty()){
                    //CREATE
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        // On this path ids is always empty, but it is still included as the "id"
                        // key.
                        jsonObject.put("id",ids);
                        jsonObject.put("code",codes);
                        jsonObject.put("subject_name",subjectNames);
                        jsonObject.put("short_name",shortNames);
                        jsonObject.put("is_primary",isPrimaries);

                        String json = jsonObject.toString();
                        create(popupWindow, btnSearch, popupView, json);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    //UPDATE
                    update(popupWindow, btnSearch, popupView, ids,
                            codes,subjectNames,shortNames,isPrimaries);


                }

            }
        });
        //END SAVE

        //Close Popup Window
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //Close Popup Window

        //************************************
        //**************POPUP_VIEW************
        //************************************


    }//END showPopupWindow()

    //CREATE
    private void create(PopupWindow popupWindow, Button btnSearch,
                                   View viewVal, final String subjects){
        //Instantiate the RequestQueue
        RequestQueue queue = Volley.newRequestQueue(viewVal.getContext());

        //Request a string response
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamCreate,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Parsing the fetched json data(JSONException is mandatory)
                        try {

                            // The reply must be a JSON object with a boolean "success". True
                            // closes the popup and reloads the list through the search button;
                            // false only shows a Toast and leaves the form open for another try.
                            JSONObject serverJsonResponse = new JSONObject(response);
                            boolean success = serverJsonResponse.getBoolean("success");
                            if(success == true){
                                //Close Loading Dialog
                                popupDialog.dismissDialog();

                                //Close popup window
                                popupWindow.dismiss();

                                //Trigger search btn
                                btnSearch.callOnClick();

                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(viewVal.getContext(), "Data Create Failed.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or has no boolean "success", lands here
                            // and is handled like success: the popup closes and the list reloads.
                            e.printStackTrace();

                            //Close Loading Dialog
                            popupDialog.dismissDialog();

                            //Close popup window
                            popupWindow.dismiss();

                            //Trigger search btn
                            btnSearch.callOnClick();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // A network or HTTP failure only dismisses the progress dialog, so the form
                    // stays open with the entered values.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //Close Loading Dialog
                        popupDialog.dismissDialog();

                        String errorVal = "Fail to get response..";
                        Toast.makeText(context.getContext(), errorVal, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server gets the whole form as one "subjects" field holding the JSON text,
                // e.g.
                // {"id":"","code":"M1","subject_name":"Maths","short_name":"MTH","is_primary":"1"}.
                params.put("subjects", subjects);
                return params;
            }

        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }//END CREATE

    //UPDATE
    private void update(PopupWindow popupWindow, Button btnSearch,
                        View viewVal, String ids, String codes, String subjectNames,
                        String shortNames, String isPrimaries){



        //Instantiate the RequestQueue
        RequestQueue queue = Volley.newRequestQueue(viewVal.getContext());

        // Unlike create, this request carries no JSON wrapper.
        String url = apiExamUpdate;

        //Request a string response
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Parsing the fetched json data(JSONException is mandatory)
                        try {

                            // Same handling as create: true closes and reloads, false shows "Data
                            // Update Failed.", and an unparseable reply also closes and reloads.
                            JSONObject serverJsonResponse = new JSONObject(response);
                            boolean success = serverJsonResponse.getBoolean("success");
                            if(success == true){
                                //Close Loading Dialog
                                 popupDialog.dismissDialog();

                                //Close popup window
                                popupWindow.dismiss();

                                //Trigger search btn
                                btnSearch.callOnClick();

                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(viewVal.getContext(), "Data Update Failed.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            //Close Loading Dialog
                            popupDialog.dismissDialog();

                            //Close popup window
                            popupWindow.dismiss();

                            //Trigger search btn
                            btnSearch.callOnClick();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //Close Loading Dialog
                        popupDialog.dismissDialog();

                        String errorVal = "Fail to get response..";
                        Toast.makeText(context.getContext(), errorVal, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each value goes as its own form field in the POST body, e.g.
                // id=12&code=M1&subject_name=Maths&short_name=MTH&is_primary=1.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", ids);
                params.put("code", codes);
                params.put("subject_name", subjectNames);
                params.put("short_name", shortNames);
                params.put("is_primary", isPrimaries);
                return params;
            }

        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }//END UPDATE
}
