/*
 * Shows a full-screen popup form for one class-wise subject record and saves it through a web API.
 * Form fields take the static Site values when those are non-empty, and otherwise fall back to the
 * filter views of the screen that opened the popup. Subject names load into a spinner from a list
 * endpoint, and each selection sends a second request that writes the matching subject id into the
 * form. Save wraps the form fields in one JSON string and posts it to the create endpoint when the
 * id field is empty, and to the update endpoint otherwise. A successful save closes the popup and
 * clicks the opener's search button so its list reloads.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are reassigned on each showPopupWindow call, and the save handler, create and update read
 * them later from network callbacks, so they reflect the most recent call on this instance.
 */
public class ClassWiseSubjectSetupFromPopupWindow {
    //Dialog
    PopupDialog popupDialog;
    /**
     * popupView is static, so each inflation replaces the one seen by all instances. context keeps
     * the view that opened the popup, and is used for network error toasts and as the anchor for
     * the subject group list popup.
     */
    public static View popupView; View parentView; View context;
    Button btnSave, btnClose;
    ImageButton btnSearch,btnSubGroup;
    ImageView windowClose;

    /**
     * Endpoint URLs are concatenated once when the class loads, from the first entry of
     * Server.project_server, so later changes to that array do not reach them.
     */
    private static final String apiSubjectList = Server.project_server[0]+"api/Subject/list.php";
    private static final String apiGetSubjectId = Server.project_server[0]+"api/Subject/getSubjectId.php";
    private static final String apiClassWiseSubjectCreate = Server.project_server[0]+"api/ClassWiseSubject/create.php";
    private static final String apiClassWiseSubjectUpdate = Server.project_server[0]+"api/ClassWiseSubject/update.php";

    /**
     * The passed view anchors the popup and must sit two levels below a layout holding acadYear,
     * classId, className and btnSearch views, since those are looked up from there.
     */
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // below rather than from a container.
        popupView = inflater.inflate(R.layout.class_wise_subject_setup_form_popup_window, null);
        context = view;

        // Parent-screen views share ids with the form's own fields but are found in a different
        // view tree. They supply fallbacks: when Site.acadYear[0] is empty, the form shows the
        // year from the parent screen, and an empty faculty id becomes "0".
        parentView = (View) view.getParent().getParent();
        acad_year = parentView.findViewById(R.id.acadYear);
        class_id = parentView.findViewById(R.id.classId);
        class_name = parentView.findViewById(R.id.className);
        // btnSearch is the parent's search button; create and update click it after a save to
        // reload the list.
        btnSearch = parentView.findViewById(R.id.btnSearch);

