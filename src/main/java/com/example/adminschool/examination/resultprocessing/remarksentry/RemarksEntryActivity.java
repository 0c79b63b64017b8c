/*
 * Shows one row per student for an exam, class and section taken from the launching intent, lets
 * the user pick a remark for each, and saves them through a chain of POST requests. Loading runs
 * loadRemarks, which fetches the students and their stored remarks, and then getRemarks, which
 * fetches the remark choices and builds the adapter rows. Saving runs deleteQuery to clear the
 * existing remarks, then getListItems, which reads every row's spinner and sends one updateRemarks
 * request per row. The fields queue, request, length, count and popupDialog are shared across
 * these callbacks, so each step relies on the one before it having set them.
 */
package com.example.adminschool.examination.resultprocessing.remarksentry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarksEntryActivity extends AppCompatActivity {

    /**
     * Each endpoint is the first entry of Server.project_server followed by a relative script
     * path. Every request sent here is a POST with form parameters.
     */
    private static final String apiLoadAttendance = Server.project_server[0] + "api/ResultProcess/loadAttendence.php";
    private static final String apiLoadRemaksList = Server.project_server[0] + "api/remarks/list.php";
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiUpdateRemarks = Server.project_server[0] + "api/ResultProcess/updateRemarks.php";

    /**
     * A new queue is created in loadRemarks and in deleteQuery. getRemarks and updateRemarks add
     * to whatever queue is current, so they must run after one of those two.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * In getRemarks, length is the number of remark choices received. During a save, length is the
     * number of list rows and count is the number of updates that have succeeded so far.
     */
    private int length = 0;
    private int count = 0;

    private ListView remarksEntryListView;
    private EditText acadYear, examId, examName, classId, className, section, sortBy;
    private Button btnSave, btnClose;
    private PopupDialog popupDialog;

    /**
     * rmksEntryLists and savedRemarks are parallel lists filled together in loadRemarks, so index
     * x in each refers to the same student. loadRemarks runs only from onCreate, which keeps the
     * indexes aligned.
     */
    ArrayList<ModelRemarksEntryList> rmksEntryLists;
    /**
     * Remark choices shared by every row's spinner, with a blank entry inserted at index 0 once
     * all choices have arrived.
     */
    private ArrayList<String> remarksArray = new ArrayList<>();
    private ArrayList<String> savedRemarks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_entry);

        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        sortBy = findViewById(R.id.sortBy);
        remarksEntryListView = findViewById(R.id.remarksEntryList);
        btnSave = findViewById(R.id.btnSave);
        btnClose = findViewById(R.id.btnClose);

        // Each extra fills a header field and also drives the initial load. The class group is
        // passed as an empty string.
        Intent remarksEntryIntent = getIntent();
        acadYear.setText(remarksEntryIntent.getStringExtra("acad_year"));
        examId.setText(remarksEntryIntent.getStringExtra("exam_id"));
        examName.setText(remarksEntryIntent.getStringExtra("exam_name"));
        classId.setText(remarksEntryIntent.getStringExtra("class_id"));
        className.setText(remarksEntryIntent.getStringExtra("class_name"));
        section.setText(remarksEntryIntent.getStringExtra("sec"));
        sortBy.setText(remarksEntryIntent.getStringExtra("sort_by"));

        loadRemarks(remarksEntryIntent.getStringExtra("acad_year"),
                remarksEntryIntent.getStringExtra("exam_id"),
                remarksEntryIntent.getStringExtra("class_id"),
                "",
                remarksEntryIntent.getStringExtra("sec"),
                remarksEntryIntent.getStringExtra("sort_by"));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays open through the delete and all the updates. It closes
                // on the last success or on the first failure.
                popupDialog = PopupDialog.getInstance(RemarksEntryActivity.this);
                PopupDialog.getInstance(RemarksEntryActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String str_yr = acadYear.getText().toString();
                String str_examId = examId.getText().toString();
                String str_classId = classId.getText().toString();
                String str_section = section.getText().toString();

                String queryString;
                // With a section, only that section's remarks are deleted. With an empty section
                // the filter is dropped, so every section of that class, exam and year is cleared.
                // The same four values are passed on so the updates target the same records.
                if(!str_section.isEmpty()) {
                    queryString = "delete from exam_remarks where acad_year='" + escapeSql(str_yr) + "' and class_id='" + escapeSql(str_classId) + "' and exam_id='" + escapeSql(str_examId) + "' and section_id='" + escapeSql(str_section) + "'";
                } else {
                    queryString = "delete from exam_remarks where acad_year='" + escapeSql(str_yr) + "' and class_id='" + escapeSql(str_classId) + "' and exam_id='" + escapeSql(str_examId) + "'";
                }
                deleteQuery(str_yr, str_examId, str_classId, str_section, queryString);

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemarksEntryActivity.this.finish();
            }
        });
    }

    // Escapes a value placed inside a single-quoted SQL literal.
    private static String escapeSql(String value) {
        // For example, O'Brien becomes O''Brien, and a single backslash becomes two.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Fetches the students and the remark already stored for each one. On success it hands off to
     * getRemarks. Every failure path, or an empty student list, dismisses the progress dialog.
     */
    private void loadRemarks(final String acadYear, final String examId, final String classId, final String classGroup, final String section, final String sortBy) {
        popupDialog = PopupDialog.getInstance(RemarksEntryActivity.this);
        PopupDialog.getInstance(RemarksEntryActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A new list replaces any earlier one. getRemarks reads this field by index to build the
        // adapter rows.
        rmksEntryLists = new ArrayList<>();
        rmksEntryLists.clear();

        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiLoadAttendance,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONArray studentRecords = jsonObject.getJSONArray("markentries");
                                if (studentRecords.length() > 0) {
                                    for (int i = 0; i < studentRecords.length(); i++) {
                                        JSONObject currentRecord = studentRecords.getJSONObject(i);

                                        String rollNo = currentRecord.getString("roll_no");
                                        String admId = currentRecord.getString("adm_id");
                                        String stdName = currentRecord.getString("studentName");

                                        // Count 0 and null remarks are placeholders. getRemarks
                                        // builds new models that carry the real index and the
                                        // choices list.
                                        rmksEntryLists.add(new ModelRemarksEntryList(rollNo, admId, stdName, 0, null));
                                        // The stored remark text is kept for later matching
                                        // against the choices.
                                        savedRemarks.add(currentRecord.getString("remarks"));
                                    }
                                    getRemarks();
                                } else {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RemarksEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("exam_id", examId);
                // faculty_id comes from classGroup, which onCreate passes as an empty string.
                params.put("faculty_id", classGroup);
                params.put("section_id", section);
                params.put("sortBy", sortBy);
                return params;
            }

        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Fetches the remark choices and builds the adapter rows. It uses the queue created in
     * loadRemarks, so it must only be called from there.
     */
    private void getRemarks() {
        length = 0;

        request = new StringRequest(Request.Method.POST, apiLoadRemaksList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                JSONArray remakrs = jsonObject.getJSONArray("remarks");
                                if (remakrs.length() > 0) {
                                    length = remakrs.length();
                                    for (int z = 0; z < remakrs.length(); z++) {
                                        JSONObject remarkObject = remakrs.getJSONObject(z);

                                        String remark = remarkObject.getString("remarks");

                                        // Empty choices are skipped, so the blank inserted at
                                        // index 0 is the only empty entry.
                                        if (!remark.isEmpty()) {
                                            remarksArray.add(remark);
                                        }

                                        // Rows are built only on the last iteration, once every
                                        // choice is in remarksArray. Earlier iterations just
                                        // detach the adapter.
                                        if (z == length - 1) {
                                            ArrayList<ModelRemarksEntryList> rmksEntryLists = new ArrayList<>();
                                            rmksEntryLists.clear();
                                            // The blank first entry is what a student with no
                                            // stored remark, or one missing from the choices, ends
                                            // up selecting.
                                            remarksArray.add(0, "");
                                            for (int x = 0; x < RemarksEntryActivity.this.rmksEntryLists.size(); x++) {
                                                rmksEntryLists.add(new ModelRemarksEntryList(
                                                        RemarksEntryActivity.this.rmksEntryLists.get(x).getRollNo(),
                                                        RemarksEntryActivity.this.rmksEntryLists.get(x).getAdmId(),
                                                        RemarksEntryActivity.this.rmksEntryLists.get(x).getStudentName(),
                                                        Math.max(0, remarksArray.indexOf(savedRemarks.get(x))),
                                                        remarksArray));
                                            }

                                            RemarksEntryListAdapter remarksEntryListAdapter = new RemarksEntryListAdapter(RemarksEntryActivity.this, rmksEntryLists);
                                            // The new adapter replaces the null one set during
                                            // earlier iterations. After this the progress dialog
                                            // is closed.
                                            remarksEntryListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                                            remarksEntryListView.setAdapter(remarksEntryListAdapter);

                                            popupDialog.dismissDialog();
                                        } else {
                                            remarksEntryListView.setAdapter(null);
                                        }
                                    }
                                } else {
                                    popupDialog.dismissDialog();
                                }
                            } else {
                                popupDialog.dismissDialog();
                            }
                        }catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            popupDialog.dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RemarksEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        });

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Sends the prepared delete statement as a form parameter and, on success, starts writing the
     * current selections. It creates the queue that updateRemarks later reuses.
     */
    private void deleteQuery(final String acadYear, final String examId, final String classId, final String section, final String queryString) {
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiRunQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // The delete must succeed before any update is sent. On failure
                                // nothing is written and the dialog closes.
                                getListItems(acadYear, examId, classId, section);
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            popupDialog.dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RemarksEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", queryString);
                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Resets the save progress counters and sends one update per list row, using each row's
     * admission id and selected spinner text.
     */
    private void getListItems(String acadYear, String examId, String classId, String sectionId) {
        length = remarksEntryListView.getCount();
        count = 0;
        // With no rows, no update will ever make count reach length, so the dialog is closed here
        // instead.
        if (length == 0) {
            popupDialog.dismissDialog();
        }
        for (int x = 0; x < remarksEntryListView.getCount(); x++) {
            View v = getViewByPosition(x, remarksEntryListView);
            TextView admId = v.findViewById(R.id.adm_id);
            Spinner remarks = v.findViewById(R.id.remarks);

            // The selected remark text is sent, not its index. The blank choice sends an empty
            // string.
            updateRemarks(acadYear, examId, classId, sectionId, admId.getText().toString(), remarks.getSelectedItem().toString());
        }
    }

    /**
     * Returns the on-screen child for a visible position, or a newly built row for one that is
     * scrolled off. Example: first visible position 3 and 5 children give last position 7, so
     * position 5 maps to child 2 and position 9 is rebuilt.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // A rebuilt row shows the model's current count. The adapter writes each selection
            // back into the model, so the rebuilt row reflects the user's latest choice.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts one student's remark. The request goes on the queue created in deleteQuery, and the
     * result feeds the shared count.
     */
    private void updateRemarks(String acadYear, String estmId, String classId, String secId, String admId, String remark) {
        request = new StringRequest(Request.Method.POST, apiUpdateRemarks,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // Each success adds one. Responses may arrive in any order, so
                                // only the total matters.
                                count += 1;

                                // The success alert appears only when every row has succeeded. Any
                                // failed response or error closes the progress dialog without the
                                // alert.
                                if (count == length) {
                                    popupDialog.dismissDialog();
                                    PopupDialog.getInstance(RemarksEntryActivity.this)
                                            .setStyle(Styles.ALERT)
                                            .setHeading("Message")
                                            .setDescription("Remarks Sucessfully saved.")
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    super.onDismissClicked(dialog);
                                                }
                                            });
                                }
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            popupDialog.dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RemarksEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("exam_id", estmId);
                params.put("adm_id", admId);
                params.put("section_id", secId);
                params.put("remarks", remark);
                // comment_id is always sent as an empty string.
                params.put("comment_id", "");
                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

}
