/*
 * Manages the subjects assigned to each class for an academic year, using Volley calls to server
 * endpoints. On open it fetches the current academic year and then the class names for the
 * spinner. Picking a class resolves its id and loads that class's subject rows into the list; one
 * progress dialog covers the whole chain and is dismissed at its end or on failure. A long press
 * on a row copies its fields into the shared static Site slots and then either posts a delete or
 * opens the edit popup, while Add clears those slots first. Printing chains two setting lookups,
 * builds an HTML header and table from the list rows, and hands the page to a viewer activity
 * through Site.HTML_CONTENT.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, so every callback here runs there, and the fields
 * below are read and written without locking.
 */
public class ClassWiseSubjectSetupActivity extends AppCompatActivity {

    /**
     * The endpoint URLs are built once, when the class loads, from the first entry of
     * Server.project_server, so a later change to that entry is not picked up here.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";
    private static final String apiClassWiseSubjectList = Server.project_server[0] + "api/ClassWiseSubject/list.php";
    private static final String apiClassWiseSubjectDelete = Server.project_server[0] + "api/ClassWiseSubject/delete.php";
    /**
     * Generic data endpoint; the print chain posts a query string to it and reads value_txt from
     * the first row of the returned data array.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";

    /**
     * Holds the Add button view, which the context-menu edit path uses as the anchor for its
     * popup.
     */
    private View context;
    private PopupDialog popupDialog;
    private EditText acadYear, classId;
    private Spinner className;
    private ImageButton btnSearch;
    private Button btnAdd, btnPrint, btnClose;
    private ListView classWiseSubjectSetupList;
    /**
     * Used only by the print chain: getReportHeader creates the queue and getPrintLogo reuses it,
     * so getPrintLogo must only run after getReportHeader.
     */
    private RequestQueue queue;
    private StringRequest request;

    /**
     * Static report state, written step by step by the print chain: fontsize in getReportHeader,
     * printLogo, logopath, head and reportHeader in getPrintLogo, and tbl and preport in
     * gridToHtml. Being static, these values outlive this activity instance.
     */
    private static String fontsize="", printLogo="", logopath="", head="";
    private static String tbl="", reportHd="", reportHeader="", preport="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_wise_subject_setup);

        // Finds the Add button through the window's decor view, so the context-menu edit path has
        // a view to anchor its popup on.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        acadYear = (EditText) findViewById(R.id.acadYear);
        classId = (EditText) findViewById(R.id.classId);
        className = (Spinner) findViewById(R.id.className);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnPrint = (Button) findViewById(R.id.btnPrint);
        btnClose = (Button) findViewById(R.id.btnClose);
        classWiseSubjectSetupList = (ListView) findViewById(R.id.classWiseSubjectSetupList);