        //Id
        id_2 = popupView.findViewById(R.id.id);
        //Acadmic Year
        acadYear = popupView.findViewById(R.id.acadYear);
        //Subject Group Id
        subjectGroupId = popupView.findViewById(R.id.subjectGroupId);
        //Subject Group
        subjectGroup = popupView.findViewById(R.id.subjectGroup);
        //Subject Id
        subjectId = popupView.findViewById(R.id.subjectId);
        //Subject Name
        subjectName = popupView.findViewById(R.id.subjectName);
        //Class Id
        classId = popupView.findViewById(R.id.classId);
        //class Name
        className = popupView.findViewById(R.id.className);
        //Faculty Id
        facultyId = popupView.findViewById(R.id.facultyId);
        //Button Subject Group List
        btnSubGroup = popupView.findViewById(R.id.btnSubGroup);
        //Popup Window Buttons
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);

        //Disable Button
        if (Site.id[0].isEmpty()){
            //Disable Save Button
            btnSave.setEnabled(false);
        }

        //Get Subject Name List
        getSubjectList(popupView, subjectName, subjectId, Site.subjectName[0]);
        //Set Values on Layout
        //Id
        id_2.setText(Site.id[0]);
        //Academic Year
        acadYear.setText(!Site.acadYear[0].isEmpty()?Site.acadYear[0]:acad_year.getText().toString());
        //Subject Group Id
        subjectGroupId.setText(Site.subjectGroupId[0]);
        //Subject Group
        subjectGroup.setText(Site.subjectGroup[0]);
        //Class Id
        classId.setText(!Site.classId[0].isEmpty()?Site.classId[0]:class_id.getText().toString());
        //Class Name
        className.setText(!Site.className[0].isEmpty()?Site.className[0]:class_name.getSelectedItem().toString());
        //Faculty Id
        facultyId.setText(!Site.facultyId[0].isEmpty()?Site.facultyId[0]:"0");

        // Enable Save only when a subject group is set
        subjectGroupId.addTextChangedListener(new TextWatcher() {
            // Only the after-change callback acts; the other two are required by the interface.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // For a new record (Site.id[0] empty) Save starts disabled. This callback runs after
            // every later edit of the group id, including setText calls, and enables Save only
            // while the field is non-empty. An existing record starts enabled, but Save is
            // disabled if its group id is cleared.
            @Override
            public void afterTextChanged(Editable editable) {
                if (subjectGroupId.getText().toString().isEmpty()){
                    //Disable Save Button
                    btnSave.setEnabled(false);
                }else{
                    //Enable Save Button
                    btnSave.setEnabled(true);
                }
            }
        });

        //Button Subject Group List Open
        btnSubGroup .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with the stored opener view rather than the clicked button, so the group
                // list popup is anchored to the same screen as this form.
                ClassWiseSubjectGroupListPopupWindow factDescPopupWindow = new ClassWiseSubjectGroupListPopupWindow();
                factDescPopupWindow.showPopupWindow(context);
            }
        });

        windowClose = popupView.findViewById(R.id.window_close);
        // Show the popup window and close it from the close icon
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup is focusable (last constructor argument), so it takes input while shown. The
        // close listeners below capture this instance to dismiss it.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without sending any request.
                popupWindow.dismiss();
            }
        });

        //Button Save
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is not cancelable, so the user cannot act until a create or
                // update listener dismisses it.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                //Get the id
                String id = id_2.getText().toString();
                // Values are read at click time, so subjectId holds whatever the last subject id
                // response wrote. If that request has not returned yet, the earlier id is sent.
                String acad_year = acadYear.getText().toString();
                String subject_group_id = subjectGroupId.getText().toString();
                String subject_id = subjectId.getText().toString();
                String class_id = classId.getText().toString();
                String faculty_id = facultyId.getText().toString();

                // An empty id marks a new record. Both branches build the same JSON object,
                // including the id key, and differ only in the method they call.
                if (id.isEmpty()) {
                    //Create New Data
                    JSONObject classwisesubjects = null;
                    try {
                        //Build the JSONObject from the form values
                        classwisesubjects = new JSONObject();
                        // Form text goes in as strings, so ids are sent as quoted JSON strings,
                        // for example class_id "3" rather than 3.
                        classwisesubjects.put("id",id);
                        classwisesubjects.put("acad_year",acad_year);
                        classwisesubjects.put("subject_id",subject_id);
                        classwisesubjects.put("subject_group_id", subject_group_id);
                        classwisesubjects.put("class_id", class_id);
                        classwisesubjects.put("faculty_id", faculty_id);
                        //Convert JSONObject to String
                        String myresponselogin = classwisesubjects.toString();

                        // The parent's search button is passed so that a successful save can
                        // refresh the parent list.
                        create(popupWindow, btnSearch, popupView, myresponselogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //Update Old Data
                    JSONObject classwisesubjects = null;
                    try {
                        //Build the JSONObject from the form values
                        classwisesubjects = new JSONObject();
                        classwisesubjects.put("id",id);
                        classwisesubjects.put("acad_year",acad_year);
                        classwisesubjects.put("subject_id",subject_id);
                        classwisesubjects.put("subject_group_id", subject_group_id);
                        classwisesubjects.put("class_id", class_id);
                        classwisesubjects.put("faculty_id", faculty_id);
                        //Convert JSONObject to String
                        String myresponselogin = classwisesubjects.toString();

                        // Same flow as create, but it posts to the update endpoint with the
                        // record's existing id.
                        update(popupWindow, btnSearch, popupView, myresponselogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //Button Close
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the close icon: dismisses the form without any request.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * acad_year and class_id point at the parent screen's views; id_2 and the camelCase fields
     * point at this popup's form.
     */
    EditText acad_year,id_2,acadYear,subjectGroupId,subjectGroup,subjectId,classId,className,facultyId;
    EditText class_id;
    /**
     * class_name is the parent's spinner, and its selected item text is the fallback class name.
     * subjectName is the form's own spinner.
     */
    Spinner class_name,subjectName;

    //loads the subjects into the spinner, selects the given one; a picked subject's id goes into subjectId
    public static void getSubjectList(View view, Spinner subjectName, EditText subjectId, String selected) {
        // Filled inside the response callback, after this method has returned. Because the list is
        // local, each call starts with an empty list.
        final ArrayList<String> subject_name_list = new ArrayList<>();

        //Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(view.getContext());

        //Request a string response from the url.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response must be a JSON object with a boolean success. A missing key or
                // malformed body only prints the stack trace, and the spinner stays as it was.
                try {
                    //Parse the response
                    JSONObject jsonObject = new JSONObject(response);
                    //Fetch Data using boolean value
                    boolean result = jsonObject.getBoolean("success");
                    //Condition Check
                    if (result == true) {
                        // With success true, a non-empty subjects array replaces the spinner's
                        // adapter and an empty one clears it. With success false, nothing changes.
                        JSONArray taleem_subjects = jsonObject.getJSONArray("subjects");
                        if (taleem_subjects.length() > 0) {
                            for (int i = 0; i < taleem_subjects.length(); i++) {
                                JSONObject obj = taleem_subjects.getJSONObject(i);
                                String subject_name = obj.getString("subject_name");

                                subject_name_list.add(subject_name);
                            }

                            // The adapter is built after the loop, so the spinner receives the
                            // whole list in one step, in the order the server returned it.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                                    android.R.layout.simple_spinner_item, subject_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // A selection made here, including the stored name chosen by
                            // selectValue, reaches the item listener registered below, which then
                            // requests that subject's id.
                            subjectName.setAdapter(adapter);

                            //Select the stored subject name in the spinner
                            selectValue(subjectName, selected);
                        } else {
                            // An empty list removes the adapter, so the spinner shows no items.
                            subjectName.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures only show a toast; the spinner keeps its previous contents.
                Toast.makeText(view.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("page", "1");
                // Sent as form parameters: page 1 with a limit of 100 is requested.
                params.put("limit", "100");
                //Returning parameters
                return params;
            }
        };
        //Add the request to the RequestQueue.
        queue.add(stringRequest);

        //Select Subject Name and get Value
        subjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Registered right after the list request is queued, so it is in place before the
            // adapter arrives. Each selection builds a new queue and posts the selected name to
            // the id endpoint.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View itemView, int i, long l) {
                //Selected Subject Name
                final String subject_name = adapterView.getItemAtPosition(i).toString();

                //Get the Subject Id of the selected subject
                //Instantiate the RequestQueue.
                RequestQueue queue = Volley.newRequestQueue(view.getContext());

                //Request a string response from the url.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetSubjectId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a success true response writes subject_id into the form. Otherwise
                        // subjectId keeps its earlier value, which Save would then send.
                        try {
                            //Parse the response
                            JSONObject jsonObject = new JSONObject(response);
                            //Fetch Data using boolean value
                            boolean result = jsonObject.getBoolean("success");
                            //Condition Check
                            if (result == true) {
                                //Fetch Data
                                String subject_id = jsonObject.getString("subject_id");
                                //Set Value on subjectId
                                subjectId.setText(subject_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(view.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    // The lookup key is the subject name text exactly as shown in the spinner.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<>();
                        //Adding parameters
                        params.put("subject_name", subject_name);
                        //Returning parameters
                        return params;
                    }
                };
                //Add the request to the RequestQueue.
                queue.add(stringRequest);
            }

            // When nothing is selected, subjectId is left unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Posts the JSON string as the single form field classwisesubjects. view is the popup view and
     * supplies the context for dialogs and the failure toast; network errors use the opener view
     * in context instead.
     */
    private void create(PopupWindow popupWindow, ImageButton btnSearch, View view, String classwisesubjects) {
        //Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(view.getContext());

        //Request a string response from the url.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassWiseSubjectCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Parse the response
                    JSONObject jsonObject = new JSONObject(response);
                    //Fetch Data using boolean value
                    boolean result = jsonObject.getBoolean("success");
                    //Condition Check
                    if (result == true) {
                        // The progress dialog is dismissed before the result dialog is shown
                        // through the same PopupDialog.
                        popupDialog.dismissDialog();

                        popupDialog.getInstance(view.getContext())
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription("Data Create Successful.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    // Only when the user dismisses the success dialog does the
                                    // form close and the parent search run again, so the list
                                    // shows the new row.
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                        popupWindow.dismiss();
                                        btnSearch.callOnClick();
                                    }
                                });
                    } else {
                        // A success false reply keeps the form open with its values, so the user
                        // can change them and press Save again.
                        popupDialog.dismissDialog();
                        Toast.makeText(view.getContext(), "Data Create Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unreadable reply shows a failure dialog, and dismissing it closes the
                    // form and refreshes the list. This differs from success false, which leaves
                    // the form open.
                    e.printStackTrace();

                    popupDialog.dismissDialog();

                    popupDialog.getInstance(view.getContext())
                            .setStyle(Styles.FAILED)
                            .setHeading("Message")
                            .setDescription("Data Create Failed.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    popupWindow.dismiss();
                                    btnSearch.callOnClick();
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also leave the form open once the progress dialog is removed.
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("classwisesubjects", classwisesubjects);
                //Returning parameters
                return params;
            }
        };
        //Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Mirrors create step for step and changes only the endpoint and the message texts. The JSON
     * it sends carries the non-empty id read from the form.
     */
    private void update(PopupWindow popupWindow, ImageButton btnSearch, View view, String classwisesubjects) {
        //Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(view.getContext());

        //Request a string response from the url.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassWiseSubjectUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Parse the response
                    JSONObject jsonObject = new JSONObject(response);
                    //Fetch Data using boolean value
                    boolean result = jsonObject.getBoolean("success");
                    //Condition Check
                    if (result == true) {
                        popupDialog.dismissDialog();

                        popupDialog.getInstance(view.getContext())
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription("Data Successfully Updated.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                        popupWindow.dismiss();
                                        // As in create, the parent list is searched again once the
                                        // success dialog is dismissed.
                                        btnSearch.callOnClick();
                                    }
                                });
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(view.getContext(), "Data Update Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Same as create: an unreadable reply closes the form and refreshes the list
                    // after the failure dialog is dismissed.
                    e.printStackTrace();
                    popupDialog.dismissDialog();

                    popupDialog.getInstance(view.getContext())
                            .setStyle(Styles.FAILED)
                            .setHeading("Message")
                            .setDescription("Data Update Failed.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    popupWindow.dismiss();
                                    btnSearch.callOnClick();
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("classwisesubjects", classwisesubjects);
                //Returning parameters
                return params;
            }
        };
        //Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    //Select the spinner item equal to the given value
    public static void selectValue(Spinner spinner,Object value){
        // Scans items in order and selects the first equal one. For items A, B, C and value B, i
        // reaches 1 and the selection moves there. A value not in the list, such as an empty name
        // for a new record, leaves the selection where it was.
        for(int i = 0; i < spinner.getCount(); i++){
            // equals is called on the adapter item, so a String value matches String items by
            // content, and a null value matches nothing.
            if (spinner.getItemAtPosition(i).equals(value)){
                spinner.setSelection(i);
                // Stopping at the first match means duplicate names resolve to the earliest
                // position.
                break;
            }
        }
    }
}
