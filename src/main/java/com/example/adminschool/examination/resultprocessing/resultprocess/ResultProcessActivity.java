/*
 * Runs the result processing screen for one exam, class and optional section: it lists processed
 * results, and on request it re-processes them and ranks the students who passed. Each step is one
 * Volley POST whose success callback starts the next step, so the steps always run in order.
 * Listing goes loadResultList, findResultProcess, loadResult. Processing goes startProcessing, the
 * delete via runQuery, findExamList, then processResult or processResultMulti, then
 * findPassStudent, one rank update per passing student, and finally rankUpdateFinished, which
 * reloads the list. A progress popup is shown at the start of either chain and dismissed at every
 * point where it stops.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultProcessActivity extends AppCompatActivity {

    private static final String apiResultProcessList = Server.project_server[0] + "api/ResultProcess/list.php";
    private static final String apiResultProcessLoadResult = Server.project_server[0] + "api/ResultProcess/loadResult.php";
    /**
     * getData, countRecord and runQuery all take a whole SQL statement in the queryString
     * parameter. The statement is built on the device from escaped field values, so each of these
     * three endpoints runs whatever text this class assembles.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiProcessResult = Server.project_server[0] + "api/ResultProcess/processresult.php";
    private static final String apiProcessResultMulti = Server.project_server[0] + "api/ResultProcess/processresultmulti.php";


//    declare all view elements
    private EditText acadYear, examId, examName, classId, className, section, rankBy, orderBy;
    /**
     * reloadResult repeats the listing chain with the current field values, and startProcessing
     * starts the full re-processing chain.
     */
    private Button reloadResult, startProcessing;
    /**
     * Shows one row per student from loadResult and allows several rows to be checked at once.
     */
    private ListView rpList;

    //    popup dialog
    private PopupDialog popupDialog;

    //    ranking state shared across the requests
    private static int sn = 0;
    /**
     * Holds the rank most recently given, as text, while findPassStudent walks the rows. sn counts
     * the passing students found so far and so is also the number of rank update requests sent.
     * Both are static, so every instance of this activity shares them, and findPassStudent resets
     * them before each scan.
     */
    private static String rank = "";
    /**
     * Counts finished rank update requests, whether each ended in a response or an error.
     * rankUpdateFinished compares it with sn to find when the last update has come back.
     */
    private static int looping = 0;
    private static int passStudentLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills every filter field from the Intent extras and lists results at once. The first
        // load uses the extras directly, while the later loads and processing read the fields, so
        // any edits a user makes are picked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_process);

        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        rankBy = findViewById(R.id.rankBy);
        orderBy = findViewById(R.id.orderBy);
        reloadResult = findViewById(R.id.reloadResult);
        startProcessing = findViewById(R.id.startProcessing);
        rpList = findViewById(R.id.rpList);

        Intent intent = getIntent();
        acadYear.setText(intent.getStringExtra("acad_year"));
        examId.setText(intent.getStringExtra("exam_id"));
        examName.setText(intent.getStringExtra("exam_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        section.setText(intent.getStringExtra("sec"));
        rankBy.setText(intent.getStringExtra("rank_by"));
        orderBy.setText(intent.getStringExtra("order_by"));

//        load the result list from api
        loadResultList(intent.getStringExtra("acad_year"), intent.getStringExtra("exam_id"), intent.getStringExtra("class_id"),
                intent.getStringExtra("sec"), intent.getStringExtra("order_by"), "");

//        event on reloading result process list data
        reloadResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the current field text rather than the original extras. It passes an empty
                // done flag, so the reloaded rows are not marked as freshly processed.
                String acadYearStr = acadYear.getText().toString();
                String examIdStr = examId.getText().toString();
                String classIdStr = classId.getText().toString();
                String secId = section.getText().toString();
                String ordereBy = orderBy.getText().toString();

                loadResultList(acadYearStr, examIdStr, classIdStr,
                        secId, ordereBy, "");
            }
        });

