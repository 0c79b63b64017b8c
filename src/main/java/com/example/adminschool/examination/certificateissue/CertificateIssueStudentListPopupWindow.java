/*
 * Shows a full-screen search popup that lists students from the admission API and copies the
 * chosen student into the certificate issue form. On open it takes the form's fields from
 * CertificateIssueFormPopupWindow.popupView. It then loads the current academic year, which
 * triggers a first search filtered only by that year, and loads the class names for the filter
 * spinner. Picking a class resolves its id into classId, which the search button sends together
 * with the year and first name. Clicking a result writes the admission id, name and class to the
 * form, fetches the admission row and then the state name from its state id, fills more form
 * fields, and closes the popup.
 */
package com.example.adminschool.examination.certificateissue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateIssueStudentListPopupWindow {

    /**
     * Every endpoint URL shares the first entry of Server.project_server as its base.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";
    private static final String apiAdmissionList = Server.project_server[0] + "api/Admission/list.php";
    /**
     * Receives SQL text as the queryString parameter and answers with rows under data, as the
     * detail and state callbacks read it.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";

    /**
     * This is the anchor view passed to showPopupWindow. Its context is used for the error toast
     * in studentListSearch.
     */
    View context;
    ListView listView;
    /**
     * Holds the rows of the last search. It is replaced on each search and read by position in the
     * item click listener, so it has to match what the list's adapter shows.
     */
    ArrayList<ModelCertificateIssueStudentList> studentLists;
    PopupDialog popupDialog;
    /**
     * These mix two views: acadYear, classId and firstname belong to this popup's search bar, and
     * the rest point into the certificate issue form.
     */
    EditText acadYear, stdName, registrationNo, symbolNo, admId, fatherName, dateOfBirthBs, stateId, district, vdcMpc, wardNo, class_id, classId, firstname;
    RadioGroup sexGroup;
    /**
     * className is this popup's class filter, while class_name and stateName are the form's
     * spinners that selectValue sets.
     */
    Spinner className, class_name, stateName;
    ImageButton btnSearch;
    ImageView windowClose;
    /**
     * Shared with getStateName, which reuses the queue created by getStudentDetails.
     */
    RequestQueue queue;
    StringRequest request;

    /**
     * Inflates the popup and shows it over the given view, wires its listeners and starts the two
     * initial requests. CertificateIssueFormPopupWindow.popupView must already hold the form's
     * view, because the form's fields are looked up from it first.
     */
    public void showPopupWindow(final View context) {

        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow supplies the container.
        @SuppressLint("InflateParams") final View popupView = inflater.inflate(R.layout.certificate_issue_student_list_popup_window, null);

        this.context = context;

        // Fields of the certificate issue form that get filled from the selected student
        stdName = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.stdName);
        registrationNo = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.registrationNo);
        symbolNo = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.symbolNo);
        admId = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.admId);
        sexGroup = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.sexGroup);
        fatherName = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.fatherName);
        dateOfBirthBs = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.dateOfBirthBs);
        stateId = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.stateId);
        stateName = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.stateName);
        district = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.district);
        vdcMpc = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.vdcMpc);
        wardNo = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.wardNo);
        class_id = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.classId);
        class_name = CertificateIssueFormPopupWindow.popupView.findViewById(R.id.className);


        // These are resolved in this popup's own view. The form has views with the same ids
        // classId and className, which is why the two sets are looked up from different roots.
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        firstname = popupView.findViewById(R.id.firstname);
        btnSearch = popupView.findViewById(R.id.btnSearch);
        listView = popupView.findViewById(R.id.std_list);
        windowClose = popupView.findViewById(R.id.window_close);

        // Initialize a new instance of popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView, // Custom view to show in popup window
                LinearLayout.LayoutParams.MATCH_PARENT, // Width of popup window
                LinearLayout.LayoutParams.MATCH_PARENT, // Window height
                true // Focus
        );

        // Show the popup window at the center
        popupWindow.showAtLocation(
                context, // Location to display popup window
                Gravity.CENTER, // Exact position of layout to display popup
                0, 0);

        // get current AcadYear
        getCurAcadYear(popupView);

        // get Class List
        getClassList(popupView);

        // Positions in the list map directly to indices in studentLists, because the adapter is
        // built from that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelCertificateIssueStudentList studentList = studentLists.get(position);
                String admissionId = studentList.getAdmId();
                String fullName = studentList.getStudentName();
                String className = studentList.getClassName();

                admId.setText(admissionId);
                stdName.setText(fullName);
                // Chooses the matching entry in the form's class spinner. If no entry equals the
                // name, the spinner stays where it was.
                selectValue(class_name, className);

                // Get Student Details
                getStudentDetails(popupView, admissionId);
                // The popup closes before the details arrive. The detail callbacks only touch the
                // form's views, which stay on screen.
                popupWindow.dismiss();
            }
        });

        // Reads the three search fields as they stand. classId holds the id resolved for the
        // spinner's choice, or is empty when the blank entry is picked.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s_acadYear = acadYear.getText().toString();
                String s_classId = classId.getText().toString();
                String s_firstname = firstname.getText().toString();

                // students list search
                studentListSearch(popupView, s_acadYear, s_classId, s_firstname);

            }
        });

        //windowClose close the window
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Asks for the current academic year. On success it fills acadYear and runs the first search
     * with only that year, so the list is filled without pressing search.
     */
    private void getCurAcadYear(final View popupView) {
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Without a true success flag nothing is filled and no search runs. A
                            // JSON error is only printed, with nothing shown to the user.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String s_acad_year = jsonObject.getString("acadyear");

                                acadYear.setText(s_acad_year);

                                // students list search
                                studentListSearch(popupView, s_acad_year, "", "");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Fills this popup's class spinner from the class API and installs the listener that resolves
     * a chosen class name to its id.
     */
    private void getClassList(final View popupView) {

        final ArrayList class_name_list = new ArrayList<>();
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray class_array = jsonObject.getJSONArray("class");

                                // An empty class array clears the spinner's adapter instead of
                                // leaving an earlier list in place.
                                if (class_array.length() > 0) {
                                    for (int i = 0; i < class_array.length(); i++) {
                                        JSONObject class_object = class_array.getJSONObject(i);
                                        String s_class_name = class_object.getString("class_name");
                                        class_name_list.add(s_class_name);
                                    }
                                    // The blank entry is put first, after the loop, so the spinner
                                    // starts on no class. For classes One and Two the list becomes
                                    // blank, One, Two.
                                    class_name_list.add(0, "");

                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(popupView.getContext(), android.R.layout.simple_spinner_item, class_name_list);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    className.setAdapter(adapter);

                                } else {
                                    className.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(request);

        //-------------------- className Spinner onItemSelected Listener  ------------------------------------------

        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The blank first entry gives an empty name, which clears classId instead of
                // sending a lookup.
                final String class_name = parent.getItemAtPosition(position).toString();
                if (!class_name.isEmpty()) {

                    //getClassId using class Name
                    final RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
                    // Looks up the class id by name. On a false success, classId keeps its
                    // previous value.
                    StringRequest req = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String s_class_id = jsonObject.getString("class_id");

                                    classId.setText(s_class_id);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> param = new HashMap<>();
                            param.put("class_name", class_name);
                            return param;
                        }
                    };
                    queue.add(req);

                } else {
                    classId.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //---------------- className Spinner onItemSelected Listener Ends Here ------------------------------------

    }

    /**
     * Posts the search filters to the admission list API and rebuilds the list from the admissions
     * array. The progress dialog shown at the start is dismissed on every path: results, no
     * results, false success, JSON error and network error.
     */
    private void studentListSearch(final View popupView, final String acad_year, final String class_id, final String first_name) {
        // Show Progress Dialog
        showProgressDialog(popupView);

        // Looked up again from the given view, so the search always fills this popup's list.
        listView = popupView.findViewById(R.id.std_list);
        // A fresh list object is made per search, so the item click listener reads the list from
        // the latest search.
        studentLists = new ArrayList<>();
        studentLists.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiAdmissionList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray student_array = jsonObject.getJSONArray("admissions");

                                if (student_array.length() > 0) {
                                    for (int i = 0; i < student_array.length(); i++) {
                                        String full_name = "";

                                        JSONObject student_object = student_array.getJSONObject(i);
                                        String s_acad_year = student_object.getString("acad_year");
                                        String id = student_object.getString("id");
                                        String s_first_name = student_object.getString("first_name");
                                        String s_middle_name = student_object.getString("middle_name");
                                        String s_last_name = student_object.getString("last_name");
                                        String s_class_name = student_object.getString("class_name");

                                        // Name parts are joined with single spaces and empty parts
                                        // are skipped. For example, first A, middle empty and last
                                        // C give A C. With an empty first name the result starts
                                        // with a space.
                                        if (!s_first_name.isEmpty()) {
                                            full_name = s_first_name;
                                        }
                                        if (!s_middle_name.isEmpty()) {
                                            full_name += " " + s_middle_name;
                                        }
                                        if (!s_last_name.isEmpty()) {
                                            full_name += " " + s_last_name;
                                        }

                                        // Only the year, id, full name and class are kept. The id
                                        // is what the click handler later copies into the form's
                                        // admId.
                                        studentLists.add(new ModelCertificateIssueStudentList(s_acad_year, id, full_name, s_class_name));
                                    }

                                    // create Instance of CertificateIssueStudentListPopupWindowAdapter Class
                                    CertificateIssueStudentListPopupWindowAdapter listViewAdapter = new CertificateIssueStudentListPopupWindowAdapter(popupView.getContext(), studentLists);
                                    // Set Choice Mode as SINGLE
                                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    listView.setAdapter(listViewAdapter);

                                    // Dismiss Dialog
                                    dismissProgressDialog();

                                } else {
                                    // With no matches the list is cleared, so results of a
                                    // previous search do not stay visible.
                                    listView.setAdapter(null);
                                    dismissProgressDialog();
                                }
                            } else {
                                dismissProgressDialog();
                            }
                        } catch (JSONException e) {
                            // A malformed response still closes the dialog, so the screen is not
                            // left blocked by it.
                            e.printStackTrace();
                            dismissProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        // Uses the anchor view's context, unlike the other error toasts, which use
                        // popupView's context.
                        Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Alongside the three filters, the search sends last name, parent name, faculty
                // and section as empty strings.
                Map<String, String> map = new HashMap<>();
                map.put("acad_year", acad_year);
                map.put("class_id", class_id);
                map.put("first_name", first_name);
                map.put("last_name", "");
                map.put("parent_name", "");
                map.put("faculty_id", "");
                map.put("section_id", "");
                return map;
            }
        };
        requestQueue.add(request);
    }

    //-------------------- Get Student Details -----------------------------------------------------------------------
    private void getStudentDetails(final View popupView, final String admission_id) {

        // The admission id is escaped and put inside a single-quoted literal, and the whole query
        // text is sent as the queryString parameter.
        final String queryString = "select * from adm where id='" + escapeSql(admission_id) + "'";

        // Stored in the field so that getStateName, called from this request's callback, can add
        // its own request to the same queue.
        queue = Volley.newRequestQueue(popupView.getContext());
        request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                if (data.length() > 0) {
                                    JSONObject data_object = data.getJSONObject(0);

                                    String s_registrationNo = data_object.getString("regd_number");
                                    String s_fatherName = data_object.getString("f_name");
                                    String s_dob_bs = data_object.getString("dob_bs");
                                    // The state id is not written to a form field here. It is only
                                    // passed on to look up the state name.
                                    String s_stateId = data_object.getString("state_id");
                                    String s_district = data_object.getString("district");
                                    String s_vdcMpc = data_object.getString("vdc_mpc");
                                    String s_wardNo = data_object.getString("ward_no");

                                    // An empty value from the row leaves the matching form field
                                    // unchanged instead of blanking it.
                                    if (!s_registrationNo.isEmpty()) {
                                        registrationNo.setText(s_registrationNo);
                                    }

                                    if (!s_fatherName.isEmpty()) {
                                        fatherName.setText(s_fatherName);
                                    }

                                    if (!s_dob_bs.isEmpty()) {
                                        dateOfBirthBs.setText(s_dob_bs);
                                    }

                                    if (!s_district.isEmpty()) {
                                        district.setText(s_district);
                                    }

                                    if (!s_vdcMpc.isEmpty()) {
                                        vdcMpc.setText(s_vdcMpc);
                                    }

                                    if (!s_wardNo.isEmpty()) {
                                        wardNo.setText(s_wardNo);
                                    }

                                    // Gender 1 checks the male button and 0 checks the female one.
                                    // Any other value leaves the group's current choice.
                                    String s_gender = data_object.getString("gender");
                                    if (s_gender.equals("1")) {
                                        sexGroup.check(R.id.radio_male);  // Male
                                    } else if (s_gender.equals("0")) {
                                        sexGroup.check(R.id.radio_female); // Female
                                    }

                                    // get State Name
                                    getStateName(popupView, s_stateId);


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("queryString", queryString);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    //-------------------- Get Student Details Ends Here -----------------------------------------------------------------------

    // ------------------Get State Name from database using stateId ---------------------
    private void getStateName(final View popupView, final String stateIdValue) {
        // Depends on the queue field having been created by getStudentDetails. This method is only
        // called from that request's success callback.
        final String queryString = "select * from state where id='" + escapeSql(stateIdValue) + "'";

        request = new StringRequest(Request.Method.POST, apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray data_arr = jsonObject.getJSONArray("data");
                                if (data_arr.length() > 0) {
                                    JSONObject data_object = data_arr.getJSONObject(0);
                                    String s_stateName = data_object.getString("state_name");
                                    // The name is matched against the items of the form's state
                                    // spinner. If none is equal, the spinner is left unchanged.
                                    selectValue(stateName, s_stateName);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("queryString", queryString);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();

    }
    // ------------------Get State Name from database using stateId  Ends Here---------------------

    // Escape a value placed inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        // Null passes through, and string concatenation then puts the text null into the query.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and each single quote becomes two, so a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // Select Value of Spinner
    private void selectValue(Spinner spinner, Object value) {
        // A linear scan using equals, so the value must match an adapter item in both type and
        // text. The first match wins, and later duplicates are never chosen.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    // Show Progress Dialog
    private void showProgressDialog(View popupView) {
        // Keeps the instance so dismissProgressDialog can close it. dismissProgressDialog must not
        // run before this method has been called at least once.
        popupDialog = PopupDialog.getInstance(popupView.getContext());
        PopupDialog.getInstance(popupView.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
    }

    // Dismiss Dialog
    private void dismissProgressDialog() {
        // Closes the instance saved by the most recent call to showProgressDialog.
        popupDialog.dismissDialog();
    }

}
