/*
 * Lets an administrator set up, save and print the exam timetable for one academic year, class and
 * exam through Volley POST requests. On start it loads the current academic year and fills the
 * class and exam spinners. Picking an item resolves its id into a text field, and once the year,
 * class id and exam id fields all hold text, a watcher fills the grid from the saved schedule or
 * from the bare subject list. Saving deletes the stored rows for that triple and then posts one
 * create request per grid row, counting the replies. Printing chains two setting lookups into an
 * HTML header, renders the grid as a table and passes it to the HTML viewer through a static
 * field.
 */
package com.example.adminschool.examination.examschedulesetup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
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
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers replies on the main thread, so each callback updates widgets directly. Several
 * callbacks rely on the queue and popupDialog fields having been set by an earlier step of the
 * same chain.
 */
public class ExamScheduleSetupActivity extends AppCompatActivity {
    /**
     * examScheduleFound, getReportHeader and runQuery each put a fresh queue here. The follow-up
     * methods getExamScheduleList, getSubjectList, getPrintLogo and create post to whatever queue
     * this field holds, so they must only run after one of those starters.
     */
    private RequestQueue queue;
    /**
     * Holds the most recently built request; each method overwrites it before adding it to the
     * queue.
     */
    private StringRequest request;
    /**
     * Assigned before a progress dialog is shown and dismissed from whichever callback ends the
     * chain. The failure paths of getClassList and getExamList also dismiss it, relying on
     * getCurAcadYear having assigned it earlier in onCreate.
     */
    private PopupDialog popupDialog;
    private View context;
    /**
     * These fields hold the academic year and the resolved class and exam ids; their text changes
     * drive the schedule lookup.
     */
    private EditText acadYear,classId,examId;
    private Spinner className, examName;
    private Button btnSave,btnPrint,btnClose;
    private ListView examScheduleList;
    /**
     * Save progress: length is the number of grid rows handled by runQuery, and count is the
     * number of create replies that reported success. The success popup appears only when the two
     * become equal, so runQuery resets both at the start of every save.
     */
    private int length = 0, count = 0;
    /**
     * Building blocks of the printed report. They are static, so they keep their values across
     * instances of this screen; fontsize, for example, keeps the last value found when the setting
     * lookup returns no row.
     */
    private static String reportHeader = "", tbl = "", reportHd = "", head = "", logopath = "", printLogo = "", preport = "", fontsize = "";
    /**
     * Each path is built from Server.project_server[0] as it reads when this class is first
     * initialized, so later changes to that entry do not reach these constants.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php"; // API Path
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php"; // API Path
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php"; // API Path
    private static final String apiExamList = Server.project_server[0] + "api/Exam/list.php"; // API Path
    private static final String apiGetExamId = Server.project_server[0] + "api/Exam/getExamId.php"; // API Path
    /**
     * getData, countRecord and runQuery receive a complete SQL statement in the queryString
     * parameter rather than separate named fields.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php"; // API Path
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php"; // API Path
    private static final String apiExamScheduleList = Server.project_server[0] + "api/ExamSchedule/list.php"; // API Path
    private static final String apiSubjectList = Server.project_server[0] + "api/Subject/subjectlist.php"; // API Path
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php"; // API Path
    private static final String apiExamScheduleCreate = Server.project_server[0] + "api/ExamSchedule/create.php"; // API Path
    /**
     * Used only by runQuery, to turn a BS exam date typed in the grid into its AD date.
     */
    DateConverter dc = new DateConverter();
    /**
     * matches() needs the whole string to fit: "2080/05/12" passes, while "2080/5/12" or a blank
     * date does not, and such rows are saved with an empty AD date.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    /**
     * Binds the views, starts the three startup loads and attaches the listeners. The three loads
     * are independent requests, so their replies may arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_schedule_setup);
        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        btnSave = findViewById(R.id.btnSave);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        examScheduleList = findViewById(R.id.examScheduleList);
        // getCurAcadYear comes first because it assigns popupDialog and shows the progress dialog
        // that the other two loaders' failure paths dismiss.
        getCurAcadYear();
        getClassList();
        getExamList();
        // The same check is attached to all three fields: whenever one of them changes and none of
        // them is empty, the schedule for that triple is looked up. The spinner callbacks fill
        // these fields with setText, so choosing another class or exam reloads the grid, and no
        // lookup runs until all three hold text.
        acadYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String acadyear = acadYear.getText().toString();
                String strClassId = classId.getText().toString();
                String strExamId = examId.getText().toString();
                if(!acadyear.isEmpty() && !strClassId.isEmpty() && !strExamId.isEmpty()) {
                    // The fragment starts with a space and "and" because examScheduleFound appends
                    // it after its own class_id condition. For example, year 2080 and exam 3 give
                    // " and acad_year='2080' and exam_id='3'".
                    String acadyearexmid = " and acad_year='" + Site.escapeSql(acadyear) + "' and exam_id='" + Site.escapeSql(strExamId) + "'";
                    examScheduleFound(acadyear, strClassId, strExamId, acadyearexmid);
                }
            }
        });
        classId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String acadyear = acadYear.getText().toString();
                String strClassId = classId.getText().toString();
                String strExamId = examId.getText().toString();
                if(!acadyear.isEmpty() && !strClassId.isEmpty() && !strExamId.isEmpty()) {
                    // Builds the same fragment as the academic-year watcher, so the query does not
                    // depend on which field changed.
                    String acadyearexmid = " and acad_year='" + Site.escapeSql(acadyear) + "' and exam_id='" + Site.escapeSql(strExamId) + "'";
                    examScheduleFound(acadyear, strClassId, strExamId, acadyearexmid);
                }
            }
        });
        examId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String acadyear = acadYear.getText().toString();
                String strClassId = classId.getText().toString();
                String strExamId = examId.getText().toString();
                if(!acadyear.isEmpty() && !strClassId.isEmpty() && !strExamId.isEmpty()) {
                    // Identical condition and fragment again; a change to one watcher's query must
                    // be copied to the other two.
                    String acadyearexmid = " and acad_year='" + Site.escapeSql(acadyear) + "' and exam_id='" + Site.escapeSql(strExamId) + "'";
                    examScheduleFound(acadyear, strClassId, strExamId, acadyearexmid);
                }
            }
        });
        // Saving replaces the whole schedule for the triple. It first deletes every exam_schedule
        // row matching year, class and exam, and runQuery posts the grid rows again only after
        // that delete reports success.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored so the last create reply, or any failure, can close this progress dialog.
                popupDialog = PopupDialog.getInstance(ExamScheduleSetupActivity.this);
                PopupDialog.getInstance(ExamScheduleSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                String strAcadYear = acadYear.getText().toString();
                String strClassId = classId.getText().toString();
                String strExamId = examId.getText().toString();
                // With year 2080, class 5 and exam 3 this gives: delete from exam_schedule where
                // acad_year='2080' and class_id='5' and exam_id='3'.
                String acadyearexmid = "delete from exam_schedule where acad_year='"+Site.escapeSql(strAcadYear)+"' and class_id='"+Site.escapeSql(strClassId)+"' and exam_id='"+Site.escapeSql(strExamId)+"'";
                runQuery(strAcadYear, strClassId, strExamId, acadyearexmid);
            }
        });
        // Printing runs a chain of calls: getReportHeader fetches the font size, getPrintLogo
        // builds the header, and gridToHtml renders the rows and opens the viewer, which also
        // closes the progress dialog.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog = PopupDialog.getInstance(ExamScheduleSetupActivity.this);
                PopupDialog.getInstance(ExamScheduleSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // A line break placed between the organisation header and the schedule table.
                reportHd = "<br />";
                getReportHeader("Exam Schedule List");
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Posts with no parameters. On success it writes the year into acadYear, which fires that
     * field's watcher, and into the shared Site.acadYear[0]. The progress dialog shown here is not
     * closed by this method; it stays until a later grid load or error handler dismisses it.
     */
    private void getCurAcadYear() {
        popupDialog = PopupDialog.getInstance(ExamScheduleSetupActivity.this);
        PopupDialog.getInstance(ExamScheduleSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, apiCurAcadYear,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")) {
                                String curAcadYear = obj.getString("acadyear");
                                acadYear.setText(curAcadYear);
                                // Kept in Site so other screens can read the current year.
                                Site.acadYear[0] = curAcadYear;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(postRequest);
    }
    /**
     * Fills the class spinner from the server. The selection listener is registered straight away,
     * without waiting for the reply, so it is in place once the adapter arrives.
     */
    private void getClassList() {
        // Captured by the reply callback and wrapped by the adapter; it starts empty on every
        // call.
        ArrayList<String> class_name_list = new ArrayList<String>();
        RequestQueue requestQueue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        StringRequest postRequest1 = new StringRequest(Request.Method.POST, apiClassList,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getBoolean("success")) {
                                JSONArray resultArray = obj.getJSONArray("class");
                                // With no classes the spinner is cleared and the progress dialog
                                // closed here, because no class id can then be resolved to start a
                                // grid load.
                                if(resultArray.length() > 0) {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject r = resultArray.getJSONObject(i);
                                        String cls_name = r.getString("class_name");
                                        class_name_list.add(cls_name);
                                    }
                                    ArrayAdapter<String> aa = new ArrayAdapter<String>(ExamScheduleSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    className.setAdapter(aa);
                                }else{
                                    className.setAdapter(null);
                                    popupDialog.dismissDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });

        requestQueue.add(postRequest1);
        // Each selection, including the one the spinner makes by itself once its adapter is set,
        // stores the name in Site.className[0] and posts it to apiGetClassId. The returned id is
        // written into classId, which fires that field's watcher.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Site.className[0] = adapterView.getItemAtPosition(i).toString();
                if (!Site.className[0].isEmpty()) {
                    RequestQueue requestQueue1 = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
                    StringRequest postRequest1 = new StringRequest(Request.Method.POST, apiGetClassId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.getBoolean("success")) {
                                            String currentClassId = obj.getString("class_id");
                                            classId.setText(currentClassId);
                                            // Shared through Site alongside the visible field.
                                            Site.classId[0] = currentClassId;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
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
                    requestQueue1.add(postRequest1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Works like getClassList, but for exams: it fills examName from the "exams" array, and each
     * selection resolves the exam id through apiGetExamId.
     */
    private void getExamList() {
        ArrayList<String> exam_name_list = new ArrayList<String>();
        RequestQueue requestQueue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        StringRequest postRequest1 = new StringRequest(Request.Method.POST, apiExamList,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray resultArray = obj.getJSONArray("exams");
                                if (resultArray.length() > 0) {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject r = resultArray.getJSONObject(i);
                                        String ex_name = r.getString("exam_name");
                                        exam_name_list.add(ex_name);
                                    }
                                    ArrayAdapter<String> cmm = new ArrayAdapter<String>(ExamScheduleSetupActivity.this, android.R.layout.simple_spinner_item, exam_name_list);
                                    cmm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    examName.setAdapter(cmm);
                                } else {
                                    // An empty exam list clears the spinner and closes the
                                    // progress dialog, since examId will never be filled.
                                    examName.setAdapter(null);
                                    popupDialog.dismissDialog();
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
                        popupDialog.dismissDialog();
                        Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });

        requestQueue.add(postRequest1);
        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored first, so that getParams below sends this name.
                Site.examName[0] = adapterView.getItemAtPosition(i).toString();
                if (!Site.examName[0].isEmpty()) {
                    RequestQueue requestQueue1 = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
                    StringRequest postRequest1 = new StringRequest(Request.Method.POST, apiGetExamId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.getBoolean("success")) {
                                            String currentExamId = obj.getString("exam_id");
                                            // Filling examId fires its watcher, which reloads the
                                            // grid when the year and class id are present.
                                            examId.setText(currentExamId);
                                            Site.examId[0] = currentExamId;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("exam_name", Site.examName[0]);
                            return params;
                        }
                    };
                    requestQueue1.add(postRequest1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Decides which grid to show. It asks countRecord whether a saved schedule exists for the
     * class, year and exam, then loads either the saved rows or the plain subject list.
     */
    private void examScheduleFound(final String acadyear, final String strClassId, final String strExamId, final String acadyearexmid){
        // With class 5 and the fragment from the watcher, this becomes: select * from
        // exam_schedule where class_id='5'  and acad_year='2080' and exam_id='3'.
        String query = "select * from exam_schedule where class_id='"+Site.escapeSql(strClassId)+"' "+acadyearexmid;
        // The new queue is stored in the field because getExamScheduleList and getSubjectList add
        // their requests to this same queue.
        queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        String count = obj.getString("found");
                        // Only the exact string "1" counts as found; "0" or any other value falls
                        // through to the subject list.
                        if(count.equals("1")) {
                            getExamScheduleList(acadyear, strExamId, strClassId);
                        }else{
                            // With no saved schedule, the grid is built from the class's subjects
                            // with blank dates and zero values, ready to be filled in.
                            getSubjectList(acadyear, strExamId, strClassId);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("queryString", query);
                return params;
            }
        };
        queue.add(request);
        // Empties the queue's response cache right after the request is enqueued.
        queue.getCache().clear();
    }
    /**
     * Loads the saved schedule rows into the grid. The model constructor takes subject id, subject
     * name, BS date, credit hour, full mark and pass mark in that order. Every key is read with
     * getString, so a row that lacks one of them throws, aborts the whole loop and leaves the grid
     * unchanged.
     */
    private void getExamScheduleList(final String acadyear, final String strExamId, final String strClassId){
        ArrayList<ModelExamScheduleSetupList> examScheduleSetupLists = new ArrayList<>();
        examScheduleSetupLists.clear();
        request = new StringRequest(Request.Method.POST, apiExamScheduleList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        JSONArray resultArray = obj.getJSONArray("examschedules");
                        if(resultArray.length() > 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject r = resultArray.getJSONObject(i);
                                String scheduleSn = r.getString("sn");
                                String scheduleAcadYear = r.getString("acad_year");
                                String scheduleExamId = r.getString("exam_id");
                                String scheduleExamName = r.getString("exam_name");
                                String scheduleSubjectId = r.getString("subject_id");
                                String scheduleSubjectName = r.getString("subject_name");
                                String scheduleExamDateBs = r.getString("exam_date_bs");
                                String scheduleFullMark = r.getString("full_mark");
                                String schedulePassMark = r.getString("pass_mark");
                                String scheduleCreditHour = r.getString("credit_hour");
                                String scheduleFacultyId = r.getString("faculty_id");
                                examScheduleSetupLists.add(new ModelExamScheduleSetupList(scheduleSubjectId, scheduleSubjectName, scheduleExamDateBs, scheduleCreditHour, scheduleFullMark, schedulePassMark));
                            }
                            ExamScheduleSetupListAdapter examScheduleSetupListAdapter = new ExamScheduleSetupListAdapter(ExamScheduleSetupActivity.this, examScheduleSetupLists);
                            // Single-choice mode lets at most one row be marked checked at a time.
                            examScheduleList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                            examScheduleList.setAdapter(examScheduleSetupListAdapter);
                        }else{
                            // A saved schedule with no rows clears the grid.
                            examScheduleList.setAdapter(null);
                        }
                        // The progress dialog is closed only when success is true; a false flag
                        // leaves it showing.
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("acad_year", acadyear);
                params.put("exam_id", strExamId);
                params.put("class_id", strClassId);
                // Blank subject_id and faculty_id are sent along with the year, exam and class.
                params.put("subject_id", "");
                params.put("faculty_id", "");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Builds an editable blank schedule from the subjects of the class. Each row has an empty date
     * and "0" for credit hour, full mark and pass mark, which the user overwrites before saving.
     */
    private void getSubjectList(final String acadyear, final String strExamId, final String strClassId){
        ArrayList<ModelExamScheduleSetupList> examScheduleSetupLists = new ArrayList<>();
        examScheduleSetupLists.clear();
        request = new StringRequest(Request.Method.POST, apiSubjectList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        // This endpoint's reply also uses the "examschedules" key for its subject
                        // array.
                        JSONArray resultArray = obj.getJSONArray("examschedules");
                        if(resultArray.length() > 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject r = resultArray.getJSONObject(i);
                                String scheduleSubjectId = r.getString("subject_id");
                                String scheduleSubjectName = r.getString("subject_name");

                                // For example, subject id 12 named English becomes a row of 12,
                                // English, "", "0", "0", "0".
                                examScheduleSetupLists.add(new ModelExamScheduleSetupList(scheduleSubjectId, scheduleSubjectName, "", "0", "0", "0"));
                            }
                            ExamScheduleSetupListAdapter examScheduleSetupListAdapter = new ExamScheduleSetupListAdapter(ExamScheduleSetupActivity.this, examScheduleSetupLists);
                            examScheduleList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                            examScheduleList.setAdapter(examScheduleSetupListAdapter);
                        }else{
                            examScheduleList.setAdapter(null);
                        }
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
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("acad_year", acadyear);
                params.put("class_id", strClassId);
                // No exam id is sent here, only the year, class and blank subject and faculty
                // filters.
                params.put("subject_id", "");
                params.put("faculty_id", "");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * First step of the print chain. It fetches the newest admit_card_header_fontsize setting,
     * highest id first, into the static fontsize. With no row, fontsize keeps its previous value,
     * empty on a first run, and the chain still continues.
     */
    private void getReportHeader(final String reportName){
        // A new queue is stored here so that getPrintLogo can reuse it.
        queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        JSONArray resultArray = obj.getJSONArray("data");
                        if(resultArray.length() > 0) {
                            JSONObject r = resultArray.getJSONObject(0);
                            fontsize = r.getString("value_txt");
                        }
                        // Called only when success is true; otherwise the chain stops with the
                        // progress dialog still open.
                        getPrintLogo(reportName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Second step of the print chain. It reads the newest print_logo setting and builds the HTML
     * header as a three-column table: logo cell, organisation block and an empty cell, followed by
     * the report title. It then calls gridToHtml.
     */
    private void getPrintLogo(final String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        JSONArray resultArray = obj.getJSONArray("data");
                        if(resultArray.length() > 0) {
                            JSONObject r = resultArray.getJSONObject(0);
                            printLogo = r.getString("value_txt");

                            // The logo image is loaded from the same server base as the API
                            // endpoints.
                            logopath = Server.project_server[0] + "resources/images/logo.png";

                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            // The value "1" shows the logo; any other value leaves an empty cell
                            // of the same 50px height as the image.
                            if (printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }

                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // fontsize is placed into the CSS as it is, so an empty value gives
                            // "font-size:" with nothing after it.
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                            // The contact line combines whichever parts are present: both give
                            // "Contact No.: X, Email: Y", only an email gives "Email: Y", and
                            // neither gives an empty span.
                            String contact = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                contact = "Contact No.: " + Site.orgContactNo[0];
                            }
                            if (!Site.orgEmail[0].isEmpty()) {
                                if (contact.isEmpty()) {
                                    contact = "Email: " + Site.orgEmail[0];
                                } else {
                                    contact += ", Email: " + Site.orgEmail[0];
                                }
                            }
                            head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            // The report name, "Exam Schedule List" from the print button, appears
                            // as a white-on-black label under the header table.
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";
                            reportHeader = head;
                            // The grid is rendered only after the header is ready, because
                            // gridToHtml joins reportHeader to the table.
                            gridToHtml();
                        } else {
                            // If there is no print_logo row, the progress dialog is closed and no
                            // report is produced.
                            popupDialog.dismissDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Renders the grid rows into an HTML table from the row views' current text, so edits not yet
     * saved are printed too. It then stores the page in Site.HTML_CONTENT[0] and opens
     * HtmlViewerActivity.
     */
    private void gridToHtml() {
        // Reset because tbl is static and would otherwise still hold the previous print.
        tbl = "";

        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        for (int i = 0; i < examScheduleList.getCount(); i++) {
            View view = getViewByPosition(i, examScheduleList);


            TextView subjectName = view.findViewById(R.id.subjectName);
            EditText examDate = view.findViewById(R.id.examDateBs);
            EditText creditHour = view.findViewById(R.id.creditHour);
            EditText fullMark = view.findViewById(R.id.fullMark);
            EditText passMark = view.findViewById(R.id.passMark);
            // The header row is written only with the first data row, so an empty grid yields a
            // table with no header and no rows.
            if (i == 0) {
                tbl += "<tr>";

                // Column widths mirror the on-screen layout in whole percent: a 333px subject view
                // in a 1000px list gives 333*100/1000 = 33, so "33%".
                tbl += "<th style='border:1px solid #CCC' width='" + (subjectName.getWidth()*100/examScheduleList.getWidth()) + "%' align='center'>Subject</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (examDate.getWidth()*100/examScheduleList.getWidth()) + "%' align='center'>Exam Date(BS)</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (creditHour.getWidth()*100/examScheduleList.getWidth()) + "%' align='center'>Credit Hour</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (fullMark.getWidth()*100/examScheduleList.getWidth()) + "%' align='center'>Full Mark</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (passMark.getWidth()*100/examScheduleList.getWidth()) + "%' align='center'>Pass Mark</th>";
                tbl += "</tr><tr>";

                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + examDate.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + creditHour.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + fullMark.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + passMark.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<tr>";

                tbl += "<td style='border:1px solid #CCC' align ='left'>" + subjectName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + examDate.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + creditHour.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + fullMark.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + passMark.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";
        // The page is the header, then the line break, then the table.
        preport = reportHeader + reportHd + tbl;
        popupDialog.dismissDialog();
        // The HTML is handed over through the static Site field; the intent itself carries only
        // the "process" label.
        Site.HTML_CONTENT[0] = preport;
        Intent i1 = new Intent(ExamScheduleSetupActivity.this, HtmlViewerActivity.class);
        i1.putExtra("process", "GPA Ledger");
        startActivity(i1);
    }
    /**
     * Runs the delete statement, and on success posts one create request for each grid row. The
     * row values are read from the views when the delete reply arrives, not when Save was tapped.
     */
    private void runQuery(final String strAcadYear, final String strClassId, final String strExamId, final String query){
        // Both counters start from zero so that a previous save cannot satisfy the count == length
        // check.
        length = 0;
        count = 0;
        queue = Volley.newRequestQueue(ExamScheduleSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        // length is fixed before any create request is queued. Replies come back
                        // on the main thread after this callback returns, so count cannot reach
                        // length early.
                        length = examScheduleList.getCount();
                        for (int i = 0; i < examScheduleList.getCount(); i++) {
                            // Off-screen rows are rebuilt through getViewByPosition, so on-screen
                            // rows are read from the views the user edited.
                            View view = getViewByPosition(i, examScheduleList);
                            TextView subjectId = view.findViewById(R.id.subjectId);
                            TextView subjectName = view.findViewById(R.id.subjectName);
                            EditText examDateBs = view.findViewById(R.id.examDateBs);
                            EditText creditHour = view.findViewById(R.id.creditHour);
                            EditText fullMark = view.findViewById(R.id.fullMark);
                            EditText passMark = view.findViewById(R.id.passMark);
                            String strSubjectId = subjectId.getText().toString();
                            String strExamDate = examDateBs.getText().toString();
                            String strCreditHour = creditHour.getText().toString();
                            String strFullMark = fullMark.getText().toString();
                            String strPassMark = passMark.getText().toString();

                            String examDateAd="";
                            // For "2080/05/12" the split gives 2080, 05 and 12. These are joined
                            // day, month, year as "12052080" for convertBsToAd, and the resulting
                            // Date is formatted as yyyy/MM/dd.
                            if(strExamDate.matches(DATE_PATTERN)){
                                String[] date = strExamDate.split("/");
                                String cmbDate = date[2]+date[1]+date[0];
                                Date adDate = dc.convertBsToAd(cmbDate);
                                DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                                String cdate = formatter.format(adDate);
                                examDateAd = cdate;
                            }
                            // All create requests go out together on the shared queue, and their
                            // replies can arrive in any order.
                            create(strAcadYear, strClassId, strExamId, strSubjectId, strExamDate, examDateAd, strCreditHour, strFullMark, strPassMark);

                        }
                        //an empty grid has no row to save: the old schedule is deleted
                        if (length == 0) popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("queryString", query);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Inserts one schedule row. Each successful reply adds one to count, and the success popup
     * appears only when every row sent by runQuery has succeeded. A failed reply closes the
     * progress dialog and shows a toast, while the other rows may still be saved.
     */
    private void create(final String strAcadYear, final String strClassId, final String strExamId, final String strSubjectId, final String strExamDate, final String examDateAd, final String strCreditHour, final String strFullMark, final String strPassMark){
        request = new StringRequest(Request.Method.POST, apiExamScheduleCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getBoolean("success")) {
                        // count is shared by all pending create requests and is only touched on
                        // the main thread.
                        count = count + 1;
                        // Example: with 6 rows, the popup shows on the sixth successful reply; a
                        // single failure means count never reaches 6.
                        if (count == length) {
                            popupDialog.dismissDialog();

                            PopupDialog.getInstance(ExamScheduleSetupActivity.this)
                                    .setStyle(Styles.SUCCESS)
                                    .setHeading("Message")
                                    .setDescription("Data saved successful.")
                                    .setCancelable(false)//pass false for avoid dismiss
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);

                                        }
                                    });
                        }
                    } else {
                        // A reply with success false closes the progress dialog; any later replies
                        // still add to count.
                        popupDialog.dismissDialog();
                        Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamScheduleSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();
                params.put("acad_year", strAcadYear);
                params.put("class_id", strClassId);
                params.put("exam_id", strExamId);
                params.put("subject_id", strSubjectId);
                params.put("full_mark", strFullMark);
                params.put("pass_mark", strPassMark);
                params.put("credit_hour", strCreditHour);
                // The BS date is sent as typed, alongside the converted AD date, which is empty
                // when the format did not match.
                params.put("exam_date_bs", strExamDate);
                params.put("exam_date_ad", examDateAd);
                // faculty_id is always sent blank from this screen.
                params.put("faculty_id", "");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Returns the view for a list position. For a visible row it returns the attached child, which
     * holds the user's edits. For any other position it asks the adapter to build a view for that
     * position with no view to reuse.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // With an empty list, getChildCount() is 0, so last is first - 1 and every position falls
        // into the adapter branch.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            // Child indexes count from the first visible row: with row 5 at the top, position 7 is
            // child 2.
            return listView.getChildAt(childIndex);
        }
    }
}