//        event on click start processing button
        startProcessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Processing deletes the stored result_process rows for this scope before it
                // rebuilds and re-ranks them.
                startProcessing();
            }
        });
    }

    //    method for load result list
    private void loadResultList(String acad_year, String exam_id, String class_id, String sec, String order_by, String done) {
//        show popup dialog
        popupDialog = PopupDialog.getInstance(this);
        // Stays up across all the chained requests. Only the callback that ends the chain
        // dismisses it, whether by success, empty data or failure.
        PopupDialog.getInstance(this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A one-element array lets the anonymous listener below write a value, since captured
        // locals must be effectively final.
        String[] addForExamCr = {""};
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Sends a first request to list.php. The result_process lookup only goes ahead when this
        // returns success with a non-empty resultprocess array.
        StringRequest strReq = new StringRequest(Request.Method.POST, apiResultProcessList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with success false ends the chain and leaves the list view as it
                    // was.
                    if (jsonObject.getBoolean("success")) {
                        final JSONArray rpData = jsonObject.getJSONArray("resultprocess");
                        if (rpData.length() > 0) {
                            // getString throws JSONException when a row lacks one of these keys,
                            // which sends control to the catch, shows the failure toast and ends
                            // the chain.
                            for (int i = 0; i < rpData.length(); i++) {
                                final JSONObject hold = rpData.getJSONObject(i);
                                String subject_name = hold.getString("subject_name");
                                String full_mark = hold.getString("full_mark");
                                String pass_mark = hold.getString("pass_mark");
                            }
//                            for exam_id check or section_id check
                            addForExamCr[0] = "";
                            // Builds the tail of the condition for the count query. With acad_year
                            // Y, class_id C and an empty section it gives " and acad_year ='Y' and
                            // class_id='C'". With section S it also appends " and section_id='S'".
                            if (sec.isEmpty()) {
                                addForExamCr[0] = " and acad_year ='"+Site.escapeSql(acad_year)+"' and class_id='"+Site.escapeSql(class_id)+"'";
                            } else {
                                addForExamCr[0] = " and acad_year ='"+Site.escapeSql(acad_year)+"' and class_id='" + Site.escapeSql(class_id) + "' and section_id='" + Site.escapeSql(sec) + "'";
                            }
                            // The done flag passes through unchanged, so a reload after processing
                            // still marks rows with "DONE".
                            findResultProcess(acad_year, exam_id, class_id, sec, order_by, addForExamCr[0], done);
                        } else {
                            popupDialog.dismissDialog();
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // faculty_id is sent empty in every request this class makes.
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("exam_id", exam_id);
                params.put("class_id", class_id);
                params.put("faculty_id", "");

                return params;
            }
        };
        requestQueue.add(strReq);
    }

    //    find whether result process data exists
    private void findResultProcess(String acad_year, String exam_id, String class_id, String sec, String order_by, String addForExamcr, String done) {
        // With exam E and the tail above this becomes "select * from result_process where
        // exam_id='E'  and acad_year ='Y' and class_id='C'". countRecord reports in "found"
        // whether such rows exist.
        String cr = "select * from result_process where exam_id='" + Site.escapeSql(exam_id) + "' " + addForExamcr;

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        String found = jsonObject.getString("found");
                        // Only the exact string "1" leads on to loading marks. Any other value
                        // closes the popup and leaves the list view unchanged.
                        if (found.equals("1")) {
                            loadResult(acad_year, exam_id, class_id, sec, order_by, done);
                        } else {
                            popupDialog.dismissDialog();
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", cr);

                return params;
            }
        };
        requestQueue.add(strReq);
    }


    //    load result
    private void loadResult(String acad_year, String exam_id, String class_id, String sec, String order_by, String done) {

        // A fresh list for each call, so rows from an earlier load never mix into the new adapter.
        final ArrayList<ModelResultProcessList> rpDataLists = new ArrayList<>();
        rpDataLists.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiResultProcessLoadResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        final JSONArray markData = jsonObject.getJSONArray("marks");
                        if (markData.length() > 0) {
                            for (int i = 0; i < markData.length(); i++) {
                                final JSONObject hold = markData.getJSONObject(i);
                                String roll_no = hold.getString("roll_no");
                                String studentName = hold.getString("studentName");
                                String per = hold.getString("per");
                                String ranked = hold.getString("ranked");

                                // Every row gets the same done flag. It is "DONE" when the load
                                // follows processing and empty otherwise.
                                rpDataLists.add(new ModelResultProcessList(roll_no, studentName, per, ranked, done));
                            }
                            ResultProcessListAdapter rpDataAdp = new ResultProcessListAdapter(ResultProcessActivity.this, rpDataLists);
                            // A new adapter replaces the old one, so the checked rows are reset on
                            // every load.
                            rpList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            rpList.setAdapter(rpDataAdp);
                            popupDialog.dismissDialog();
                        } else {
                            // With no marks the adapter is removed, which empties the list view
                            // instead of showing stale rows.
                            rpList.setAdapter(null);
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
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("exam_id", exam_id);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("section_id", sec);
                params.put("orderby", order_by);
                // Passes the section and the order field from the screen, and always sends
                // subject_group_id "0".
                params.put("subject_group_id", "0");

                return params;
            }
        };
        requestQueue.add(strReq);
    }


