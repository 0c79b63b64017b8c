/*
 * Shows an account statement for a date range on a landscape screen. onCreate sets both date
 * buttons to today, lets the user choose dates through DatePickerDialog, and on search passes the
 * acc_id intent extra plus full-day start and end times to loadData. loadData posts these to the
 * stddues API with a CatcheRequest queued through MySingleton, turns the JSON "response" array
 * into ModelAcStmt rows with formatted amounts and a running total row, and shows them with
 * AcTableHelper. A progress dialog stays up until parsing succeeds; on failure it stays open with
 * an error message.
 */
package com.example.adminschool.ac;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity {

    /**
     * Built once when the class is first loaded, so a later change to Server.project_server[0]
     * does not alter this URL.
     */
    public static final String apiURL = Server.project_server[0]+"api/Collection/stddues.php";
    public Button fromDate;
    public Button toDate;
    private ImageButton btnSearch;
    public ProgressDialog pDialog;
    /**
     * Always prints two decimal places: 1234.5 becomes "1234.50" and 0 becomes "0.00".
     */
    public DecimalFormat f = new DecimalFormat("0.00");
    public ListView lv;
    /**
     * Replaced on each search; the response handler works on the list created by that same
     * loadData call.
     */
    public com.example.adminschool.CatcheRequest cacheRequest;

    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        fromDate = findViewById(R.id.fromdate);
        toDate = findViewById(R.id.todate);
        btnSearch = findViewById(R.id.btnSearch);

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(AccountActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1; month and day are not
                        // zero-padded, so March 5 appears as year/3/5 while the starting text from
                        // onCreate is zero-padded as year/03/05.
                        fromDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(AccountActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        // The statement's account comes only from the launching intent; with no acc_id extra this
        // is null.
        final String accId  = getIntent().getStringExtra("acc_id");

        // Both buttons start on today's date, so a search before any picking covers just today.
        String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
        fromDate.setText(currentDate);
        toDate.setText(currentDate);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the start and end of day times makes the range include both whole end
                // days.
                String startDateAd = fromDate.getText().toString().trim()+" 00:00:00";
                String endDateAd = toDate.getText().toString().trim()+" 23:59:59";
                loadData(accId,startDateAd,endDateAd);
            }
        });

    }

    /**
     * Each call builds a new row list and a new progress dialog, so a second search shows a fresh
     * list instead of adding to the old one.
     */
    private void loadData(final String acc_id,final String start_date_ad,final String end_date_ad){

        final ArrayList<ModelAcStmt> listItem = new ArrayList<>();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Attempting Statement Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        cacheRequest = new com.example.adminschool.CatcheRequest(Request.Method.POST, apiURL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                try {

                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    JSONObject responseJsonMoongoose = new JSONObject(jsonString);

                    final JSONArray resultStatement = responseJsonMoongoose.getJSONArray("response");
                    // crDr is declared outside the loop, so a row whose debit equals its credit
                    // keeps the label from the row before it, or an empty one if it is the first
                    // row.
                    String dateBs,billNo,narration,crDr="";
                    double debit = 0,credit = 0,balance=0;
                    String sDebit = "",sCredit = "",sBalance = "";
                    double TDebit = 0,TCredit=0,TBalance=0;
                    for (int i = 0; i < resultStatement.length(); i++) {
                        JSONObject obj = resultStatement.getJSONObject(i);

                        dateBs = obj.getString("bill_date_bs");
                        billNo = obj.getString("bill_no");
                        narration = obj.getString("narration");

                        // An empty debit or credit string counts as 0; a value that is neither
                        // empty nor numeric makes getDouble throw JSONException and ends parsing.
                        if(!obj.getString("debit").equals("")){
                            debit = obj.getDouble("debit");
                        } else {
                            debit = 0;
                        }
                        if(!obj.getString("credit").equals("")){
                            credit = obj.getDouble("credit");
                        } else {
                            credit = 0;
                        }
                        // bal is read straight from the server for each row's balance column,
                        // while the total balance is computed from debits and credits instead.
                        balance = obj.getDouble("bal");

                        // Example: a row with debit 100 and credit 0 gives dr_cr 100 and "Dr", a
                        // later row with debit 0 and credit 40 gives -40 and "Cr"; after both rows
                        // TDebit is 100, TCredit 40 and TBalance 60.
                        double dr_cr = debit-credit;
                        TDebit+= debit;
                        TCredit+=credit;

                        if (dr_cr > 0)
                        {
                            crDr = "Dr";
                        }
                        else if (dr_cr < 0)
                        {
                            crDr = "Cr";
                        }
                        TBalance+=dr_cr;

                        // These strings are reset on every row so that a zero amount shows as a
                        // blank cell rather than the previous row's value.
                        sDebit = "";
                        sCredit = "";
                        sBalance = "";
                        if (debit != 0) {
                            sDebit+=f.format(debit);
                        }
                        if (credit != 0) {
                            sCredit+=f.format(credit);
                        }
                        if (balance != 0)
                        {
                            sBalance+=f.format(balance);
                        }
                        listItem.add(new ModelAcStmt(dateBs, billNo, narration, ""+sDebit, ""+sCredit , ""+sBalance, crDr));
                    }
                    // The total row is always added, even for an empty result, and its amounts are
                    // always formatted, so zero totals show as "0.00".
                    listItem.add(new ModelAcStmt("", "", "Total", f.format(TDebit), f.format(TCredit), f.format(TBalance), ""));
                    // The application context is used for inflating rows instead of this activity.
                    AcTableHelper adapter = new AcTableHelper(getApplicationContext(), R.layout.ac_listview_adapter_table, listItem);

                    lv = (ListView) findViewById(R.id.ac_statement);
                    lv.setAdapter(adapter);
                    // The dialog closes only after the list is shown; on the failure paths below
                    // it stays open with a message and can be dismissed because it was made
                    // cancelable.
                    pDialog.dismiss();

                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API is not connected!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("acc_id", acc_id);
                params.put("start_date_ad", start_date_ad);
                params.put("end_date_ad", end_date_ad);
                return params;
            }
        };
        MySingleton.getInstance(AccountActivity.this).addToRequestQueue(cacheRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
