/*
 * Shows a class mark ledger in one of two modes, then turns it into a printable HTML report.
 * onCreate reads the exam and class filters from the launching Intent, and the "ledger_in" extra
 * picks the mode. The matching load method posts the filters, fills the ListView from the returned
 * "marks", then chains a class subject lookup that fires one short-name request per subject into a
 * shared list. Pressing Print chains two settings lookups that build the report heading, then
 * grdToHtml reads every list row back out of its views and starts HtmlViewerActivity with the
 * result. Every network call is asynchronous, so the subject names only reach the report if they
 * have arrived before Print is pressed.
 */
package com.example.adminschool.examination.resultprocessing.markledger;

import android.content.Intent;
import android.os.Bundle;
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
 * Holds the filter fields, the result list and the static state that the asynchronous Volley
 * callbacks share with the report builder.
 */
public class MarkLedgerPerOrGpaActivity extends AppCompatActivity {

    /**
     * Read-only holders for the values passed in the Intent; the Print handler reads class,
     * section, year and exam name back from these fields, not from the Intent.
     */
    private EditText acadYear,examId,examName,classId,className,section,orderBy;
    private Button btnPrint, btnCancel;
    private ListView mlgpaList;

    /**
     * Static, so the chosen mode outlives this activity instance within the process; grdToHtml
     * compares it against GPA and PER to pick the trailing columns.
     */
    private static String PRINT_PROCESS_TYPE = "";
    private static String GPA = "GPA";
    private static String PER = "PER";
    private static final String apiLoadResultGPA = Server.project_server[0]+"api/ResultProcess/loadResultGPA.php";
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    /**
     * Report pieces filled across the callback chain: reportHd on Print, fontsize by
     * getReportHeader, printLogo, logopath and head by getPrintLogo.
     */
    private static String reportHd="", fontsize="", printLogo="",head="", logopath="";
    private static String reportHeader ="";
    /**
     * Subject short names in class order; each index is a column header in grdToHtml and is filled
     * asynchronously by getSubjectShortName.
     */
    private static ArrayList<String> subjectArrayList = new ArrayList<>();
    private static JSONArray markArrayList =null;
    /**
     * nbCols is set from the subject count, nbRows from the list count, and gridWidth from the
     * list's pixel width plus 20, which is the divisor for every header width percentage.
     */
    private static double nbCols=0,nbRows=0,gridWidth=0;
    /**
     * HTML accumulator for the whole report; grdToHtml resets it on each print.
     */
    private static String tbl ="";
    /**
     * Holds the progress dialog shown by the load methods; the response and error listeners
     * dismiss it through this field.
     */
    private PopupDialog popupDialog;
    /**
     * Created by whichever load method runs; the subject lookups reuse it, so they must not run
     * before a load method has set it.
     */
    private RequestQueue queue;
    private StringRequest request;