//    ========================== starting process ===================================================

    private void startProcessing() {
        //        show popup dialog
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this).setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Reads the filters from the fields, so processing uses whatever the user has left in
        // them. rank_by is read here but does not reach any request.
        String acad_year = acadYear.getText().toString();
        String exam_id = examId.getText().toString();
        String class_id = classId.getText().toString();
        String sec = section.getText().toString();
        String order_by = orderBy.getText().toString();
        String rank_by = rankBy.getText().toString();

        // cr is a condition tail that findPassStudent appends after its acad_year test. For class
        // C, exam E and section S it reads " and class_id='C' and exam_id='E' and section_id='S'
        // order by total desc". The descending total order is what makes the first passing student
        // rank 1.
        String cr, dltQr;

//        criteria for reading the processed result ordered by total
        cr =  " and class_id='"+Site.escapeSql(class_id)+"' and exam_id='"+Site.escapeSql(exam_id)+"'" + (sec.isEmpty() ? "" : " and section_id='"+Site.escapeSql(sec)+"'") + "  order by total desc";

//        delete query for result_process data deleting
        if (sec.isEmpty()){
            // Clears the stored results for year, exam and class, narrowed to the section when one
            // is given, so that processing rebuilds them from scratch. This statement then goes to
            // the seven-argument runQuery, whose success starts findExamList.
            dltQr = "delete from result_process where acad_year='"+Site.escapeSql(acad_year)+"' and exam_id='"+Site.escapeSql(exam_id)+"' and class_id='"+Site.escapeSql(class_id)+"'";
        }else {
            dltQr = "delete from result_process where acad_year='"+Site.escapeSql(acad_year)+"' and exam_id='"+Site.escapeSql(exam_id)+"' and class_id='"+Site.escapeSql(class_id)+"' and section_id='"+Site.escapeSql(sec)+"'";
        }

//        run delete query
        runQuery(acad_year, exam_id, class_id, sec, order_by, dltQr, cr);
    }

    //    run a query
    private void runQuery(String acad_year, String exam_id, String class_id, String sec, String order_by, String queryStr, String cr) {
        // This seven-argument overload is used only for the delete. On success it continues to
        // findExamList, and on success false or a reply that is not JSON it stops. The
        // six-argument overload further down serves the rank updates instead.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        findExamList(acad_year, exam_id, class_id, sec, order_by, cr);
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
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryStr);

                return params;
            }
        };
        requestQueue.add(strReq);
    }


//    find exam list from final_config
    private void findExamList(String acad_year, String exam_id, String class_id, String sec, String order_by, String cr) {
        // Looks for final_config rows for this class, year and main_exam_id E, that is, for
        // whether this exam combines other exams.
        String for_exam_id =  " and main_exam_id='"+Site.escapeSql(exam_id)+"' and acad_year='"+Site.escapeSql(acad_year)+"'";
        String cr2 = "select * from final_config where class_id='"+Site.escapeSql(class_id)+"' "+ for_exam_id;

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        final JSONArray groupData =  jsonObject.getJSONArray("data");

                        // Any matching row selects multi-exam processing, while no rows select
                        // single-exam processing. Both paths then continue into findPassStudent
                        // with the same cr.
                        if (groupData.length() > 0) {
//                            process result for multi
                            processResultMulti(acad_year, exam_id, class_id, sec, order_by, cr);
                        }else {
//                            process result start for single
                            processResult(acad_year, exam_id, class_id, sec, order_by, cr);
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
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", cr2);

                return params;
            }
        };
        requestQueue.add(strReq);
    }

//    process result for single exam subject
    private void processResult(String acad_year, String exam_id, String class_id, String sec, String order_by, String cr) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiProcessResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server builds the result_process rows for this scope. Ranking follows
                    // only after that.
                    if (jsonObject.getBoolean("success")) {

                        findPassStudent( acad_year, exam_id, class_id, sec, order_by, cr );

                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON still moves on to ranking, whereas a JSON reply
                    // with success false stops the chain.
                    findPassStudent( acad_year, exam_id, class_id, sec, order_by, cr );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("exam_id", exam_id);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("section_id", sec);
                return params;
            }
        };