        // Starts the load chain: academic year, then class list, then the subject list for the
        // first selected class. The progress dialog shown here is dismissed at the end of that
        // chain.
        getCurAcadYear();


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every shared Site slot, so no values copied from a row by the context
                // menu remain when the popup opens for a new record.
                Site.id[0] = "";
                Site.acadYear[0] = "";
                Site.subjectId[0] = "";
                Site.subjectName[0] = "";
                Site.subjectGroupId[0] = "";
                Site.subjectGroup[0] = "";
                Site.classId[0] = "";
                Site.className[0] = "";
                Site.facultyId[0] = "";
                new ClassWiseSubjectSetupFromPopupWindow().showPopupWindow(v);
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the dialog instance so any step of the print chain can dismiss it, on
                // failure or when the viewer is launched.
                popupDialog = PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this);
                PopupDialog
                        .getInstance(ClassWiseSubjectSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // Spacer placed between the report header and the table when gridToHtml assembles
                // preport.
                reportHd = "<br />";
                String reportName = "Class Wise Subject List";
                getReportHeader(reportName);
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
                popupDialog = PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this);
                PopupDialog
                        .getInstance(ClassWiseSubjectSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Reads the current text of both fields, which the load chain filled, instead of
                // reading the spinner.
                String acadYearVal = acadYear.getText().toString();
                String classIdVal = classId.getText().toString();
                loadClassWiseSubjectList(acadYearVal, classIdVal);
            }
        });
    }

    /**
     * Shows the blocking progress dialog and posts, with no parameters, a request for the current
     * academic year. On success the year fills the field and Site.acadYear, and getClassList
     * continues the chain with the dialog still showing. A false success flag, unparsable JSON or
     * a network error dismisses the dialog; the last two also show a toast.
     */
    private void getCurAcadYear() {

        popupDialog = PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this);
        PopupDialog
                .getInstance(ClassWiseSubjectSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        String strol = jsonObject.getString("acadyear");
                        acadYear.setText(strol);
                        Site.acadYear[0] = strol;
                        getClassList();
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        });
        // A new queue is created for each call in these loaders, while the print chain shares the
        // queue field.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Fills the class spinner from the class list endpoint and wires the selection listener that
     * turns a class name into its id. On a non-empty list the dialog stays open, because setting
     * the adapter selects the first item. That selection's chain ends in loadClassWiseSubjectList,
     * which dismisses the dialog.
     */
    private void getClassList() {
        // Captured by the response callback and filled there, so the spinner shows only this
        // call's class names.
        List<String> field_name = new ArrayList<String>();
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("class");

                                // An empty class array clears the spinner and dismisses the dialog
                                // here, since no selection event will follow to end the chain.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);

                                        String field = jobj.getString("class_name");
                                        field_name.add(field);
                                    }
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassWiseSubjectSetupActivity.this, android.R.layout.simple_spinner_item, field_name);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    className.setAdapter(dataAdapter);
                                } else {
                                    className.setAdapter(null);
                                    popupDialog.dismissDialog();
                                }
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

        // Registered just after queuing. The response arrives on the main thread after this method
        // returns, so the listener is already set when setAdapter triggers the first selection.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Site.className[0] = parent.getItemAtPosition(position).toString();
                // Only a non-empty name is looked up. Picking a class posts its text as
                // class_name; a successful reply's class_id fills classId and Site.classId and
                // then reloads the subject list.
                if (!Site.className[0].isEmpty()) {
                    StringRequest request = new StringRequest(Request.Method.POST, apiGetClassId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = jsonObject.getBoolean("success");

                                        if (success) {
                                            String stauts = jsonObject.getString("class_id");
                                            classId.setText(stauts);
                                            Site.classId[0] = stauts;

                                            // Uses the year field's text, which the academic year
                                            // step filled before this listener was registered.
                                            loadClassWiseSubjectList(acadYear.getText().toString(), stauts);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("class_name", Site.className[0]);
                            return params;
                        }
                    };

                    // Request queue
                    RequestQueue requestQueue = Volley.newRequestQueue(ClassWiseSubjectSetupActivity.this);
                    requestQueue.add(request);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Posts the year and class id, with section_id and faculty_id always empty, and rebuilds the
     * list from the classwisesubjects array. Each row must hold all nine string keys; if one is
     * missing, a JSONException drops the whole update and only dismisses the dialog. A false
     * success flag leaves the current adapter in place, while an empty array clears the list. The
     * dialog is dismissed in every parsed case, which makes this method the end of both the
     * startup and search chains.
     */
    private void loadClassWiseSubjectList(String acadYearVal, String classIdVal) {

        ArrayList<ModelClassWiseSubjectSetupList> classWiseSubjectSetupLists = new ArrayList<>();
        classWiseSubjectSetupLists.clear();

        StringRequest request = new StringRequest(Request.Method.POST, apiClassWiseSubjectList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("classwisesubjects");

                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jobj = jsonArray.getJSONObject(i);

                                        String sn = jobj.getString("sn");
                                        String id = jobj.getString("id");
                                        String subjectId = jobj.getString("subject_id");
                                        String subjectName = jobj.getString("subject_name");
                                        String subjectGroupId = jobj.getString("subject_group_id");
                                        String subjectGroup = jobj.getString("subject_group");
                                        String classId = jobj.getString("class_id");
                                        String className = jobj.getString("class_name");
                                        String facultyId = jobj.getString("faculty_id");

                                        // Each row is turned into one model object holding all
                                        // nine values, including the ids that the adapter's row
                                        // views expose to the context menu and print code.
                                        ModelClassWiseSubjectSetupList classWiseSubjectSetupList = new ModelClassWiseSubjectSetupList(sn, id, subjectId,
                                                subjectName, subjectGroupId, subjectGroup, classId, className,facultyId);

                                        classWiseSubjectSetupLists.add(classWiseSubjectSetupList);
                                    }
                                    ClassWiseSubjectSetupListAdapter classWiseSubjectSetupListAdapter = new ClassWiseSubjectSetupListAdapter(ClassWiseSubjectSetupActivity.this,
                                            classWiseSubjectSetupLists);

                                    // Single-choice mode and context-menu registration are applied
                                    // each time rows arrive, so a long press on any row opens the
                                    // action menu.
                                    classWiseSubjectSetupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    classWiseSubjectSetupList.setAdapter(classWiseSubjectSetupListAdapter);
                                    registerForContextMenu(classWiseSubjectSetupList);
                                } else {
                                    // An empty result clears the rows, so a class with no subjects
                                    // shows an empty list instead of the previous class's rows.
                                    classWiseSubjectSetupList.setAdapter(null);
                                }
                            }
                            popupDialog.dismissDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        popupDialog.dismissDialog();
                        Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acadYearVal);
                params.put("class_id", classIdVal);
                params.put("section_id", "");
                params.put("faculty_id", "");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Inflates the options menu whose delete and edit items are handled in onContextItemSelected,
     * under a fixed header title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Resolves the long-pressed row and copies its hidden and visible fields, plus the year field,
     * into the Site slots, then acts on the chosen item. Delete sends all nine values as one JSON
     * string and leaves the dialog for delete's callbacks to dismiss. Edit dismisses the dialog at
     * once and opens the popup anchored on the Add button view.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The adapter position comes from the menu info that the ListView attaches because it was
        // registered for the context menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        popupDialog = PopupDialog.getInstance(ClassWiseSubjectSetupActivity.this);
        PopupDialog
                .getInstance(ClassWiseSubjectSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The row may have scrolled away since the long press, so getViewByPosition builds a fresh
        // view from the adapter when the row is no longer a visible child.
        View v = getViewByPosition(position, classWiseSubjectSetupList);
        View rowView = (View) v.getParent();

        TextView id = (TextView) v.findViewById(R.id.id);
        TextView subjectId = (TextView) v.findViewById(R.id.subjectId);
        TextView subjectName = (TextView) v.findViewById(R.id.subjectName);
        TextView subjectGroupId = (TextView) v.findViewById(R.id.subjectGroupId);
        TextView subjectGroup = (TextView) v.findViewById(R.id.subjectGroup);
        TextView classId = (TextView) v.findViewById(R.id.classId);
        TextView className = (TextView) v.findViewById(R.id.className);
        TextView facultyId = (TextView) v.findViewById(R.id.facultyId);

        // These slots are filled before the item check, so they hold this row's values whichever
        // action was chosen.
        Site.id[0] = id.getText().toString();
        Site.acadYear[0] = acadYear.getText().toString();
        Site.subjectId[0] = subjectId.getText().toString();
        Site.subjectName[0] = subjectName.getText().toString();
        Site.subjectGroupId[0] = subjectGroupId.getText().toString();
        Site.subjectGroup[0] = subjectGroup.getText().toString();
        Site.classId[0] = classId.getText().toString();
        Site.className[0] = className.getText().toString();
        Site.facultyId[0] = facultyId.getText().toString();

        if (item.getItemId() == R.id.delete) {
            try {
                // Keys here mirror the list endpoint's row keys, with acad_year taken from the
                // screen's year field rather than from the row.
                JSONObject info_json = new JSONObject();

                info_json.put("id", id.getText().toString());
                info_json.put("acad_year", acadYear.getText().toString());
                info_json.put("subject_id", subjectId.getText().toString());
                info_json.put("subject_name", subjectName.getText().toString());
                info_json.put("subject_group_id", subjectGroupId.getText().toString());
                info_json.put("subject_group", subjectGroup.getText().toString());
                info_json.put("class_id", classId.getText().toString());
                info_json.put("class_name", className.getText().toString());
                info_json.put("faculty_id", facultyId.getText().toString());

                delete(info_json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            new ClassWiseSubjectSetupFromPopupWindow().showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the row as a JSON string under the single key classwisesubjects. The dialog is
     * dismissed as soon as a parsable reply arrives. On success, btnSearch.callOnClick runs the
     * search click handler, which shows the dialog again and reloads the list using the current
     * year and class id fields.
     */
    private void delete(String classwisesubjects) {
        StringRequest request = new StringRequest(Request.Method.POST, apiClassWiseSubjectDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    popupDialog.dismissDialog();
                    if (success) {
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("classwisesubjects", classwisesubjects);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Returns a row view for any adapter position. Visible rows are real children, offset by the
     * first visible position. For example, with first visible position 5 and 4 children the last
     * is 8, so position 7 maps to child 2. Position 10 falls outside that range and is built by
     * the adapter with no view to recycle, so the result is not attached to the list on screen.
     */
    public View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * First step of the print chain. It creates the shared queue, asks getData for the newest
     * admit_card_header_fontsize setting and stores its value_txt in fontsize. An empty data array
     * keeps the previous fontsize, which starts empty, and still continues to getPrintLogo. A
     * false success flag dismisses the dialog and stops the chain.
     */
    private void getReportHeader(final String reportName) {
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            fontsize = jsonArray.getJSONObject(0).getString("value_txt");
                        }
                        getPrintLogo(reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second print step, reusing the queue from getReportHeader. It reads the print_logo setting
     * and builds the HTML header: a three-cell table with a logo cell on the left, then the
     * organisation name, address and contacts in the middle, then an empty right cell, followed by
     * a banner showing the report name. The logo image appears only when the setting is exactly
     * "1"; an empty data array counts as no logo.
     */
    private void getPrintLogo(final String reportName) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                            printLogo = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getString("value_txt") : "";
                            logopath = Server.project_server[0] + "resources/images/logo.png";

                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            if (printLogo.equals("1"))
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            else
                                head += "<td width='15%' align='right' style='height:50px'></td>";

                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // The name's font size is the raw value_txt from the first step,
                            // inserted without a unit; it stays empty if that setting returned no
                            // rows.
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                            // With both values set this gives "Contact No.: a, Email: b". With
                            // only an email it gives "Email: b". With neither it stays empty,
                            // leaving a blank span.
                            String contacts = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                contacts = "Contact No.: " + Site.orgContactNo[0];
                            }
                            if (!Site.orgEmail[0].isEmpty()) {
                                if (contacts.isEmpty())
                                    contacts = "Email: " + Site.orgEmail[0];
                                else
                                    contacts += ", Email: " + Site.orgEmail[0];
                            }
                            head += "<span height='15px' style='font-size:8;'>" + contacts + "</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

                            // The finished header is kept in a static field so gridToHtml can join
                            // it with the spacer and table.
                            reportHeader = head;
                            gridToHtml();
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ClassWiseSubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Last print step. It walks every adapter row through getViewByPosition and writes the row's
     * SN, subject, subject group and faculty text into an HTML table. It then joins header, spacer
     * and table, dismisses the dialog and opens HtmlViewerActivity. The page goes through the
     * static Site.HTML_CONTENT slot, while the intent carries only a process extra.
     */
    private void gridToHtml() {
        // Reset on each run, because tbl is static and would otherwise still hold the previous
        // report's rows.
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // With no adapter set, getCount is 0, so the report is the header with an empty table.
        for (int i = 0; i < classWiseSubjectSetupList.getCount(); i++) {

            View v = getViewByPosition(i, classWiseSubjectSetupList);
            TextView sn = (TextView) v.findViewById(R.id.sn);
            TextView id = (TextView) v.findViewById(R.id.id);
            TextView subjectName = (TextView) v.findViewById(R.id.subjectName);
            TextView subjectGroup = (TextView) v.findViewById(R.id.subjectGroup);
            TextView facultyId = (TextView) v.findViewById(R.id.facultyId);

            // Header cells are written once, from row 0. Each width is that column view's share of
            // the list width in whole percent, using integer division: a 120 px SN view in an 800
            // px list gives 15.
            if (i == 0) {
                tbl += "<tr>";
                tbl += "<th style='border:1px solid #CCC' width='" + (sn.getWidth() * 100 / classWiseSubjectSetupList.getWidth()) + "%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (subjectName.getWidth() * 100 / classWiseSubjectSetupList.getWidth()) + "%' align='center'>Subject</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (subjectGroup.getWidth() * 100 / classWiseSubjectSetupList.getWidth()) + "%' align='center'>Subject Group</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (facultyId.getWidth() * 100 / classWiseSubjectSetupList.getWidth()) + "%' align='center'>Faculty</th>";
                tbl += "</tr><tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectGroup.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + facultyId.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectGroup.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + facultyId.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";

        // Order of the page: header from getPrintLogo, the spacer set by the print button, then
        // the table.
        preport = reportHeader + reportHd + tbl;

        popupDialog.dismissDialog();

        // The assembled page is placed in the shared slot before the viewer activity is launched.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }
}