    /**
     * Requires the "ledger_in" extra, because equals is called on it directly. "1" selects the GPA
     * ledger and "2" the percentage ledger; any other value loads nothing and leaves
     * PRINT_PROCESS_TYPE at whatever an earlier instance set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_ledger_per_or_gpa);

        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        section = findViewById(R.id.section);
        orderBy = findViewById(R.id.orderBy);
        btnPrint = findViewById(R.id.btnPrint);
        btnCancel = findViewById(R.id.btnCancel);
        mlgpaList = findViewById(R.id.mlgpaList);

        // The same extras fill the display fields and the request parameters, so the first query
        // always matches what is shown.
        final Intent intent = getIntent();
        acadYear.setText(intent.getStringExtra("acad_year"));
        examId.setText(intent.getStringExtra("exam_id"));
        examName.setText(intent.getStringExtra("exam_name"));
        classId.setText(intent.getStringExtra("class_id"));
        className.setText(intent.getStringExtra("class_name"));
        section.setText(intent.getStringExtra("sec"));
        orderBy.setText(intent.getStringExtra("order_by"));

        String result = intent.getStringExtra("ledger_in");
        if(result.equals("1")){
            PRINT_PROCESS_TYPE = GPA;
            loadResultGpa(intent.getStringExtra("acad_year"), intent.getStringExtra("exam_id"), intent.getStringExtra("class_id"),
                    intent.getStringExtra("sec"), intent.getStringExtra("order_by"));
        }else if(result.equals("2")){
            PRINT_PROCESS_TYPE = PER;
            loadResultPer(intent.getStringExtra("acad_year"), intent.getStringExtra("exam_id"), intent.getStringExtra("class_id"),
                    intent.getStringExtra("sec"), intent.getStringExtra("order_by"));
        }

        // Builds the class and exam block from the current field text, then starts the heading
        // chain, which ends in grdToHtml opening the viewer.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clsName = className.getText().toString();
                String secName = section.getText().toString();
                String acadYr = acadYear.getText().toString();
                String exm_name = examName.getText().toString();
                // Two-row table with the year on the first row, and the class with the exam
                // right-aligned on the second; for class "Ten" and section "A" the cell reads ":
                // Ten(A)", while an empty section drops the parentheses.
                reportHd = "<table width ='100%'>"+
                        "<tr>"+
                        "<td width='15%'>Acad Year </td><td width='35%'>: "+acadYr+"</td>"+
                        "<td  width='30%' align='right'></td><td width='20%'></td>"+
                        "</tr>"+
                        "<tr>"+
                        "<td width='20%'>Class </td><td width='30%'>: "+clsName+(secName.isEmpty() ? "" : "("+secName+")")+"</td>"+
                        "<td width='50%' align='right'>Exam  :  "+exm_name+"</td>"+
                        "</tr>"+
                        "</table>";
                // The title passed here appears in the black banner label that getPrintLogo
                // appends under the organisation heading.
                getReportHeader("Mark Ledger");
            }
        });
        // Closes the screen without any request.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the filters, shows a non-cancelable progress dialog until a reply or error arrives,
     * and on success lists one row per student using the GPA-side fields final_grade_p and sub1_p
     * through sub20_p.
     */
    private void loadResultGpa(final String acadYear, final String examId, final String class_id, final String secId, final String orderBy){
        // Stores the dialog handle before the request is queued, because both listeners dismiss it
        // through popupDialog.
        popupDialog = PopupDialog.getInstance(MarkLedgerPerOrGpaActivity.this);
        PopupDialog.getInstance(MarkLedgerPerOrGpaActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Final local list captured by the listener; it is filled only inside onResponse, after
        // the request completes.
        final ArrayList<ModelMarkLedgerOrGPAList> resultsList = new ArrayList<>();
        resultsList.clear();

        // A fresh queue for each load; it is kept in the queue field so the follow-up subject
        // requests join it.
        queue = Volley.newRequestQueue(MarkLedgerPerOrGpaActivity.this);
        request = new StringRequest(Request.Method.POST, apiLoadResultGPA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    // A reply that is not JSON, or that lacks "success", "marks" or any of the 24
                    // field names, throws JSONException; the exception is only printed, so the
                    // list stays unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        // Each mark object must carry all twenty subject keys; a missing one
                        // throws and stops the whole loop, so no adapter is set at all.
                        JSONArray jsonArray = jsonObject.getJSONArray("marks");
                        // An empty marks array clears the list, and the subject lookup is skipped.
                        if(jsonArray.length()>0){
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String roll_no = object.getString("roll_no");
                                String studentName = object.getString("studentName");
                                String final_grade_p = object.getString("final_grade_p");
                                String ranked = object.getString("ranked");
                                String sub1_p = object.getString("sub1_p");
                                String sub2_p = object.getString("sub2_p");
                                String sub3_p = object.getString("sub3_p");
                                String sub4_p = object.getString("sub4_p");
                                String sub5_p = object.getString("sub5_p");
                                String sub6_p = object.getString("sub6_p");
                                String sub7_p = object.getString("sub7_p");
                                String sub8_p = object.getString("sub8_p");
                                String sub9_p = object.getString("sub9_p");
                                String sub10_p = object.getString("sub10_p");
                                String sub11_p = object.getString("sub11_p");
                                String sub12_p = object.getString("sub12_p");
                                String sub13_p = object.getString("sub13_p");
                                String sub14_p = object.getString("sub14_p");
                                String sub15_p = object.getString("sub15_p");
                                String sub16_p = object.getString("sub16_p");
                                String sub17_p = object.getString("sub17_p");
                                String sub18_p = object.getString("sub18_p");
                                String sub19_p = object.getString("sub19_p");
                                String sub20_p = object.getString("sub20_p");
                                // The grade text goes into the model's third slot, which the row
                                // layout shows as per_or_gpa; grdToHtml later reads it back from
                                // there.
                                resultsList.add(new ModelMarkLedgerOrGPAList(roll_no,studentName, final_grade_p, ranked, sub1_p, sub2_p, sub3_p, sub4_p, sub5_p, sub6_p, sub7_p, sub8_p, sub9_p, sub10_p,
                                        sub11_p, sub12_p, sub13_p, sub14_p, sub15_p, sub16_p, sub17_p, sub18_p, sub19_p, sub20_p));
                            }
                            MarkLedgerOrGpaListAdapter listAdapter = new MarkLedgerOrGpaListAdapter(MarkLedgerPerOrGpaActivity.this, resultsList);
                            mlgpaList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                            mlgpaList.setAdapter(listAdapter);
                            // Starts the subject header lookup only after rows exist; the column
                            // count it records is subjects + 4 + 1.
                            getMLGpaGridColumnLength(class_id, acadYear);
                        }else{
                            // A failed "success" flag leaves the list as it was, but an empty
                            // successful reply empties it.
                            mlgpaList.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error closes the dialog and shows a short toast; the list is
                // left untouched.
                popupDialog.dismissDialog();
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // faculty_id is always sent empty and subject_group_id always "0"; only year,
                // exam, class, section and ordering vary.
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYear);
                params.put("exam_id", examId);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("section_id", secId);
                params.put("orderby", orderBy);
                params.put("subject_group_id","0");
                return params;
            }
        };
        // The request runs asynchronously; this method returns at once and everything after it
        // happens in the listeners.
        queue.add(request);
        // Empties the queue's response cache right after queueing; the same pair follows every add
        // on this queue.
        queue.getCache().clear();
    }
    /**
     * Same flow and endpoint as loadResultGpa, but it reads the percentage-side fields per and
     * sub1_mark through sub20_mark into the same model and adapter.
     */
    private void loadResultPer(final String acadyr, final String exam, final String clasId, final String section, final String order_by){
        popupDialog = PopupDialog.getInstance(MarkLedgerPerOrGpaActivity.this);
        PopupDialog.getInstance(MarkLedgerPerOrGpaActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        final ArrayList<ModelMarkLedgerOrGPAList> resultsList = new ArrayList<>();
        resultsList.clear();
        queue = Volley.newRequestQueue(MarkLedgerPerOrGpaActivity.this);
        // Posts to the same endpoint and parameters as the GPA load; the two modes differ only in
        // which reply keys are read.
        request = new StringRequest(Request.Method.POST, apiLoadResultGPA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        JSONArray jsonArray = jsonObject.getJSONArray("marks");
                        if(jsonArray.length()>0){
                            // Replaces the static array with an empty one on every non-empty
                            // reply; the loop below adds nothing to it.
                            markArrayList = new JSONArray();
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String roll_no1 = object.getString("roll_no");
                                String studentName = object.getString("studentName");
                                // The percentage text takes the third model slot, so per_or_gpa
                                // holds a percentage in this mode and a grade in the other.
                                String per1 = object.getString("per");
                                String ranked1 = object.getString("ranked");
                                String sub1_mark1 = object.getString("sub1_mark");
                                String sub2_mark1 = object.getString("sub2_mark");
                                String sub3_mark1 = object.getString("sub3_mark");
                                String sub4_mark1 = object.getString("sub4_mark");
                                String sub5_mark1 = object.getString("sub5_mark");
                                String sub6_mark1 = object.getString("sub6_mark");
                                String sub7_mark1 = object.getString("sub7_mark");
                                String sub8_mark1 = object.getString("sub8_mark");
                                String sub9_mark1 = object.getString("sub9_mark");
                                String sub10_mark1 = object.getString("sub10_mark");
                                String sub11_mark1 = object.getString("sub11_mark");
                                String sub12_mark1 = object.getString("sub12_mark");
                                String sub13_mark1 = object.getString("sub13_mark");
                                String sub14_mark1 = object.getString("sub14_mark");
                                String sub15_mark1 = object.getString("sub15_mark");
                                String sub16_mark1 = object.getString("sub16_mark");
                                String sub17_mark1 = object.getString("sub17_mark");
                                String sub18_mark1 = object.getString("sub18_mark");
                                String sub19_mark1 = object.getString("sub19_mark");
                                String sub20_mark1 = object.getString("sub20_mark");
                                resultsList.add(new ModelMarkLedgerOrGPAList(roll_no1, studentName, per1, ranked1, sub1_mark1, sub2_mark1, sub3_mark1, sub4_mark1,
                                        sub5_mark1, sub6_mark1, sub7_mark1, sub8_mark1, sub9_mark1, sub10_mark1, sub11_mark1, sub12_mark1, sub13_mark1, sub14_mark1,
                                        sub15_mark1, sub16_mark1, sub17_mark1, sub18_mark1, sub19_mark1, sub20_mark1));
                            }
                            MarkLedgerOrGpaListAdapter listAdapter = new MarkLedgerOrGpaListAdapter(MarkLedgerPerOrGpaActivity.this, resultsList);
                            mlgpaList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                            mlgpaList.setAdapter(listAdapter);
                            // In this mode the recorded column count is subjects + 3 + 1, one
                            // fewer than the GPA ledger.
                            getMLPerGridColumnLength(clasId, acadyr);
                        }else{
                            mlgpaList.setAdapter(null);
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
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadyr);
                params.put("exam_id", exam);
                params.put("class_id", clasId);
                params.put("faculty_id", "");
                params.put("section_id", section);
                params.put("orderby", order_by);
                params.put("subject_group_id","0");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Fetches the class's subject rows for the year through the generic query endpoint, reserves
     * one slot per subject, then asks for each short name separately.
     */
    private void getMLGpaGridColumnLength(final String class_id, final String acadYr){
        subjectArrayList.clear();
        // Both values go through Site.escapeSql before being quoted into the query string, which
        // is sent as the "queryString" parameter.
        String classWiseSubjectSql = "select * from class_wise_subject where class_id='"+Site.escapeSql(class_id)+"' and acad_year='"+Site.escapeSql(acadYr)+"'";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        JSONArray jsonArray3 = jsonObject.getJSONArray("data");
                        if(jsonArray3.length()>0){
                            // Records the column count: with 6 subjects, (6 + 4) + 1 = 11.
                            nbCols=(jsonArray3.length()+4)+1;

                            for (int j=0; j<jsonArray3.length(); j++){
                                JSONObject object = jsonArray3.getJSONObject(j);
                                String subId = object.getString("subject_id");
                                //-------get subject name
                                subjectArrayList.add("");
                                // The empty placeholder was appended just before this call, so
                                // index j already exists when the name reply calls set(j); replies
                                // can arrive in any order and each still lands in its own column.
                                getSubjectShortName(subId, j);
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
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", classWiseSubjectSql);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Percentage-mode twin of getMLGpaGridColumnLength; it differs only in the column count it
     * stores.
     */
    private void getMLPerGridColumnLength(final String class_id, final String acadYr){
        subjectArrayList.clear();
        String classWiseSubjectSql = "select * from class_wise_subject where class_id='"+Site.escapeSql(class_id)+"' and acad_year='"+Site.escapeSql(acadYr)+"'";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        JSONArray jsonArray3 = jsonObject.getJSONArray("data");
                        if(jsonArray3.length()>0){
                            // With 6 subjects: (6 + 3) + 1 = 10.
                            nbCols=(jsonArray3.length()+3)+1;

                            for (int j=0; j<jsonArray3.length(); j++){

                                JSONObject object = jsonArray3.getJSONObject(j);
                                String subId = object.getString("subject_id");
                                //-------get subject name
                                subjectArrayList.add("");
                                getSubjectShortName(subId, j);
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
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", classWiseSubjectSql);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Looks up one subject's short name and writes it into the reserved index slot; a failed or
     * empty lookup leaves that header as the empty placeholder.
     */
    private void getSubjectShortName(final String subId, final int slot) {
        // subId is placed in the query as received, and only the newest matching row is taken.
        String subSql = "select short_name from subject where id='"+subId+"' order by id desc limit 1";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        if(jsonArray1.length()>0){
                            JSONObject object1 = jsonArray1.getJSONObject(0);
                            String subjectName =object1.getString("short_name");
                            // set, not add, so the position follows class order and not the order
                            // in which replies arrive.
                            subjectArrayList.set(slot, subjectName);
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
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", subSql);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * First step of the heading chain: reads the header font size setting, then always goes on to
     * getPrintLogo when the reply reports success.
     */
    private void getReportHeader(final String headTxt){
        String fontSizeSql = "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1";
        // Uses its own new queue and adds the request without touching the shared queue's cache.
        Volley.newRequestQueue(MarkLedgerPerOrGpaActivity.this).add(new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    boolean success1 = jsonObject1.getBoolean("success");
                    if(success1){
                        JSONArray jsonArray2 = jsonObject1.getJSONArray("data");
                        if(jsonArray2.length()>0){
                            JSONObject object2 = jsonArray2.getJSONObject(0);
                            // If no setting row comes back, fontsize keeps its earlier static
                            // value, which starts as an empty string.
                            fontsize = object2.getString("value_txt");
                        }
                        // Runs even when no font size was found; only a false success flag or a
                        // parse error stops the chain here, leaving Print with no visible result.
                        getPrintLogo(headTxt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", fontSizeSql);
                return params;
            }
        });
    }
    /**
     * Second step: reads the logo flag, builds the organisation heading and the title banner, then
     * calls grdToHtml. Without a print_logo row the chain ends silently and no report opens.
     */
    private void getPrintLogo(final String headTxt){
        String printLogoSql = "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1";
        Volley.newRequestQueue(MarkLedgerPerOrGpaActivity.this).add(new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject2 = new JSONObject(response);
                    boolean success2 = jsonObject2.getBoolean("success");
                    if(success2){
                        JSONArray jsonArray3 = jsonObject2.getJSONArray("data");
                        if(jsonArray3.length()>0){
                            JSONObject object3 = jsonArray3.getJSONObject(0);
                            printLogo = object3.getString("value_txt");
                            // The logo path is fixed on the project server; the flag decides only
                            // whether the image is embedded.
                            logopath = Server.project_server[0]+"resources/images/logo.png";

                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            // Only the exact text "1" embeds the 50x50 logo; any other value keeps
                            // an empty cell of the same height so the centre column still lines
                            // up.
                            if(printLogo.equals("1")){
                                head += "<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                            }
                            else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }

                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+ Site.orgName[0]+"</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>"+Site.orgAddress[0]+"</span><br />";
                            String contact="";
                            // Joins whichever contact details exist: both give "Contact No.: X,
                            // Email: Y", email alone gives "Email: Y", and neither leaves the span
                            // empty.
                            if(!Site.orgContactNo[0].isEmpty()) contact="Contact No.: "+Site.orgContactNo[0];
                            if(!Site.orgEmail[0].isEmpty()){
                                if(contact.isEmpty()) contact="Email: "+Site.orgEmail[0];
                                else contact+=", Email: "+Site.orgEmail[0];
                            }
                            head += "<span height='15px' style='font-size:8;'>"+contact+"</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";

                            // Centred black label with white text that carries the title passed
                            // from the Print handler.
                            head += "<div align='center' width='100%'>"+
                                      "<div style='margin-bottom:2px'>"+
                                        "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;"+
                                            "border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'>"+
                                            " "+headTxt+"</label>"+
                                      "</div></div>";

                            // The heading goes first and the class and exam block from the Print
                            // handler follows it in the report.
                            reportHeader = head;
                            // Any JSONException from building the report is caught by the
                            // surrounding catch and only printed.
                            grdToHtml(reportHeader, reportHd);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MarkLedgerPerOrGpaActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", printLogoSql);
                return params;
            }
        });
    }
    /**
     * Rebuilds the report from what the ListView rows currently display, not from the downloaded
     * JSON, then hands the HTML to the viewer.
     */
    private void grdToHtml(String Header, String HeaderTxt) throws JSONException {
        tbl = "";
        // Rows come from the adapter's count, so every student is printed, including those
        // scrolled off screen.
        nbRows=mlgpaList.getCount();

        // Width percentages divide fixed character counts by this pixel width: for a 1060 px list,
        // gridWidth is 1080 and the roll column gets 8 / 1080 * 100, about 0.74%.
        gridWidth=mlgpaList.getWidth()+20;
        tbl += Header;
        tbl += HeaderTxt;
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:14;'><tr>";
        double wd = 0;
        // With an empty list the loop never runs, so no header or data cells are written.
        for (int rows = 0; rows<nbRows; rows++){

            // Off-screen positions are inflated fresh through the adapter, so each row's text is
            // available whether or not it is visible.
            View itemView = getViewByPosition(rows, mlgpaList);
            TextView roll_no = (TextView) itemView.findViewById(R.id.roll_no);
            TextView std_name = (TextView) itemView.findViewById(R.id.std_name);
            TextView per_or_gpa = (TextView) itemView.findViewById(R.id.per_or_gpa);
            TextView rank = (TextView) itemView.findViewById(R.id.rank);
            TextView sub1 = (TextView) itemView.findViewById(R.id.sub1);
            TextView sub2 = (TextView) itemView.findViewById(R.id.sub2);
            TextView sub3 = (TextView) itemView.findViewById(R.id.sub3);
            TextView sub4 = (TextView) itemView.findViewById(R.id.sub4);
            TextView sub5 = (TextView) itemView.findViewById(R.id.sub5);
            TextView sub6 = (TextView) itemView.findViewById(R.id.sub6);
            TextView sub7 = (TextView) itemView.findViewById(R.id.sub7);
            TextView sub8 = (TextView) itemView.findViewById(R.id.sub8);
            TextView sub9 = (TextView) itemView.findViewById(R.id.sub9);
            TextView sub10 = (TextView) itemView.findViewById(R.id.sub10);
            TextView sub11 = (TextView) itemView.findViewById(R.id.sub11);
            TextView sub12 = (TextView) itemView.findViewById(R.id.sub12);
            TextView sub13 = (TextView) itemView.findViewById(R.id.sub13);
            TextView sub14 = (TextView) itemView.findViewById(R.id.sub14);
            TextView sub15 = (TextView) itemView.findViewById(R.id.sub15);
            TextView sub16 = (TextView) itemView.findViewById(R.id.sub16);
            TextView sub17 = (TextView) itemView.findViewById(R.id.sub17);
            TextView sub18 = (TextView) itemView.findViewById(R.id.sub18);
            TextView sub19 = (TextView) itemView.findViewById(R.id.sub19);
            TextView sub20 = (TextView) itemView.findViewById(R.id.sub20);

            // Zero here makes the first comparison below take the second branch; both branches
            // give the same roll number width.
            double subjUnit = 0;
            String rollNo = roll_no.getText().toString();
            String stdName = std_name.getText().toString();
            String perOrGpa = per_or_gpa.getText().toString();
            String ranked = rank.getText().toString();
            String sub_1 = sub1.getText().toString();
            String sub_2 = sub2.getText().toString();
            String sub_3 = sub3.getText().toString();
            String sub_4 = sub4.getText().toString();
            String sub_5 = sub5.getText().toString();
            String sub_6 = sub6.getText().toString();
            String sub_7 = sub7.getText().toString();
            String sub_8 = sub8.getText().toString();
            String sub_9 = sub9.getText().toString();
            String sub_10 = sub10.getText().toString();
            String sub_11 = sub11.getText().toString();
            String sub_12 = sub12.getText().toString();
            String sub_13 = sub13.getText().toString();
            String sub_14 = sub14.getText().toString();
            String sub_15 = sub15.getText().toString();
            String sub_16 = sub16.getText().toString();
            String sub_17 = sub17.getText().toString();
            String sub_18 = sub18.getText().toString();
            String sub_19 = sub19.getText().toString();
            String sub_20 = sub20.getText().toString();
            // The header row is emitted once, while the first data row is processed, so it comes
            // directly before that row's cells.
            if(rows==0) {

                // Fixed character counts used as relative column units; the roll number unit of 8
                // acts as the minimum width for every later column.
                double rollNoUnit = 8, stdNameUnit = 12, perOrGpaUnit = 10, rankUnit = 4;

                // Both branches yield rollNoUnit / gridWidth * 100.
                if (rollNoUnit < subjUnit) {
                    wd = ((rollNoUnit / gridWidth) * (100));
                } else if (rollNoUnit >= subjUnit) {
                    wd = ((rollNoUnit / gridWidth) * 100);
                }
                tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Roll No.</th>";

                // 12 is at least 8, so the name column takes 12 / gridWidth * 100, 1.11% when
                // gridWidth is 1080.
                if (stdNameUnit < rollNoUnit) {
                    wd = ((rollNoUnit / gridWidth) * 100);
                } else if (stdNameUnit >= rollNoUnit) {
                    wd = ((stdNameUnit / gridWidth) * 100);
                }
                tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Student Name</th>";

                // One header per reserved slot, so an empty string prints for any name whose
                // lookup has not finished.
                int sbtSize = subjectArrayList.size();
                for (int m = 0; m < sbtSize; m++) {
                    if (m < sbtSize) {
                        String subject_name = subjectArrayList.get(m);
                        subjUnit = subject_name.length();

                        // Short names under 8 characters get the roll width: "ENG" (3) uses 8,
                        // while "Mathematics" (11) uses 11 / gridWidth * 100.
                        if (subjUnit < rollNoUnit) {
                            wd = ((rollNoUnit / gridWidth) * (100));
                        } else if (subjUnit >= rollNoUnit) {
                            wd = ((subjUnit / gridWidth) * 100);
                        }
                        tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>" + subject_name + "</th>";
                    }
                }
                // GPA mode adds three trailing headers, percentage mode two, matching the cells
                // appended to each row further down.
                if (PRINT_PROCESS_TYPE.equals(GPA)) {
                    if (perOrGpaUnit < rollNoUnit) {
                        wd = ((rollNoUnit / gridWidth) * (100));
                    } else if (perOrGpaUnit >= rollNoUnit) {
                        wd = ((rollNoUnit / gridWidth) * 100);
                    }
                    tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Avg. GPA</th>";

                    if (perOrGpaUnit < rollNoUnit) {
                        wd = ((rollNoUnit / gridWidth) * (100));
                    } else if (perOrGpaUnit >= rollNoUnit) {
                        wd = ((perOrGpaUnit / gridWidth) * 100);
                    }
                    tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Avg. Grade</th>";

                    if (rankUnit < rollNoUnit) {
                        wd = ((rollNoUnit / gridWidth) * (100));
                    } else if (rankUnit >= rollNoUnit) {
                        wd = ((rankUnit / gridWidth) * 100);
                    }
                    tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Rank</th>";
                } else if (PRINT_PROCESS_TYPE.equals(PER)) {
                    // 3 is below 8, so the Per column and the Rank column both take the roll
                    // number width.
                    double perUnit = 3;
                    if (perUnit < rollNoUnit) {
                        wd = ((rollNoUnit / gridWidth) * (100));
                    } else if (perUnit >= rollNoUnit) {
                        wd = ((perUnit / gridWidth) * 100);
                    }
                    tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Per</th>";

                    if (rankUnit < rollNoUnit) {
                        wd = ((rollNoUnit / gridWidth) * (100));
                    } else if (rankUnit >= rollNoUnit) {
                        wd = ((rankUnit / gridWidth) * 100);
                    }
                    tbl += "<th style='border:1px solid black' width='" + wd + "%' align='center'>Rank</th>";
                }
                // Closes the header row and opens the row that the first student's cells go into.
                tbl += "</tr><tr>";
            }
            // Roll number and name are always written; the subject cells after them depend on
            // their text.
            tbl += "<td style='border:1px solid black' align='right'>" + rollNo + "</td>";
            tbl += "<td style='border:1px solid black' align='left'>" + stdName + "</td>";
            // A subject cell whose text is the literal "null", as a JSON null read through
            // getString becomes, is left out, so a student gets only as many subject cells as
            // subjects with values.
            if(!sub_1.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_1 + "</td>";
            }
            if(!sub_2.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_2 + "</td>";
            }
            if(!sub_3.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_3 + "</td>";
            }
            if(!sub_4.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_4 + "</td>";
            }
            if(!sub_5.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_5 + "</td>";
            }
            if(!sub_6.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_6 + "</td>";
            }
            if(!sub_7.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_7 + "</td>";
            }
            if(!sub_8.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_8 + "</td>";
            }
            if(!sub_9.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_9 + "</td>";
            }
            if(!sub_10.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_10 + "</td>";
            }
            if(!sub_11.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_11 + "</td>";
            }
            if(!sub_12.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_12 + "</td>";
            }
            if(!sub_13.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_13 + "</td>";
            }
            if(!sub_14.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_14 + "</td>";
            }
            if(!sub_15.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_15 + "</td>";
            }
            if(!sub_16.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_16 + "</td>";
            }
            if(!sub_17.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_17 + "</td>";
            }
            if(!sub_18.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_18 + "</td>";
            }
            if(!sub_19.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_19 + "</td>";
            }
            if(!sub_20.equals("null")){
                tbl += "<td style='border:1px solid black' align='right'>" + sub_20 + "</td>";
            }
            // The mode chooses the trailing cells, and their count matches the headers written in
            // the first pass.
            if (PRINT_PROCESS_TYPE.equals(GPA)) {
                tbl += "<td style='border:1px solid black' align='right'>" + perOrGpa + "</td>";
                tbl += "<td style='border:1px solid black' align='center'>" + perOrGpa + "</td>";
                tbl += "<td style='border:1px solid black' align='right'>" + ranked + "</td>";
            } else if (PRINT_PROCESS_TYPE.equals(PER)) {
                tbl += "<td style='border:1px solid black' align='right'>" + perOrGpa + "</td>";
                tbl += "<td style='border:1px solid black' align='right'>" + ranked + "</td>";
            }
            tbl += "</tr>";
        }
        // Closes the grid and appends three signature blanks: Prepared, Checked and Approved.
        tbl += "</table><br /><br />";
        tbl += "<br /><table width='100%' align ='center'>"+
                "<tr>"+
                "<td width:'20%' align ='left'>_____________</br>Prepared By</td>"+
                "<td width:'60%' align ='center'>_____________</br>Checked By</td>"+
                "<td width:'20%' align ='right'>_____________<br />Approved By</td>"+
                "</tr></table>";

        // The HTML is handed over through the static Site slot; the Intent carries only the
        // process label.
        Site.HTML_CONTENT[0] = tbl;
        // Each print opens a new viewer activity on top of this one.
        Intent intent = new Intent(MarkLedgerPerOrGpaActivity.this, HtmlViewerActivity.class);
        intent.putExtra("process", "Mark Ledger");
        startActivity(intent);
    }
    /**
     * Returns a row view that can be read for any adapter position, whether or not it is on
     * screen.
     */
    private View getViewByPosition(int pos, ListView listView) {
        // Visible children cover only the range from the first to the last visible position; for
        // example, first visible 5 and 10 children give a last position of 14.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Positions outside that range have no attached child, so the adapter builds a new view
        // with no recycled convertView.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Child indices start at the first visible position: position 7 with first visible 5
            // gives child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
