/*
 * Loads the exam attendance for one academic year, exam, class and section, shows it as a list,
 * and saves edited values back to the server. onCreate fills the header fields from Intent extras
 * and calls loadAttendance, which fills the school-days field and binds one row per student. The
 * save button starts a fixed chain of requests: deleteQuery removes the stored attendance rows,
 * then updateQuery writes school days to the exam schedule, then getListItems reads every row and
 * sends one updateAttendence request per student. The fields length and count are shared by these
 * callbacks: length holds how many responses are expected and count how many have succeeded, and
 * the success alert is shown only when they become equal. One progress popup is shown when a load
 * or save starts and is dismissed when the chain completes or fails.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.example.adminschool.Site;
import com.example.adminschool.Server;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendacneEntryActivity extends AppCompatActivity {

    /**
     * Header fields are filled from Intent extras, except schoolDays, which is set from the load
     * response and edited before saving.
     */
    private EditText acadYear, examId, examName, classId, className, section, sortBy, schoolDays;
    private ListView attendanceEntryListView;
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Each endpoint is built from the first entry of Server.project_server. apiCountRecord,
     * apiGetData and apiRunQuery take a complete SQL statement, built here on the client, as their
     * queryString parameter.
     */
    private static final String apiLoadAttendance = Server.project_server[0] + "api/ResultProcess/loadAttendence.php";
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiUpdateAttendance = Server.project_server[0] + "api/ResultProcess/updateAttendence.php";
    private Button btnSave, btnClose;
    private PopupDialog popupDialog;
    ArrayList<ModelAttendanceEntryList> attendEntryLists;
    /**
     * length is the number of responses expected and count the number of successes so far. Both
     * are reset to 0 before a load or a save, so a response can be matched against the right
     * total.
     */
    private int length = 0;
    private int count = 0;
    /**
     * Filled by getAttendance in the order responses arrive, then matched by index against
     * attendEntryLists when rows are rebuilt.
     */
    private ArrayList<String> attendanceArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendacne_entry);

        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        sortBy = findViewById(R.id.sortBy);
        schoolDays = findViewById(R.id.schoolDays);

        attendanceEntryListView = findViewById(R.id.attendanceEntryList);

        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);

        Intent intent = getIntent();
        acadYear.setText(intent.getStringExtra("acad_year"));
        examId.setText(intent.getStringExtra("exam_id"));
        examName.setText(intent.getStringExtra("exam_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        section.setText(intent.getStringExtra("sec"));
        sortBy.setText(intent.getStringExtra("sort_by"));

        schoolDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field becomes "0", so the school-days update never sends an empty
                // value. The setText call fires afterTextChanged again, but the text is then "0"
                // and the check stops there.
                if(schoolDays.getText().toString().isEmpty()) {
                    schoolDays.setText("0");
                }
            }
        });

        // The faculty id is passed as an empty string and sent in the faculty_id form field.
        loadAttendance(intent.getStringExtra("acad_year"), intent.getStringExtra("exam_id"), intent.getStringExtra("class_id"),
                "", intent.getStringExtra("sec"), intent.getStringExtra("sort_by"));


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupDialog keeps the instance that the later save callbacks dismiss.
                popupDialog = PopupDialog.getInstance(AttendacneEntryActivity.this);
                PopupDialog.getInstance(AttendacneEntryActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // The values are read from the fields at click time, so the save uses whatever the
                // header fields show at that moment.
                String tempAcadYear = acadYear.getText().toString();
                String tempExamId = examId.getText().toString();
                String tempClassId = classId.getText().toString();
                String tempSection = section.getText().toString();
                String tempSchoolDays = schoolDays.getText().toString();

                // The section condition is added only when a section is set. For example, with
                // section "" the statement deletes rows for every section of that year, class and
                // exam. Every value goes through Site.escapeSql before it is placed in quotes.
                String deleteQueryStr = "delete from exam_attendence where acad_year='"+ Site.escapeSql(tempAcadYear)+"' and class_id='"+ Site.escapeSql(tempClassId) +"' and exam_id='"+ Site.escapeSql(tempExamId) +"'" + (!tempSection.isEmpty() ? " and section='"+ Site.escapeSql(tempSection) +"'" : "");
                // This statement has no section condition, so the school-days value applies to the
                // exam schedule of the whole class.
                String updateQueryStr = "update exam_schedule set school_days='"+ Site.escapeSql(tempSchoolDays) +"' where acad_year='"+ Site.escapeSql(tempAcadYear)+"' and class_id='"+ Site.escapeSql(tempClassId) +"' and exam_id='"+ Site.escapeSql(tempExamId) +"'";

                // Counters start at zero so that updateAttendence can compare its success count
                // with the row count that getListItems sets.
                length = 0;
                count = 0;
                deleteQuery(tempAcadYear, tempExamId, tempClassId, tempSection, deleteQueryStr, updateQueryStr);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Posts the six filter values to apiLoadAttendance and builds one model per element of the
     * "markentries" array. Every element must have roll_no, adm_id, studentName and attendence.
     * Because the try block wraps the whole loop, one missing key ends parsing and no adapter is
     * set.
     */
    private void loadAttendance(final String acadYear, final String examId, final String classId, final String facultyId, final String sectionId, final String sortBy) {
        popupDialog = PopupDialog.getInstance(AttendacneEntryActivity.this);
        PopupDialog.getInstance(AttendacneEntryActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        final ArrayList<ModelAttendanceEntryList> attendEntryLists = new ArrayList<>();

        // A new queue is created here. attendanceFound, getAttendance and updateAttendence reuse
        // the queue field and do not create one, so this method or deleteQuery must run before
        // them.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiLoadAttendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The popup is dismissed before parsing, so a JSON failure below does not leave
                // the progress indicator on screen.
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When success is false nothing is shown: the list and the school-days field
                    // stay as they were, and no message appears.
                    if (jsonObject.getBoolean("success")) {
                        String tempSchoolDays = jsonObject.getString("school_days");
                        schoolDays.setText(tempSchoolDays);
                        JSONArray jsonArray = jsonObject.getJSONArray("markentries");
                        length = 0;
                        count = 0;
                        // An empty array leaves the adapter unchanged and length at 0.
                        if (jsonArray.length() > 0) {
                            length = jsonArray.length();
                            // Filter clause in the form that attendanceFound and getAttendance
                            // expect. It starts with " and " because it is added after an adm_id
                            // condition.
                            String filterByClass = " and acad_year='"+ Site.escapeSql(acadYear) +"' and  class_id='"+ Site.escapeSql(classId) +"' and exam_id='"+ Site.escapeSql(examId) +"'";
                            for(int i=0; i < jsonArray.length(); i++) {
                                JSONObject tempJsonObject = jsonArray.getJSONObject(i);

                                final String rollNo = tempJsonObject.getString("roll_no");
                                final String admId = tempJsonObject.getString("adm_id");
                                final String studentName = tempJsonObject.getString("studentName");
                                final String attendance = tempJsonObject.getString("attendence");
                                attendEntryLists.add(new ModelAttendanceEntryList(rollNo, admId, studentName, attendance));
                            }

                            AttendanceEntryListAdapter attendanceEntryListAdapter = new AttendanceEntryListAdapter(AttendacneEntryActivity.this, attendEntryLists);
                            attendanceEntryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            attendanceEntryListView.setAdapter(attendanceEntryListAdapter);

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
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String>getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("acad_year", acadYear);
                map.put("class_id", classId);
                map.put("exam_id", examId);
                map.put("faculty_id", facultyId);
                map.put("section_id", sectionId);
                map.put("sortBy", sortBy);
                return map;
            }
        };
        queue.add(request);
        // The queue's response cache is cleared right after the request is added.
        queue.getCache().clear();
    }

    /**
     * Asks apiCountRecord whether exam_attendence has a row for this student under the given
     * filter, and calls getAttendance only when success is true. For example, admId "12" gives
     * "...where adm_id='12'  and acad_year=..." once the filter is added.
     */
    private void attendanceFound(final String admId, final String filterByClass) {
        final String queryString = "select * from exam_attendence where adm_id='"+ admId +"' "+ filterByClass;

        request = new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {

                        getAttendance(admId, filterByClass);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("queryString", queryString);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Fetches the newest attendence value for one student, using "order by id desc limit 1". Each
     * non-empty result increments count and appends to attendanceArray. The list is rebuilt only
     * when count reaches length.
     */
    private void getAttendance(final String admId, final String filterByclass) {
        final String queryString2 = "select attendence from exam_attendence where adm_id='"+ admId +"' "+ filterByclass +" order by id desc limit 1";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A success response with an empty data array does not change count.
                        if(jsonArray.length() > 0) {
                            count++;
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                            String tempAttendence = jsonObject2.getString("attendence");
                            attendanceArray.add(tempAttendence);

                            // Row i takes roll, admission id and name from attendEntryLists[i] and
                            // attendance from attendanceArray[i]. For example, with length 3 the
                            // first two responses empty the list, and the third builds all 3 rows
                            // and closes the progress popup.
                            if(count == length) {
                                ArrayList<ModelAttendanceEntryList> tempModelAttendanceEntryLists = new ArrayList<>();


                                tempModelAttendanceEntryLists.clear();
                                for(int i=0; i < attendEntryLists.size(); i++) {
                                    tempModelAttendanceEntryLists.add(new ModelAttendanceEntryList(attendEntryLists.get(i).getRollNo(), attendEntryLists.get(i).getAdmId(), attendEntryLists.get(i).getStudentName(), attendanceArray.get(i).toString()));
                                }

                                AttendanceEntryListAdapter attendanceEntryListAdapter = new AttendanceEntryListAdapter(AttendacneEntryActivity.this, tempModelAttendanceEntryLists);
                                attendanceEntryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                attendanceEntryListView.setAdapter(attendanceEntryListAdapter);
                                popupDialog.dismissDialog();
                            } else {
                                // The list stays empty until the last expected response arrives.
                                attendanceEntryListView.setAdapter(null);
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("queryString", queryString2);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * First step of the save chain. It creates a fresh queue and posts the delete statement to
     * apiRunQuery. On success it passes the school-days statement on to updateQuery. On a false
     * success flag it closes the popup without a message, and on a network error it closes the
     * popup and shows a toast.
     */
    private void deleteQuery(final String acadYear, final String examId, final String classId, final String section, final String queryString, final String queryString2) {
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        updateQuery(acadYear, examId, classId, section, queryString2);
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
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError  {
                Map<String,String> map = new HashMap<>();
                map.put("queryString", queryString);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second step of the save chain. It reuses the queue that deleteQuery created and runs the
     * school-days update. Only after that succeeds does getListItems send the per-student updates.
     */
    private void updateQuery(final String acadYear, final String examId, final String classId, final String section, final String queryString) {
        request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        getListItems(acadYear, examId, classId, section);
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
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError  {
                Map<String,String> map = new HashMap<>();
                map.put("queryString", queryString);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Sets length to the number of list rows, then sends one updateAttendence request per row. The
     * requests are queued together and their responses can arrive in any order. With zero rows no
     * response will ever come, so the popup is closed here.
     */
    private void getListItems(final String acadYear, final String examId, final String classId, final String section) {
        length = attendanceEntryListView.getCount();
        if (length == 0) {
            popupDialog.dismissDialog();
        }
        for(int i=0; i < attendanceEntryListView.getCount(); i++) {
            // Values are taken from the row views. An on-screen row gives what it currently
            // displays, and an off-screen row is built fresh from the adapter for that position.
            View view = getViewByPosition(i, attendanceEntryListView);
            TextView admIdView = (TextView) view.findViewById(R.id.adm_id);
            TextView attendanceView = (TextView) view.findViewById(R.id.attendance);
            String admIds = admIdView.getText().toString();
            String attendanceStr = attendanceView.getText().toString();

            updateAttendence(acadYear, examId, classId, section, admIds, attendanceStr);
        }
    }

    // Returns the visible row view if on screen, otherwise builds one from the adapter
    public View getViewByPosition(int pos, ListView listView) {
        // Maps a list position to a child index. For example, with first visible 5 and 4 children,
        // last is 8. Position 7 returns child 2, and position 10 is built by the adapter with no
        // view to reuse.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts one student's attendance to apiUpdateAttendance. Each success increments count, and
     * when count equals length from getListItems the progress popup closes and a confirmation
     * alert appears. For example, with 30 rows the alert follows the 30th success. A failed row
     * closes the popup and shows a toast, while requests already queued still run.
     */
    private void updateAttendence(final String acadYear, final String examId, final String classId, final String section, final String admId, final String attendance) {
        request = new StringRequest(Request.Method.POST, apiUpdateAttendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        count++;
                        // The equality check runs the alert block at most once per save. If any
                        // row fails, count stays below length and no alert is shown.
                        if(count == length) {
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(AttendacneEntryActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Attendence Sucessfully Saved !!!")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            // Dismissing the alert only closes it; the activity
                                            // stays open with the current list.
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(AttendacneEntryActivity.this, "Fail to save attendance..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(AttendacneEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError  {
                Map<String,String> map = new HashMap<>();
                map.put("acad_year", acadYear);
                map.put("class_id", classId);
                map.put("exam_id", examId);
                map.put("adm_id", admId);
                map.put("section_id", section);
                map.put("attendence", attendance);
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
}
