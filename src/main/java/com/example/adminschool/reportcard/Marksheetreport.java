/*
 * Builds a printable report card for one student and exam. The header comes from the
 * "loginDetails" preferences, and the student fields come from the intent extras. It then runs two
 * chained POST requests through MySingleton's queue. The student-info response fills roll number,
 * class and year, and stores class_id and acad_year in fields. It then calls showMarks, which
 * sends those fields with exam_id and adm_id, fills the subject list padded to ten rows, and fills
 * the totals. One ProgressDialog is shown in onCreate and dismissed by the success paths; failure
 * paths only change its message, so it stays on screen.
 */
package com.example.adminschool.reportcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Marksheetreport extends AppCompatActivity {
    SharedPreferences pref;
    /**
     * Student-info endpoint; takes adm_id and returns a "studentacads" array.
     */
    public static final String apiURL = Server.project_server[0] + "api/StudentAcad/studentInfo.php"; // URL to call
    /**
     * Marks endpoint; takes acad_year, exam_id, class_id and adm_id and returns "reportContent"
     * rows plus totals.
     */
    public static final String apiURLExam = Server.project_server[0] + "api/ResultProcess/examMarks.php"; // URL to call
    /**
     * Reassigned by showMarks, so after the first response it holds the marks request, not the
     * info request.
     */
    public StringRequest stringRequest;
    TextView lblOrgName, lblOrgAddress ;
    TextView exam ,stdName, stdRedgNo,stdClass, stdRollNo ;
    TextView totalFM,totalPM, totalTH, totalPR, totalTOTAL, percentage,result, division, rank;

    // progress dialog shown while the report card is loading
    public ProgressDialog pDialog;
    public ListView lv;
    /**
     * class_id starts from the intent and is overwritten by each student-info record; acad_year is
     * set only by that response, so showMarks must not run before it.
     */
    String exam_id, class_id, acad_year, adm_id;
    String exam_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marksheetreport);

        //get data
        pref = this.getSharedPreferences("loginDetails", 0);
        lblOrgName = (TextView) findViewById(R.id.lblOrgName);
        lblOrgAddress = (TextView) findViewById(R.id.lblOrgAddress);

        exam = (TextView) findViewById(R.id.exam);
        stdName = (TextView) findViewById(R.id.stdName);
        stdRedgNo = (TextView) findViewById(R.id.stdRegNo);
        stdClass = (TextView) findViewById(R.id.stdClass);
        stdRollNo = (TextView) findViewById(R.id.stdRollNo);

        totalFM = (TextView) findViewById(R.id.totalFM);
        totalPM = (TextView) findViewById(R.id.totalPM);
        totalTH = (TextView) findViewById(R.id.totalTH);
        totalPR = (TextView) findViewById(R.id.totalPR);
        totalTOTAL = (TextView) findViewById(R.id.totalTOTAL);
        percentage = (TextView) findViewById(R.id.percentage);
        result = (TextView) findViewById(R.id.result);
        division = (TextView) findViewById(R.id.division);
        rank = (TextView) findViewById(R.id.rank);

        lv = (ListView) findViewById(R.id.report_card_list);
        lblOrgName.setText(pref.getString("orgName", null));
        lblOrgAddress.setText(pref.getString("orgAddress",null));

        Intent intent = getIntent();
        exam.setText(intent.getStringExtra("exam_name"));
        stdName.setText(intent.getStringExtra("student_name"));
        stdClass.setText(intent.getStringExtra("class_name"));
        // adm_id is both shown as the registration number and used as the key for both requests.
        stdRedgNo.setText(intent.getStringExtra("adm_id"));
        adm_id = intent.getStringExtra("adm_id");
        exam_name = intent.getStringExtra("exam_name");
        exam_id = intent.getStringExtra("exam_id");
        class_id = intent.getStringExtra("class_id");
        //student info request
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Attempting Student Info...");
        pDialog.setIndeterminate(false);
        // The user can cancel the dialog with back, but the requests already queued still complete
        // and update the views.
        pDialog.setCancelable(true);
        pDialog.show();
        stringRequest = new StringRequest(Request.Method.POST, apiURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //converting response to json object
                    JSONObject res = new JSONObject(response);
                    // Compared as a string, so both a JSON boolean true and the text "true" in any
                    // case pass, because getString renders a boolean as "true".
                    if (res.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = res.getJSONArray("studentacads");
                        // Each record calls showMarks, so with two records two marks requests go
                        // out and the views end with the last record's values; with zero records
                        // the dialog is dismissed and no marks are requested.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject studentRes = jsonArray.getJSONObject(i);
                            String rollNo = studentRes.getString("roll_no");
                            String section = studentRes.getString("section");
                            String parentName = studentRes.getString("parent_name");
                            String className = studentRes.getString("class_name");
                            class_id = studentRes.getString("class_id");
                            if (section != null && !section.isEmpty()) {
                                // Section "A" with class "Five" shows "Five - A"; an empty section
                                // leaves the class name alone.
                                className += " - " + section;
                            }
                            stdRollNo.setText(rollNo);
                            stdClass.setText(className);
                            // Exam "Term 1" with acad_year Y shows "Term 1 - Y" in the header.
                            exam.setText(exam_name + " - " + studentRes.getString("acad_year"));
                            acad_year = studentRes.getString("acad_year");
                            showMarks();
                        }
                        // Dismissed as soon as the info loop ends, even though the marks request
                        // started by showMarks may still be loading.
                        pDialog.dismiss();
                    } else {
                        // On an unsuccessful reply the dialog stays open and just shows this text.
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //displaying the error in the dialog
                    pDialog.setMessage("Oops something wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // displaying the error in the dialog
                // Handle error
                pDialog.setMessage("Server API is not connected!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // below line we create a hashmap to pass the data to our server using parameters
                HashMap<String, String> params = new HashMap<String, String>();
                // on below line we are passing our key and value pair to the parameters.
                params.put("adm_id", adm_id);

                // at last we are returning our params.
                return params;
            }
        };

        // below line is to add the string request to the queue.
        MySingleton.getInstance(Marksheetreport.this).addToRequestQueue(stringRequest);


    }

    /**
     * Requests the subject marks for the current acad_year, exam_id, class_id and adm_id, then
     * fills the list with one row per subject padded to ten rows and fills the total, percentage,
     * result and division views.
     */
    private void showMarks() {
        // A new list per call, captured by this call's listener, so repeated calls never share
        // rows.
        ArrayList<ModelReportcard> models = new ArrayList<>();
        stringRequest = new StringRequest(Request.Method.POST, apiURLExam, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //converting response to json object
                    JSONObject res = new JSONObject(response);
                    if (res.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = res.getJSONArray("reportContent");
                        // Values are stored as returned strings; no marks are parsed or summed
                        // here, and the totals come from the server.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject studentRes = jsonArray.getJSONObject(i);
                            String sn = studentRes.getString("sn");
                            String subjectName = studentRes.getString("subject_name");
                            String fm = studentRes.getString("full_mark");
                            String pm = studentRes.getString("pass_mark");
                            String th = studentRes.getString("th");
                            String pr = studentRes.getString("pr");
                            String total = studentRes.getString("total");
                            models.add(new ModelReportcard(sn, subjectName, fm, pm, th, pr, total));

                        }
                        // Pads short tables to ten rows, e.g. 7 subjects add 3 blank rows for 10
                        // in all; 12 subjects add none and show 12. The loop bound stays fixed
                        // because jsonArray is not changed.
                        if ( jsonArray.length() < 10) {
                            for (int i = 0; i < (10 - jsonArray.length()); i++) {
                                models.add(new ModelReportcard("", "", "", "", "", "", ""));
                            }
                        }

                        // Each row uses the reportcard_adapter_table layout, and the adapter reads
                        // the same models list it was given.
                        ReportcardHelper reportcardHelper = new ReportcardHelper(getApplicationContext(),
                                R.layout.reportcard_adapter_table, models);
                        lv.setAdapter(reportcardHelper);
                        // Any missing totals key throws JSONException, which lands in the catch
                        // below after the list may already be set.
                        totalFM.setText(res.getString("totalfm"));
                        totalPM.setText(res.getString("totalpm"));
                        totalTH.setText(res.getString("totalth"));
                        totalPR.setText(res.getString("totalpr"));
                        totalTOTAL.setText(res.getString("totaltotal"));
                        percentage.setText(res.getString("per"));
                        result.setText(res.getString("result"));
                        division.setText(res.getString("division"));

                        // Closes the dialog only after the list and totals are in place.
                        pDialog.dismiss();
                    } else {
                        // The list stays empty and the dialog stays open with this text when the
                        // marks reply is not successful.
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //displaying the error in the dialog
                    pDialog.setMessage("Oops something wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // displaying the error in the dialog
                // Handle error
                pDialog.setMessage("Server API is not connected!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // below line we create a hashmap to pass the data to our server using parameters
                HashMap<String, String> params = new HashMap<String, String>();
                // on below line we are passing our key and value pair to the parameters.
                params.put("acad_year", acad_year);
                // Fields are read when Volley sends the request, so they hold whatever the latest
                // student-info record set.
                params.put("exam_id", exam_id);
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);

                // at last we are returning our params.
                return params;
            }
        };

        // below line is to add the string request to the queue.
        MySingleton.getInstance(Marksheetreport.this).addToRequestQueue(stringRequest);

    }


}