//        long timeout with a single retry
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f
        ));
        // With the retry policy above, the first attempt may wait 500,000 ms, which is 500 s.
        // Volley's backoff adds the current timeout times 1.0, so the one retry may wait 1,000,000
        // ms.
        requestQueue.add(strReq);
    }

//    process result for multiple exams
    private void processResultMulti(String acad_year, String exam_id, String class_id, String sec, String order_by, String cr) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiProcessResultMulti, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {

                        // Takes the same path as single-exam processing. Once the server reports
                        // success, ranking starts from the rebuilt rows.
                        findPassStudent( acad_year, exam_id, class_id, sec, order_by, cr );
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As in processResult, a reply that is not JSON still moves on to ranking.
                    findPassStudent( acad_year, exam_id, class_id, sec, order_by, cr );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("exam_id", exam_id);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("section_id", sec);
                return params;
            }
        };
//        long timeout with a single retry
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f
        ));
        requestQueue.add(strReq);
    }


    //    find pass student
    private void findPassStudent(String acad_year, String exam_id, String class_id, String sec, String order_by, String addForExamcr) {
        // Resets the shared counters before the scan, so counts from an earlier run cannot end
        // this run early.
        sn = 0;
        rank = "";
        looping = 0;
        // With year Y and the cr from startProcessing this reads "select * from result_process
        // where acad_year='Y'  and class_id='C' and exam_id='E' order by total desc". Rows
        // therefore arrive highest total first.
        String cr = "select * from result_process where acad_year='"+Site.escapeSql(acad_year)+"' "+addForExamcr;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        final JSONArray passStudent = jsonObject.getJSONArray("data");
                        if (passStudent.length() > 0) {
                            for (int i = 0; i < passStudent.length(); i++) {
                                final JSONObject hold = passStudent.getJSONObject(i);
                                // getInt throws JSONException when a row lacks result or id. Any
                                // update requests already sent still complete and lead to the
                                // reload.
                                int result = hold.getInt("result");
                                int id = hold.getInt("id");
                                // Only rows with result 1 are numbered, and failed rows are
                                // skipped without using up a rank. For example, rows A (result 1),
                                // B (0) and C (1) give A rank 1 and C rank 2, and sn ends at 2.
                                if (result == 1) {
                                    sn++;
                                    rank = String.valueOf(sn);

                                    // generate the ranking update query
                                    String rankUpdateQr = "update result_process set ranked='"+rank+"' where id="+id;

                                    // One request goes out per passing student, and equal totals
                                    // still get different ranks. Volley delivers responses on the
                                    // main thread after this loop returns, so sn is final before
                                    // any rankUpdateFinished runs.
                                    runQuery(acad_year, exam_id, class_id, sec, order_by, rankUpdateQr);

                                }
                            }
                        }
                        // With no passing student no update was sent and rankUpdateFinished will
                        // never run, so the list is reloaded here to end the chain.
                        if (sn == 0) {
                            popupDialog.dismissDialog();
                            loadResultList(acad_year, exam_id, class_id, sec, order_by, "DONE");
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only when nothing was sent is the popup closed here. Otherwise the pending
                    // updates close it through rankUpdateFinished.
                    if (sn == 0) {
                        popupDialog.dismissDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", cr);

                return params;
            }
        };
        requestQueue.add(strReq);
    }

    //    run a rank update query
    private void runQuery(String acad_year, String exam_id, String class_id, String sec, String order_by, String queryStr) {
        // The response body is ignored. A success, a failure reply or a network error each count
        // once towards the total, so that the reload happens even when some updates fail.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // every answer, saved or not, counts towards the rank updates
                rankUpdateFinished(acad_year, exam_id, class_id, sec, order_by);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                rankUpdateFinished(acad_year, exam_id, class_id, sec, order_by);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryStr);

                return params;
            }
        };
        requestQueue.add(strReq);
    }

    //    count a finished rank update request
    private void rankUpdateFinished(String acad_year, String exam_id, String class_id, String sec, String order_by) {
        // Each finished rank update adds one. With sn at 2, the first return brings looping to 1
        // and waits, and the second brings it to 2, which closes the popup and reloads.
        looping++;
        // all rank updates finished, reload the result list
        if (looping == sn) {
            popupDialog.dismissDialog();
            // Reloading with "DONE" shows the newly ranked rows, each marked as processed.
            loadResultList(acad_year, exam_id, class_id, sec, order_by, "DONE");
        }
    }
}
