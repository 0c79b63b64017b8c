/*
 * Drives an Android screen that lists, for one academic year and class, each pairing of a theory
 * subject with a practical subject and their percentages, with all data loaded through Volley POST
 * requests to server scripts. On start it fetches the current year and the class list; picking a
 * class resolves its id, and once both the year and id boxes are filled their text watchers load
 * the list. The static Site arrays carry the current year, class and selected row to
 * TheoryPracticalSetupFromPopupWindow for adding or editing, and a long-press menu also offers
 * deletion. Printing chains three steps (header font size, logo setting, then an HTML table built
 * from the row views) and hands the result to HtmlViewerActivity.
 */
package com.example.adminschool.examination.theorypracticalsetup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One PopupDialog, held in popupDialog, is shown before the year, search, context-menu and print
 * requests and dismissed in their callbacks, so every callback that dismisses it relies on an
 * earlier step having assigned the field.
 */
public class TheoryPracticalSetupActivity extends AppCompatActivity {

    /**
     * Static report buffers outlive a single activity instance and are rebuilt on each print,
     * except fontsize, which keeps its previous value when the settings query returns no row.
     */
    private static String tbl = "";
    private static String reportHeader = "";
    private static String reportHd = "";
    private static String preport = "";
    private static String logopath = "";
    private static String head = "";
    private static String printLogo = "";
    private static String fontsize = "";
    private View context;
    private EditText acadYear, classId;
    private Spinner className;
    private Button btnAdd, btnPrint, btnClose, btnSearch;
    private ListView thPrList;
    private int length = 0, count = 0;
    /**
     * Used only by the print chain: getReportHeader creates the queue and getPrintLogo adds its
     * request to that same queue, so getPrintLogo must not run before getReportHeader.
     */
    private RequestQueue queue;
    private StringRequest request;
    private PopupDialog popupDialog;

