/*
 * Prints one student's memory bill for a month that has been billed. On start the screen loads the
 * student's billed months into a spinner, and each selection looks up that month's id. Pressing
 * Print copies the form into static fields and runs a chain of Volley POST requests: font size,
 * logo setting and header, bill lines, billing month and table rows, paid amount, then discount.
 * Each response starts the next request only on success. The last one finishes the HTML and opens
 * it in HtmlViewerActivity through Site.HTML_CONTENT.
 */
package com.example.adminschool.billing.receipt_bill.billprint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.example.adminschool.converters.numbertowords.Currency;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndBilPrintActivity extends AppCompatActivity {


    /**
     * All four endpoints are built once, when the class loads, from Server.project_server[0].
     * apiGetData runs whatever SQL arrives in its queryString parameter, and the header, logo,
     * bill-line, billing-month and discount steps all use it.
     */
    private static final String apiBilledMonthInd = Server.project_server[0]+"api/BillingMahina/getBilledMonthInd.php";
    private static final String apiGetMonthId = Server.project_server[0]+"api/Mahina/getMonthId.php";
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    private static final String apiGetNewpaymentSum = Server.project_server[0]+"api/Billing/getNewPaymentSum.php";

    /**
     * The form boxes hold the student shown on screen. The print chain never reads them directly;
     * it reads the static copies made when Print is pressed.
     */
    protected EditText acadYear, admId, stdName, classId, className, rollNo, section, address, monthId;
    protected Spinner monthName;
    protected Button btnPrint, btnCancel;
    /**
     * These strings are static, so every instance of the activity shares them and they keep their
     * values after the screen closes. The Print handler overwrites them before each run, and every
     * step of the request chain reads them.
     */
    private static String acad_year="", adm_id="", std_name="", class_id="", class_name="", roll_no="", sec="", addr="", bill_date_ad="";
    /**
     * bills and tbl collect the HTML as the chain builds it. claim_bill_id and bill_date_ad come
     * from the first bill line and are sent on to the paid-amount and discount requests.
     */
    private static String billing_month="", claim_bill_id="", month_id="", month_name="", bills="", tbl="";
    /**
     * Holds the fee lines in server order. getBillDetails clears and refills it, and
     * getBilledMonth reads it by index.
     */
    private ArrayList<ModelBillDetails> bill_detail = new ArrayList<>();

    /**
     * The money values are static and are reset inside the step that computes each one. total is
     * set in getBilledMonth, paidAmount in getNewPaymentSum, and discount and netAmount in
     * getDiscountAmount.
     */
    private static double total = 0, paidAmount = 0, discount=0, netAmount = 0;
    private static String inWord = "";

    /**
     * head is rebuilt on every print in getPrintLogo and then copied into reportHeader. fontsize
     * keeps its last value when the font-size setting returns no row.
     */
    private static String reportHeader="", reportName="MEMORY BILL", printLogo="", logopath="", head="", fontsize="";
    /**
     * Sets how many table rows getBilledMonth draws. The count is maxFeeLine minus one.
     */
    private static int maxFeeLine=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ind_bil_print);

        acadYear = (EditText) findViewById(R.id.acadYear);
        admId = (EditText) findViewById(R.id.admId);
        stdName = (EditText) findViewById(R.id.stdName);
        classId = (EditText) findViewById(R.id.classId);
        className = (EditText) findViewById(R.id.className);
        rollNo = (EditText) findViewById(R.id.rollNo);
        section = (EditText) findViewById(R.id.section);
        address = (EditText) findViewById(R.id.address);
        monthId = (EditText) findViewById(R.id.monthId);
        monthName = (Spinner) findViewById(R.id.monthName);
        btnPrint = (Button) findViewById(R.id.btnPrint);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // The launching screen passes the student as string extras. Note that the roll number
        // arrives under the key "rollNo", while the other extras use snake_case keys.
        Intent i = getIntent();
        acadYear.setText(i.getStringExtra("acad_year"));
        admId.setText(i.getStringExtra("adm_id"));
        stdName.setText(i.getStringExtra("std_name"));
        classId.setText(i.getStringExtra("class_id"));
        className.setText(i.getStringExtra("class_name"));
        rollNo.setText(i.getStringExtra("rollNo"));
        section.setText(i.getStringExtra("sec"));
        address.setText(i.getStringExtra("address"));


        // The month lookup uses the intent values directly, not the boxes, so it runs with exactly
        // what the caller passed.
        getBilledMonthName(i.getStringExtra("acad_year"), i.getStringExtra("class_id"), i.getStringExtra("adm_id"));

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is null when the month lookup returned no months, failed, or has
                // not answered yet. In that case nothing is printed.
                if (monthName.getSelectedItem() == null) {
                    Toast.makeText(IndBilPrintActivity.this, "No billed month found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Snapshots the form into the static fields the chain reads. month_id is whatever
                // the month-id lookup last wrote into the monthId box.
                acad_year = acadYear.getText().toString();
                adm_id = admId.getText().toString();
                std_name = stdName.getText().toString();
                class_id = classId.getText().toString();
                class_name = className.getText().toString();
                roll_no = rollNo.getText().toString();
                sec = section.getText().toString();
                addr = address.getText().toString();
                month_id = monthId.getText().toString();
                month_name = monthName.getSelectedItem().toString();
                // Resets the title in case an earlier run changed the shared static field.
                reportName = "MEMORY BILL";
                // Starts the chain. No HTML appears until every request in it has succeeded.
                getReportHeader(reportName);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without printing.
                finish();
            }
        });
    }

    /**
     * Fills the month spinner and installs the selection listener. In this method, acad_year,
     * class_id and adm_id are the parameters, which hide the static fields of the same names.
     */
    protected void getBilledMonthName(String acad_year, String class_id, String adm_id){
        // A new list is built on every call, so months from an earlier lookup are never mixed in.
        ArrayList<String> billed_month_name_list = new ArrayList<String>();
        // Each request gets its own new queue. The same holds in every method below.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiBilledMonthInd, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When success is false the spinner is left unchanged. A JSON error is only
                    // printed to the log.
                    if(jsonObject.getBoolean("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("month");
                        if(jsonArray.length()>0){
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject category_name = jsonArray.getJSONObject(j);
                                // The month name shown in the spinner comes from the "mahina"
                                // field of each row.
                                String bilmonthname = category_name.getString("mahina");
                                billed_month_name_list.add(bilmonthname);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(IndBilPrintActivity.this, android.R.layout.simple_spinner_item, billed_month_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            monthName.setAdapter(adapter);
                        }
                        else{
                            // Removing the adapter leaves no selection, so the Print guard reports
                            // that no billed month was found.
                            monthName.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                params.put("adm_id", adm_id);
                return params;
            }
        };
        queue.add(request);

        // Runs each time a month is selected. This includes the item the spinner selects on its
        // own after the adapter is set. It turns the month name into a month id.
        monthName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name goes into the shared Site.monthName slot, and getParams below
                // reads it back from there.
                Site.monthName[0] = parent.getItemAtPosition(position).toString();
                RequestQueue queue_month = Volley.newRequestQueue(IndBilPrintActivity.this);
                StringRequest request_month = new StringRequest(Request.Method.POST, apiGetMonthId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success")){
                                String monid = jsonObject.getString("month_id");
                                // The month id is written into the monthId box, which Print reads,
                                // and into Site.monthId for other screens. If the lookup fails,
                                // the box keeps its previous value.
                                monthId.setText(monid);
                                Site.monthId[0] = monid;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("month_name", Site.monthName[0]);
                        return params;
                    }
                };
                queue_month.add(request_month);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * First step of the print chain. It reads the header font size from app settings, then calls
     * getPrintLogo with the report name.
     */
    private void getReportHeader(String rptName){
        RequestQueue queue = Volley.newRequestQueue(IndBilPrintActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            JSONObject fontObj = jsonArray.getJSONObject(0);
                            // Only the first row is used. The query already limits the result to
                            // the newest setting row.
                            fontsize = fontObj.getString("value_txt");
                        }
                        // The chain continues even when no font size row exists. In that case the
                        // header uses the previous or empty fontsize.
                        getPrintLogo(rptName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The font size is taken from the 'admit_card_header_fontsize' setting, and only
                // the row with the highest id is used.
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Reads the 'print_logo' setting and builds the header HTML. It shows the logo, the
     * organization name, address and contact line, and a black label with the report name. Then it
     * moves on to the bill lines.
     */
    private void getPrintLogo(String rptName){
        RequestQueue queue = Volley.newRequestQueue(IndBilPrintActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Without a setting row, no header is built and the chain stops here with
                        // no message.
                        if(jsonArray.length()>0){
                            JSONObject logoObj = jsonArray.getJSONObject(0);
                            printLogo = logoObj.getString("value_txt");
                            logopath = Server.project_server[0]+"resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            // Only the exact value "1" shows the logo. Any other value leaves an
                            // empty 50px cell in its place, which keeps the centre column in the
                            // same position.
                            if(printLogo.equals("1")){
                                head += "<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px'></td>";
                            }
                            else{
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";

                            // fontsize is inserted exactly as stored, so the setting must carry
                            // its own unit if one is needed.
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+Site.orgName[0]+ "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>"+Site.orgAddress[0]+ "</span><br />";

                            // The contact line uses the parts that are present. A phone X alone
                            // gives "Contact No.: X", an email Y alone gives "Email: Y", and both
                            // give "Contact No.: X, Email: Y". With neither, the span is empty.
                            String conEmail="";
                            if(!Site.orgContactNo[0].isEmpty())
                                conEmail = "Contact No.: "+Site.orgContactNo[0];

                            if(!Site.orgEmail[0].isEmpty()){
                                if(conEmail.isEmpty())
                                    conEmail="Email: "+Site.orgEmail[0];
                                else
                                    conEmail+=", Email: "+Site.orgEmail[0];
                            }

                            head += "<span height='15px' style='font-size:8;'>"+conEmail+ "</span><br>";

                            // The third cell takes 15% to mirror the logo cell, so the
                            // organization block stays centred.
                            head += "<td width='15%' align='right'>";
                            head += "</td></tr></table>";


                            head+="<div align='center' width='100%'>" +
                                    "<div style='margin-bottom:2px'>" +
                                    "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+rptName+"</label>" +
                                    "</div>" +
                                    "</div>";
                            // reportHeader is stored statically, and getBilledMonth puts it at the
                            // top of the bill table.
                            reportHeader=head;
                            getBillDetails();

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
    }


    /**
     * Loads the student's fee lines for the chosen year and month. The query keeps only rows whose
     * credit is greater than zero and whose ac_no differs from the admission id.
     */
    private void getBillDetails(){
        // The list and the bills string are cleared here so that a second Print does not add onto
        // the first run's lines or HTML.
        bill_detail.clear();
        bills="";
        String condition = " and credit>0 and ac_no<>'"+adm_id+"' and acad_year='"+acad_year+"' and month_id='"+month_id+"'";
        final String queryString="select * from bill_detail where adm_id='"+adm_id+"' " + condition;
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            // Only the first returned row supplies the bill id and the bill date,
                            // which are used for the paid-amount and discount lookups.
                            claim_bill_id = jsonArray.getJSONObject(0).getString("bill_id");
                            bill_date_ad = jsonArray.getJSONObject(0).getString("bill_date_ad");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // The description and credit are kept as the server's strings.
                                // Credit is parsed to a number only when the table is built.
                                ModelBillDetails billDetails = new ModelBillDetails(
                                        obj.getString("ac_desc"),
                                        obj.getString("credit")
                                );
                                bill_detail.add(billDetails);
                            }
                            getBilledMonth();
                        }
                        else{
                            // An empty result shows the alert and ends the chain. A false success
                            // ends it with no message.
                            billNotFound();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
    }

    // the alert of a print with no bill lines; the class-wise print gives it for a month with no bills
    protected void billNotFound(){
        // The popup cannot be cancelled by tapping outside, so only its dismiss button closes it.
        // The activity stays open after that.
        PopupDialog.getInstance(IndBilPrintActivity.this)
                .setStyle(Styles.ALERT)
                .setHeading("Message")
                .setDescription("Bill not found")
                .setCancelable(false)
                .showDialog(new OnDialogButtonClickListener() {

                    @Override
                    public void onDismissClicked(Dialog dialog) {
                        super.onDismissClicked(dialog);
                    }
                });
    }

    /**
     * Reads the billing month label for this admission and month, then builds the upper part of
     * the bill. This part is the student block beside the fee lines, with a running total.
     */
    private void getBilledMonth(){
        // tbl is reset so that the table starts from this run's header.
        tbl="";
        String condition = " and month_id='"+month_id+"'";
        final String queryString="select billing_month from bill where adm_id='"+adm_id+"' " + condition;
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            // Only the first matching bill's label is used. With no match the
                            // chain stops without a message.
                            billing_month = jsonArray.getJSONObject(0).getString("billing_month");
                            // Example: with 3 fee lines, maxFeeLine stays 6 and the loop draws 5
                            // rows. Rows 0 to 2 hold fees and rows 3 and 4 are blank. With 8 lines
                            // it becomes 9, and the loop draws 8 rows.
                            maxFeeLine = 6;
                            tbl = reportHeader + "<br /><table width ='100%' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:14;'>";
                            // one row per fee line, at least five rows
                            if(bill_detail.size()>5){
                                maxFeeLine = bill_detail.size()+1;
                            }
                            // total is reset before the loop so that an earlier print's sum is not
                            // carried over.
                            total = 0;
                            // Rows 0 to 3 put the student name, address, class and month in the
                            // left column. Rows from 4 on leave that column empty. In every row,
                            // the fee line with the same index fills the other two cells.
                            for (int i = 0; i < maxFeeLine-1; i++) {
                                if(i==0){
                                    tbl += "<tr><td width='50%' style='border-top:1px solid black;border-left:1px solid black'>Student Name : <b>"+std_name+ "</b></td>";
                                    if(bill_detail.size()>0){
                                        // In the first four rows, a fee line with an empty
                                        // description prints blank cells and its credit is not
                                        // added to total.
                                        if(!bill_detail.get(i).getAcDesc().isEmpty()){
                                            tbl += "<td width='40%' style='border:1px solid black'>"+ bill_detail.get(i).getAcDesc()+"</td>" +
                                                    "<td width='10%' align='right' style='border:1px solid black'>"+ bill_detail.get(i).getCredit()+"</td></tr>";
                                            // Credit must parse as a decimal number. Each amount
                                            // that is printed is added to total, which
                                            // getDiscountAmount prints later.
                                            total+=Double.parseDouble(bill_detail.get(i).getCredit());
                                        }
                                        else{
                                            tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                        }
                                    }
                                    else{
                                        // When there is no fee line for the row, a white dot keeps
                                        // the empty row at normal height so the border grid still
                                        // shows.
                                        tbl += "<td style='border:1px solid black; border-top:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                    }

                                }
                                else if(i==1){
                                    tbl += "<tr><td style='border-left:1px solid black'>Address : <b>"+addr+ "</b></td>";
                                    if(bill_detail.size()>1){
                                        if(!bill_detail.get(i).getAcDesc().isEmpty()){
                                            tbl += "<td style='border:1px solid black'>"+ bill_detail.get(i).getAcDesc()+"</td><td align='right' style='border:1px solid black'>"+ bill_detail.get(i).getCredit()+"</td></tr>";
                                            total+=Double.parseDouble(bill_detail.get(i).getCredit());
                                        }
                                        else{
                                            tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                        }
                                    }
                                    else{
                                    tbl += "<td style='border:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";

                                    }

                                }
                                else if(i==2){
                                    // The section is added with a hyphen only when it is present.
                                    // Class "5" with section "A" gives "5-A", and with no section
                                    // it gives "5".
                                    tbl += "<tr><td style='border-left:1px solid black'>Class : <b>"+class_name+(!sec.isEmpty()?"-"+sec:"")+ "</b></td>";
                                    if(bill_detail.size()>2){
                                        if(!bill_detail.get(i).getAcDesc().isEmpty()){
                                            tbl += "<td style='border:1px solid black'>"+ bill_detail.get(i).getAcDesc()+"</td><td align='right' style='border:1px solid black'>"+ bill_detail.get(i).getCredit()+"</td></tr>";
                                            total+=Double.parseDouble(bill_detail.get(i).getCredit());
                                        }
                                        else{
                                            tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                        }
                                    }
                                    else{
                                        tbl += "<td style='border:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                    }
                                }
                                else if(i==3){
                                    tbl += "<tr><td style='border-left:1px solid black'>Month : <b>"+billing_month+ "</b></td>";
                                    if(bill_detail.size()>3){
                                        if(!bill_detail.get(i).getAcDesc().isEmpty()){
                                            tbl += "<td style='border:1px solid black'>"+ bill_detail.get(i).getAcDesc()+"</td><td align='right' style='border:1px solid black'>"+ bill_detail.get(i).getCredit()+"</td></tr>";
                                            total+=Double.parseDouble(bill_detail.get(i).getCredit());
                                        }
                                        else{
                                            tbl += "<td style='border:1px solid black'></td><td style='border:1px solid black'></td></tr>";
                                        }
                                    }
                                    else{
                                        tbl += "<td style='border:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                    }
                                }
                                else {
                                    // From row 4 on, descriptions are not checked. Every line that
                                    // exists is printed and added to total.
                                    tbl += "<tr><td style='border-left:1px solid black'></td>";
                                    if(bill_detail.size()>i){
                                        tbl += "<td style='border:1px solid black'>"+ bill_detail.get(i).getAcDesc()+"</td><td style='border:1px solid black' align='right'>"+ bill_detail.get(i).getCredit()+"</td></tr>";
                                        total+=Double.parseDouble(bill_detail.get(i).getCredit());
                                    }
                                    else{
                                        tbl += "<td style='border:1px solid black;border-bottom:1px solid black; color:#fff'>.</td><td style='border:1px solid black'></td></tr>";
                                    }
                                }
                            }
                            // After the rows are drawn, the chain fetches the paid amount for this
                            // bill.
                            getNewPaymentSum();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Asks the payment endpoint for the amount paid against this bill. It sends the admission id,
     * the bill date, the bill id and ac_nature "1", then moves on to the discount step.
     */
    private void getNewPaymentSum(){
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetNewpaymentSum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success")){
                        paidAmount = 0;
                        // getDouble throws a JSONException when "paidamt" is missing. The chain
                        // then stops and only a stack trace is logged.
                        paidAmount = jsonObject.getDouble("paidamt");
                        getDiscountAmount();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();;
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acc_id", adm_id);
                params.put("date_ad", bill_date_ad);
                params.put("claim_bill_id", claim_bill_id);
                params.put("ac_nature", "1");
                return params;
            }
        };
        queue.add(request);
    }

    // shows the printed bills; the class-wise print (BillPrintActivity) gathers one bill per student first
    protected void showBills(String html){
        // The viewer gets the HTML through the shared Site.HTML_CONTENT slot, not through an
        // intent extra, so it must be set before the activity starts.
        Site.HTML_CONTENT[0]=html;

        Intent intent = new Intent(IndBilPrintActivity.this, HtmlViewerActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the discount for this bill, adds the closing rows (Total, Discount, Net Amount, Paid
     * Amt and the amount in words), and shows the finished bill.
     */
    private void getDiscountAmount(){
        // The discount is the debit on the newest row of this bill whose ac_no is 58. With no such
        // row, discount stays 0.
        String sql = "select debit as discount from bill_detail where acad_year='"+acad_year+"' and adm_id='"+adm_id+"' and bill_id='"+claim_bill_id+"' and ac_no=58 order by id desc limit 1";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success")){
                        discount = 0;
                        netAmount = 0;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            discount = jsonArray.getJSONObject(0).getDouble("discount");
                        }
                        // The amounts drop their fraction and are not rounded. A total of 1250.75
                        // becomes "1250.75", which the split on "." turns into "1250", printed as
                        // "1250.00".
                        tbl +=  "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Total</b></td>" +
                                "<td style='border:1px solid black' align='right'><b>"+ String.valueOf(total).split("\\.")[0]+".00</b></td></tr>";
                        // A zero discount prints an empty amount cell, but the Discount row itself
                        // always appears.
                        if(discount>0){
                            tbl +=  "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Discount</b></td>" +
                                    "<td style='border:1px solid black' align='right'><b>"+ String.valueOf(discount).split("\\.")[0]+".00</b></td></tr>";
                        }
                        else{
                            tbl +=  "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Discount</b></td>" +
                                    "<td style='border:1px solid black' align='right'><b></b></td></tr>";
                        }
                        // Example: a total of 1500 and a discount of 200 give a net of 1300, shown
                        // as "1300.00" and also written out in words below.
                        netAmount = total-discount;
                        tbl +=  "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Net Amount</b></td>" +
                                "<td style='border:1px solid black' align='right'><b>"+ String.valueOf(netAmount).split("\\.")[0]+".00</b></td></tr>";

                        // Paid Amt works the same way: an empty cell when nothing is paid,
                        // otherwise the whole-number amount.
                        if(paidAmount>0){
                            tbl +=  "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Paid Amt</b></td>" +
                                    "<td style='border:1px solid black' align='right'><b>"+ String.valueOf(paidAmount).split("\\.")[0]+".00</b></td></tr>";
                        }
                        else{
                            tbl +=  "<td style='border-left:1px solid black'></td><td style='border-left:1px solid black' align='right'><b>Paid Amt</b></td>" +
                                    "<td style='border:1px solid black' align='right'><b></b></td></tr>";
                        }
                        // Currency.convertToIndianCurrency turns the net amount's string form into
                        // words, and the result is wrapped as "Nrs. … Only.".
                        inWord = "Nrs. "+ Currency.convertToIndianCurrency(String.valueOf(netAmount)) + " Only.";

                        // The words cell spans all three columns and is 50px tall, leaving room
                        // for long amounts.
                        tbl +=  "<td style='border:1px solid black; height:50px' colspan='3' valign='top'>" + "In Word: "+ inWord+ "</td>";

                        tbl += "</table><br /><br />";
                        tbl += "<div align='right'>Accountant</div>";

                        // bills was cleared in getBillDetails, so here it holds exactly this one
                        // bill.
                        bills += tbl;

                        // Last step of the chain. The viewer opens only when every earlier request
                        // has succeeded.
                        showBills(bills);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(IndBilPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();;
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", sql);
                return params;
            }
        };
        queue.add(request);
    }
}