    /**
     * These URLs are fixed when the class is loaded, from whatever Server.project_server[0] holds
     * then; a later change to that slot does not reach them.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";
    private static final String apiTheoryPracticalList = Server.project_server[0] + "api/ThPrSetup/list.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiTheoryPracticalDelete = Server.project_server[0] + "api/ThPrSetup/delete.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_practical_setup);

        // Looked up through the decor view so that the edit popup opened from the context menu,
        // which has no view of its own, can be anchored to the Add button.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        thPrList = findViewById(R.id.thPrList);

        // get current academic year
        getCurAcadYear();
        // get class list
        getClassList();



        // show theory/practical list
        acadYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This watcher and the classId watcher run the same check, so the list loads when the
            // second of the two asynchronous lookups (year, class id) fills its box, and every
            // later edit of either box sends another list request. This path shows no dialog of
            // its own, yet the list callbacks dismiss popupDialog, which getCurAcadYear has
            // already assigned.
            @Override
            public void afterTextChanged(Editable s) {
                String _classId,_acadYear;
                _acadYear = acadYear.getText().toString();
                _classId = classId.getText().toString();

                if (!_acadYear.isEmpty() && !_classId.isEmpty()) {
                    loadTheoryPracticalList(_acadYear, _classId);
                }
            }
        });

        // Mirrors the year watcher, so the order in which the two boxes are filled does not
        // matter.
        classId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String _classId,_acadYear;
                _acadYear = acadYear.getText().toString();
                _classId = classId.getText().toString();

                if (!_acadYear.isEmpty() && !_classId.isEmpty()) {
                    loadTheoryPracticalList(_acadYear, _classId);
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the class list response has set the spinner adapter, or when the server
                // returns no classes, there is no selected item and the add popup is not opened.
                if (className.getSelectedItem() == null) {
                    Toast.makeText(TheoryPracticalSetupActivity.this, "Class list is not loaded.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resets every Site slot the popup reads, keeping only the year, class id and
                // class name, so values from a row edited earlier do not carry into a new entry.
                Site.id[0] = "";
                Site.acadYear[0] = acadYear.getText().toString();
                Site.classId[0] = classId.getText().toString();
                Site.className[0] = className.getSelectedItem().toString();
                Site.theorySubjectName[0] = "";
                Site.practicalSubjectName[0] = "";
                Site.theoryPer[0] = "";
                Site.practicalPer[0] = "";
                TheoryPracticalSetupFromPopupWindow theoryPracticalSetupFromPopupWindow = new TheoryPracticalSetupFromPopupWindow();
                theoryPracticalSetupFromPopupWindow.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupDialog = PopupDialog.getInstance(TheoryPracticalSetupActivity.this);
                PopupDialog.getInstance(TheoryPracticalSetupActivity.this).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // reportHd sits between the report header and the table in gridToHtml; the dialog
                // shown above stays open until gridToHtml finishes or a step of the chain fails
                // with an error response or success false.
                reportHd = "<br />";
                getReportHeader("Theory/Practical List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with whatever the two boxes hold now, without checking for empty values;
                // the dialog shown here is dismissed by the list request's callbacks.
                String _classId,_acadYear;

                popupDialog = PopupDialog.getInstance(TheoryPracticalSetupActivity.this);
                PopupDialog.getInstance(TheoryPracticalSetupActivity.this).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                _acadYear = acadYear.getText().toString();
                _classId = classId.getText().toString();
                loadTheoryPracticalList(_acadYear, _classId);

            }
        });

    }


    // get current academic year
    private void getCurAcadYear() {

            // Dismissed in both callbacks below; setting the year box from the response fires its
            // watcher, which starts the list load if the class id is already known.
            popupDialog = PopupDialog.getInstance(TheoryPracticalSetupActivity.this);
            PopupDialog.getInstance(TheoryPracticalSetupActivity.this).setStyle(Styles.PROGRESS)
                    .setProgressDialogTint(0)
                    .setCancelable(false)
                    .showDialog();

        RequestQueue queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
        StringRequest request = new  StringRequest (Request.Method.POST, apiCurAcadYear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        popupDialog.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            // On success false the year box stays empty, so the watchers never
                            // load the list.
                            if (success) {
                                String _acadYear = jsonObject.getString("acadyear");
                                acadYear.setText(_acadYear);
                                Site.acadYear[0] = _acadYear;
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });

        // calling the request to the queue
        queue.add(request);
    }

    // get class list
    private void getClassList() {
        // Collects names in server order, so spinner positions follow the response array.
        ArrayList<String> class_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
        StringRequest request = new  StringRequest (Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                JSONArray _arrayData = jsonObject.getJSONArray("class");
                                // The adapter is set only when at least one class arrives, so an
                                // empty result leaves the spinner as it was and getSelectedItem
                                // stays null on a fresh screen.
                                if (_arrayData.length() > 0) {
                                    for (int i = 0; i < _arrayData.length(); i++) {

                                        JSONObject object = _arrayData.getJSONObject(i);

                                        String _className = object.getString("class_name");

                                        class_name_list.add(_className);
                                    }

                                    //now fill ArrayAdapter
                                    ArrayAdapter _classNameList = new ArrayAdapter(
                                            TheoryPracticalSetupActivity.this,
                                            android.R.layout.simple_spinner_item,
                                            class_name_list);

                                    //drop down view
                                    _classNameList.setDropDownViewResource(
                                            android.R.layout.simple_spinner_dropdown_item);

                                    // now set data to spinner
                                    className.setAdapter(_classNameList);
                                }
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });

        // calling the request to the queue
        queue.add(request);

        // Registered synchronously in onCreate, before the class list response can be delivered on
        // the main thread, so the listener is already in place when the adapter is set and the
        // spinner reports its selection.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection posts the class name and, on success, writes the returned id into
                // classId, whose watcher then reloads the list; a failed lookup leaves the
                // previous id and list in place.
                Site.className[0] = parent.getItemAtPosition(position).toString();
                if (!Site.className[0].isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
                    StringRequest request = new  StringRequest (Request.Method.POST, apiGetClassId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = jsonObject.getBoolean("success");

                                        if (success) {
                                            String _classId = jsonObject.getString("class_id");
                                            classId.setText(_classId);
                                            Site.classId[0] = _classId;

                                        }

                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new  HashMap<> ();
                            // Read from Site when Volley builds the request body, so it holds the
                            // most recent selection at that moment.
                            params.put("class_name", Site.className[0]);
                            return params;
                        }
                    };

                    // calling the request to the queue
                    queue.add(request);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Fetches the rows for the given year and class and replaces the list adapter; the parameters
     * shadow the EditText fields of the same names, so the request body uses the values passed in.
     */
    private void loadTheoryPracticalList(String acadYear, String classId) {

        ArrayList<ModelTheoryPracticalSetupList> al = new ArrayList<>();

        al.clear();

        RequestQueue queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
        StringRequest request = new  StringRequest (Request.Method.POST, apiTheoryPracticalList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissal assumes popupDialog was assigned earlier, by getCurAcadYear or
                        // by the search, context-menu or delete paths.
                        popupDialog.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {

                                JSONArray thPrSetupList = jsonObject.getJSONArray("thprsetups");

                                String sn, id, subject_th, subject_pr, th_per, pr_per;

                                // An empty array clears the list; success false or a parse error
                                // leaves the old adapter showing.
                                if (thPrSetupList.length() > 0) {
                                    for (int i = 0; i < thPrSetupList.length(); i++) {
                                        JSONObject pDetailsObj = thPrSetupList.getJSONObject(i);

                                        sn = pDetailsObj.getString("sn");
                                        id = pDetailsObj.getString("id");
                                        pDetailsObj.getString("sub_th_id");
                                        subject_th = pDetailsObj.getString("subject_th");
                                        pDetailsObj.getString("sub_pr_id");
                                        subject_pr = pDetailsObj.getString("subject_pr");
                                        th_per = pDetailsObj.getString("th_per");
                                        pr_per = pDetailsObj.getString("pr_per");


                                        al.add(new ModelTheoryPracticalSetupList(
                                                sn, id, subject_th, subject_pr, th_per, pr_per
                                        ));
                                    }

                                    TheoryPracticalSetupListAdapter mAdapter = new TheoryPracticalSetupListAdapter(
                                            TheoryPracticalSetupActivity.this,al);
                                    thPrList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    thPrList.setAdapter(mAdapter);

                                    // Makes a long press on a row open the menu built in
                                    // onCreateContextMenu.
                                    registerForContextMenu(thPrList);
                                } else {
                                    thPrList.setAdapter(null);
                                }

                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new  HashMap<> ();
                // Sent as form fields of the POST body, one per key.
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("faculty_id", "");
                return params;
            }
        };

        // calling the request to the queue
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The inflated menu must hold items with ids R.id.delete and R.id.edit for
        // onContextItemSelected to act.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info is the adapter kind because only the ListView is registered, so position
        // is the row's index in the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        // Shown for either action; the edit branch closes it at once, while the delete branch
        // leaves it for the delete callbacks.
        popupDialog = PopupDialog.getInstance(TheoryPracticalSetupActivity.this);
        PopupDialog.getInstance(TheoryPracticalSetupActivity.this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Values are read back from the row view rather than from the adapter's model list; a row
        // scrolled off screen is rebuilt by the adapter through getViewByPosition.
        View view = getViewByPosition(position, thPrList);
        View v = (View) view.getParent();

        TextView id = view.findViewById(R.id.id);
        TextView theorySubject = view.findViewById(R.id.theory);
        TextView practicalSubject = view.findViewById(R.id.practical);
        TextView theoryPer = view.findViewById(R.id.theoryPer);
        TextView practicalPer = view.findViewById(R.id.practicalPer);

        // Copying every field of the row into Site lets the popup prefill for editing; the same
        // copy happens before a delete.
        Site.id[0] = id.getText().toString();
        Site.acadYear[0] = acadYear.getText().toString();
        Site.classId[0] = classId.getText().toString();
        Site.className[0] = className.getSelectedItem().toString();
        Site.theorySubjectName[0] = theorySubject.getText().toString();
        Site.practicalSubjectName[0] = practicalSubject.getText().toString();
        Site.theoryPer[0] = theoryPer.getText().toString();
        Site.practicalPer[0] = practicalPer.getText().toString();
        if (item.getItemId() == R.id.delete) {

                try {
                    // Builds the delete payload as a JSON object
                    JSONObject tl = new JSONObject();

                    // Only id and the two percentages go into the payload, which is serialized to
                    // one JSON string and sent as the thprsetups form field.
                    tl.put("id", id.getText().toString());
                    tl.put("th_per", theoryPer.getText().toString());
                    tl.put("pr_per", practicalPer.getText().toString());

                    delete(tl.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        } else if (item.getItemId() == R.id.edit) {

                popupDialog.dismissDialog();

                TheoryPracticalSetupFromPopupWindow theoryPracticalSetupFromPopupWindow = new TheoryPracticalSetupFromPopupWindow();
                // Anchored on the Add button view found in onCreate because a context menu item
                // supplies no view.
                theoryPracticalSetupFromPopupWindow.showPopupWindow(context);

        }

        return super.onContextItemSelected(item);
    }

    /**
     * Sends the JSON payload built in onContextItemSelected. On success the list is refreshed by
     * clicking Search in code, which shows the dialog again and reloads with the current year and
     * class; on success false a toast is shown and the list is left as it was.
     */
    private void delete(String thprsetups) {

        RequestQueue queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
        StringRequest request = new  StringRequest (Request.Method.POST, apiTheoryPracticalDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        popupDialog.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                btnSearch.callOnClick();

                            } else {
                                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to delete..", Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new  HashMap<> ();
                params.put("thprsetups", thprsetups);
                return params;
            }
        };

        // calling the request to the queue
        queue.add(request);


    }

    /**
     * First link of the print chain: reads the header font size setting through the generic query
     * endpoint, then calls getPrintLogo; on success false it closes the dialog and the chain
     * stops.
     */
    private void getReportHeader(String reportName) {
        queue = Volley.newRequestQueue(TheoryPracticalSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success)
                    {
                        // Getting header font size
                        JSONArray data = jsonObject.getJSONArray("data");
                        // With no setting row, fontsize keeps its previous value, which is empty
                        // until some print has found one.
                        if (data.length() > 0) {

                            JSONObject jObj = data.getJSONObject(0);
                            fontsize = jObj.getString("value_txt");
                        }

                        getPrintLogo(reportName);
                    }
                    else
                    {
                        popupDialog.dismissDialog();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }}) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The newest row wins because rows are ordered by id descending and limited to
                // one.
                String _queryString = "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1";
                params.put("queryString", _queryString);

                return params;
            }
        };

        queue.add(request);
        // Clears this queue's response cache right after queuing the request.
        queue.getCache().clear();
    }

    /**
     * Second link: reuses the queue created by getReportHeader, builds the header HTML from the
     * logo flag and the organization details in Site, then calls gridToHtml.
     */
    private void getPrintLogo(String reportName) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success)
                    {
                        // Getting logo
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Reset first so an empty result means no logo rather than the flag left
                        // by an earlier print.
                        printLogo = "";
                        if (data.length() > 0) {

                            JSONObject jObj = data.getJSONObject(0);
                            printLogo = jObj.getString("value_txt");
                        }

                            logopath = Server.project_server[0] + "resources/images/logo.png";

                            head = "<table width='100%' border='0px' align='center'><tr> ";

                            // Only the exact string "1" shows the logo; any other value keeps an
                            // empty cell of the same height so the title stays centred in its 70%
                            // column.
                            if (printLogo.equals("1")) {
                                head = head + "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head = head + "<td width='15%' align='right' style='height:50px'></td>";
                            }

                            head = head + "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // fontsize goes straight into the CSS font-size value, so a stored
                            // 18px yields font-size:18px on the organization name.
                            head = head + "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head = head + "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                            String contactInfo = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                contactInfo = "Contact No.: " + Site.orgContactNo[0];
                            }
                            if (!Site.orgEmail[0].isEmpty()) {
                                    if (contactInfo == "") {
                                        contactInfo = "Email: " + Site.orgEmail[0];
                                    } else {
                                        contactInfo = contactInfo + ", Email: " + Site.orgEmail[0];
                                    }
                                }
                            head = head + "<span height='15px' style='font-size:8;'>" + contactInfo + "</span><br /></td>";
                            // This empty cell balances the 15% logo cell so the three widths total
                            // 100%.
                            head = head + "<td width='15%' align='right'></td>";
                            head = head + "</tr></table>";
                            // end of main title
                            head = head + "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div>";
                            head = head + "</div>";

                            reportHeader = head;
                            gridToHtml();
                    }
                    else
                    {
                        popupDialog.dismissDialog();
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(TheoryPracticalSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }}) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String _queryString = "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1";
                params.put("queryString", _queryString);

                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Final link: turns the list rows into an HTML table, joins it with the header and separator,
     * and opens the viewer. It reads row views, so the list must already be laid out with a
     * non-zero width.
     */
    private void gridToHtml() {

        tbl = "";

        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";

        // With zero rows only an empty table is written, so the report shows the header alone.
        int _count = thPrList.getCount();
        for (int i = 0; i < _count; i++) {

            View view = getViewByPosition(i, thPrList);
            TextView sn = view.findViewById(R.id.sn);
            TextView id = view.findViewById(R.id.id);
            TextView theory = view.findViewById(R.id.theory);
            TextView practical = view.findViewById(R.id.practical);
            TextView theoryPer = view.findViewById(R.id.theoryPer);
            TextView practicalPer = view.findViewById(R.id.practicalPer);

            // The first pass writes the header row as well as the first data row.
            if (i == 0) {
                tbl += "<tr>";
                // Each header width is that column's view width as an integer percentage of the
                // list width: a 108-pixel serial number column in a 1080-pixel list gives 10%.
                // Only the first row's views are measured for this.
                tbl += "<th style='border:1px solid #CCC' width='" + (sn.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (theory.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>TH</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (practical.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>PR</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (theoryPer.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>TH PER</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (practicalPer.getWidth() * 100 / thPrList.getWidth()) + "%' align='center'>PR PER</th>";
                tbl += "</tr><tr>";

                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + theory.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + practical.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + theoryPer.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + practicalPer.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + theory.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + practical.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + theoryPer.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + practicalPer.getText().toString() + "</td>";
                tbl += "</tr>";

            }


        }
        tbl += "</table>";

        // The full report: header, the <br /> separator set by Print, then the table.
        preport = reportHeader + reportHd + tbl;

        // remove progress dialog
        popupDialog.dismissDialog();


        // The HTML travels through the static Site slot rather than the intent, which carries only
        // a process label.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(TheoryPracticalSetupActivity.this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);

    }

    /**
     * Returns the view for adapter position pos: on-screen rows come from the list's children,
     * others are built by the adapter with no view to recycle. Example: first visible 3 with 5
     * children covers 3 to 7, so pos 5 maps to child 2 and pos 9 is built fresh. Freshly built
     * views are not measured, so their widths read as zero.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
