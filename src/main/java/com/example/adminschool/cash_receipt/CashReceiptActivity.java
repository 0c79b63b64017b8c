/*
 * Records a cash payment from a student as a three-line ledger bill and fills in the bill's amount
 * and amount in words. On open, the screen shows the logged-in user's name and photo and today's
 * BS date, then loads the student's dues, and edits to the discount keep the total updated. A
 * valid Receive press shows a progress dialog and starts a chain of Volley POSTs. The chain
 * fetches the last bill id, a new bill number and the class id, creates the bill, then posts three
 * ledger entries. Each step starts the next only when the server returns success, and the bill ids
 * and dates it passes along live in static fields.
 */
package com.example.adminschool.cash_receipt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.Words;
import com.example.adminschool.converters.date.DateConverter;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per receipt, opened with adm_id, std_name and class_name extras. Once the final
 * request is queued, finish() closes it.
 */
public class CashReceiptActivity extends AppCompatActivity {
    ImageView logo;
    /**
     * Login preferences, read for userName on screen and for gAcadYear in three request bodies.
     */
    SharedPreferences pref;

    private TextView txtPageTitle;

    private EditText date;
    private EditText name;
    private EditText dues;
    private EditText discount;
    private EditText total;
    private EditText amount;

    private Button receipt_cash;

    /**
     * Holds whichever chained request was built last. Each step overwrites it before queuing, so
     * it never refers to an earlier step.
     */
    public StringRequest stringRequest;
    private ProgressDialog pDialog;

    /**
     * Read only after setCurrentDate(); both date blocks in onCreate call it first.
     */
    private DateConverter converter = new DateConverter();

    /**
     * Static, so these values are shared by every instance of this activity. The intent sets
     * adm_id, std_name and class_name; each chained response fills in one more id or number before
     * the next request is built.
     */
    public static String adm_id, std_name, class_name, class_id, claim_bill_id, new_bill_no, bill_id;
    /**
     * Slash-separated, zero-padded dates (for example 2080/05/09) set once in onCreate and sent
     * with the bill and every ledger entry.
     */
    public static String current_date_ad, current_date_bs;
    private TextView textUserId, textUserName, textUserRole;

    /**
     * Last discount parsed by the TextWatcher; the ledger steps read the discount field again
     * instead of this value.
     */
    public double totalDis = 0;
    /**
     * Two fixed decimals, so dues 1500 and discount 200 show as "1300.00".
     */
    public DecimalFormat f = new DecimalFormat("0.00");

    /**
     * Built once at class load from the first entry of Server.project_server; apiURL5 loads dues
     * and apiRunQuery takes a raw query string.
     */
    private static final String apiURL = Server.project_server[0] + "api/Billing/getLastBillNo.php";
    private static final String apiURL1 = Server.project_server[0] + "api/Billing/getNewBillNo.php";
    private static final String apiURL2 = Server.project_server[0] + "api/Class/getClassId.php";
    private static final String apiURL3 = Server.project_server[0] + "api/Billing/createbill.php";
    private static final String apiURL4 = Server.project_server[0] + "api/Billing/create.php";
    private static final String apiURL5 = Server.project_server[0] + "api/adm/getDues.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_receipt);

        // Mode 0 is MODE_PRIVATE.
        pref = getSharedPreferences("loginDetails", 0);
        Intent intent = getIntent();

        logo = (ImageView) findViewById(R.id.imageViewUser);
        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        TextView txtDateBs = (TextView) findViewById(R.id.txtDateBs);

        TextView txtUserName = (TextView) findViewById(R.id.txtUserName);

        // Loads the photo off the main thread; the AsyncTask puts it into logo when the download
        // ends.
        new DownloadImageFromInternet(logo).execute(Server.project_server[0] + Site.userImagePath[0]);

        txtUserName.setText(pref.getString("userName", null));

        txtPageTitle.setText("Cash Receipt");

        // for displaying nepali date
        try {
            converter.setCurrentDate();
            // Prefixing "0" and keeping the last two characters pads a single digit: month 5 gives
            // "05", month 12 gives "012" then "12".
            String current_month = "0" + converter.getNepaliMonth();
            String current_date = "0" + converter.getNepaliDate();
            String current_year = "0" + converter.getNepaliYear();
            current_month = current_month.substring(current_month.length() - 2);
            current_date = current_date.substring(current_date.length() - 2);
            // For the year the last four characters are kept, so 2080 becomes "02080" then "2080".
            current_year = current_year.substring(current_year.length() - 4);
            String current_miti = current_year + "/" + current_month + "/" + current_date;
            txtDateBs.setText("DT: "+current_miti);
        } catch (Exception e) {
            e.printStackTrace();
        }

        date = (EditText) findViewById(R.id.date);
        name = (EditText) findViewById(R.id.name);
        dues = (EditText) findViewById(R.id.dues);
        discount = (EditText) findViewById(R.id.discount);
        total = (EditText) findViewById(R.id.total);
        amount = (EditText) findViewById(R.id.amount);
        receipt_cash = (Button) findViewById(R.id.receipt_cash);

        // getStringExtra yields null when the caller omits an extra. That null is then sent as-is
        // in the request bodies.
        adm_id = intent.getStringExtra("adm_id");
        std_name = intent.getStringExtra("std_name");
        class_name = intent.getStringExtra("class_name");

        name.setText(std_name);
        // Sends the request at once; the response reaches the main thread only after onCreate
        // returns, so the discount watcher below is in place by then.
        getDues();

        // Keeps total equal to dues minus discount as the discount is typed.
        discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Dues that are empty or not numeric throw NumberFormatException, which is
                    // caught below and leaves total unchanged.
                    double double_dues = Double.parseDouble(dues.getText().toString());
                    if (!discount.getText().toString().equals("")) {
                        totalDis = Double.parseDouble(discount.getText().toString());
                        double ttotal = double_dues - totalDis;
                        String cal = f.format(ttotal);
                        total.setText(cal);
                    } else {
                        // An empty discount sets total to "0", not to the dues.
                        total.setText("0");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Fills the editable date field and the AD and BS dates sent to the server; an exception
        // here leaves both static dates as they were.
        try {
            converter.setCurrentDate();
            String month = "0" + converter.getNepaliMonth();
            String dat = "0" + converter.getNepaliDate();
            month = month.substring(month.length() - 2);
            dat = dat.substring(dat.length() - 2);

            date.setText(converter.getNepaliYear() + "/" + month + "/" + dat);


            String monthEn = "0" + converter.getEnglishMonth();
            String datEn = "0" + converter.getEnglishDate();
            monthEn = monthEn.substring(monthEn.length() - 2);
            datEn = datEn.substring(datEn.length() - 2);

            String monthBs = "0" + converter.getNepaliMonth();
            String datBs = "0" + converter.getNepaliDate();
            monthBs = monthBs.substring(monthBs.length() - 2);
            datBs = datBs.substring(datBs.length() - 2);

            // The month and day are padded the same way as above, but the year is used unpadded
            // from the converter.
            current_date_ad = converter.getEnglishYear() + "/" + monthEn + "/" + datEn;
            current_date_bs = converter.getNepaliYear() + "/" + monthBs + "/" + datBs;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress dialog is cancelable and stays up through the chain. Every failure path
        // only changes its message.
        receipt_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    pDialog= new ProgressDialog(CashReceiptActivity.this);
                    pDialog.setMessage("Wait! Attempting Data");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.show();
                    // First link of the chain: getLastBillId → getBillNo → getClassId → getBillId
                    // → firstBillEntry → secondBillEntry → thirdBillEntry.
                    getLastBillId();
                }
            }
        });
    }

    /**
     * Asks for the student's last bill of type 1 and stores its id in claim_bill_id. On success it
     * goes on to getBillNo.
     */
    private void getLastBillId(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    // A missing "success" key throws JSONException, which lands in the catch below
                    // like a malformed body.
                    if(json_response.getBoolean("success")){
                        claim_bill_id = json_response.getString("bill_id");
                        getBillNo();
                    }else{
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                // getParams runs when Volley sends the request, so it reads the static adm_id as
                // it stands at that moment.
                data.put("adm_id", adm_id);
                data.put("bill_type_id", "1");
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Requests the next bill number for the current academic year and bill type 2. It then calls
     * getClassId.
     */
    private void getBillNo(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){
                        new_bill_no = json_response.getString("new_bill_no");
                        getClassId();
                    }else{
                       pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API 1 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 1 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("acad_year", pref.getString("gAcadYear", null));
                data.put("bill_type_id", "2");
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Resolves class_name to class_id, which the bill and all three ledger entries need. On
     * success it calls getBillId.
     */
    private void getClassId(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){
                        class_id = json_response.getString("class_id");
                        getBillId();
                    }else{
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API 2 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 2 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("class_name", class_name);
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Creates the bill header (type 2, status 1) with the new bill number and both dates. The
     * returned bill_id ties the three ledger entries below to this bill.
     */
    private void getBillId(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL3, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){
                        bill_id = json_response.getString("bill_id");
                        firstBillEntry();
                    }else{
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API 3 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 3 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("acad_year", pref.getString("gAcadYear", null));
                // month_id is sent empty because a cash receipt is not tied to a month.
                data.put("month_id", "");
                data.put("class_id", class_id);
                data.put("adm_id", adm_id);
                data.put("bill_type_id", "2");
                data.put("bill_date_bs", current_date_bs);
                data.put("bill_date_ad", current_date_ad);
                data.put("status", "1");
                data.put("bill_no", new_bill_no);
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the student's credit line: amount received plus discount. Example: amount 1000,
     * discount 200 gives credit "1200.0".
     */
    private void firstBillEntry(){

        String discountLocal =  "";
        if(!discount.getText().toString().equals("")){
            discountLocal =  discount.getText().toString();
        }else{
            discountLocal = "0";
        }

       // checkValidation has already parsed amount, and an empty discount was replaced by "0"
       // above, so both parses succeed here.
       double count = Double.parseDouble(amount.getText().toString()) + Double.parseDouble(discountLocal);
       // String concatenation of a double always gives at least one decimal, so 1200 is sent as
       // "1200.0".
       String totalcredit = "" + count;

        // All three entries post to the same create endpoint and differ only in account, debit,
        // credit and narration.
        stringRequest=new StringRequest(Request.Method.POST, apiURL4, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){
                        secondBillEntry();
                    }else{
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API 4 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 4 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("bill_id", bill_id);
                data.put("acad_year", pref.getString("gAcadYear", null));
                data.put("month_id", "");
                data.put("class_id", class_id);
                data.put("adm_id", adm_id);
                data.put("alias_name", "");
                data.put("ac_no", adm_id);
                data.put("ac_desc", std_name);
                data.put("debit", "0");
                data.put("credit", totalcredit);
                data.put("narration", "Cash Received on "+ current_date_bs);
                data.put("bill_date_bs", current_date_bs);
                data.put("bill_date_ad", current_date_ad);
                data.put("status", "1");
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the debit to account 55, Cash In Hand, for the amount received. With the discount
     * entry that follows, the debits equal the student's credit: 1000 + 200 = 1200.
     */
    private void secondBillEntry(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL4, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){
                        thirdBillEntry();
                    }else{
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API 4.1 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 4.1 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("bill_id", bill_id);
                data.put("acad_year", pref.getString("gAcadYear", null));
                data.put("month_id", "");
                data.put("class_id", class_id);
                data.put("adm_id", adm_id);
                data.put("alias_name", "");
                data.put("ac_no", "55");
                data.put("ac_desc", "Cash In Hand");
                // The amount text is sent exactly as typed, without the parse or format used for
                // the credit line.
                data.put("debit", amount.getText().toString());
                data.put("credit", "0");
                data.put("narration", "Cash Received from "+ std_name +" on "+ current_date_bs);
                data.put("bill_date_bs", current_date_bs);
                data.put("bill_date_ad", current_date_ad);
                data.put("status", "1");
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the debit to account 58 for the discount. On success it writes the amount and its
     * words onto the bill row, then closes the screen.
     */
    private void thirdBillEntry(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL4, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){

                        String amountFat =  amount.getText().toString();

                        String amount_in_word = "";
                        try {
                            // The cast keeps only the whole-number part, so 1250.75 is spelled as
                            // 1250. A parse failure leaves the words empty.
                            amount_in_word = Words.convert((long) Double.parseDouble(amountFat));
                        }
                        catch (NumberFormatException nfe) {
                        }
                        // quotes and backslashes in the typed amount are escaped before going into the SQL text
                        String bill_amount = "update bill set amount = '"+ amount.getText().toString().replace("\\", "\\\\").replace("'", "''") +"', " +
                                "amount_in_word = '"+ amount_in_word  +"' where id="+ bill_id;
                        // Queued on its own request queue, and its outcome is not awaited before
                        // the message change and finish() below.
                        fireQuery(CashReceiptActivity.this, bill_amount);
                        pDialog.setMessage("Cash Receipt Successfull.");
                        finish();
                    }else{
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something API 4.2 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API 4.2 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("bill_id", bill_id);
                data.put("acad_year", pref.getString("gAcadYear", null));
                data.put("month_id", "");
                data.put("class_id", class_id);
                data.put("adm_id", adm_id);
                data.put("alias_name", "");
                data.put("ac_no", "58");
                data.put("ac_desc", "Discount On Cash Receipt");
                data.put("debit", discount.getText().toString());
                data.put("credit", "0");
                data.put("narration", "Cash Received from "+ std_name +" on "+ current_date_bs);
                data.put("bill_date_bs", current_date_bs);
                data.put("bill_date_ad", current_date_ad);
                data.put("status", "1");
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Loads the student's outstanding dues and resets discount and total to match.
     */
    private void getDues(){
        stringRequest=new StringRequest(Request.Method.POST, apiURL5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_response=new JSONObject(response);
                    if(json_response.getBoolean("success")){
                        String dues_amt = json_response.getString("dues");
                        // The guards below exist because this runs from onCreate, before any click
                        // has created pDialog.
                        dues.setText("");
                        dues.setText(dues_amt);
                        // Setting "0" fires the TextWatcher, which writes total as dues formatted
                        // to two decimals (e.g. "1500.00"). The next line then overwrites that
                        // with the raw dues string.
                        discount.setText("0");
                        total.setText(dues_amt);
                    }else{
                        if (pDialog != null) pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pDialog != null) pDialog.setMessage("Oops something API 5 wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) pDialog.setMessage("Server API 5 is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String , String> data=new HashMap<>();
                data.put("adm_id", adm_id);
                return data;
            }
        };
        MySingleton.getInstance(CashReceiptActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts a single query string to the runQuery endpoint. The success flag is parsed but not
     * used, and only a network error is shown, as a toast.
     */
    private void fireQuery(final Context context, final String queryString) {
        // Each call makes a new queue instead of using MySingleton's shared one.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRunQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            new JSONObject(response).getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", queryString);

                return params;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * Downloads one image by URL on a background thread and sets it on the given ImageView.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                // Any failure (bad URL, network, undecodable data) is logged and leaves bimage
                // null.
                bimage = BitmapFactory.decodeStream(new URL(imageURL).openStream());
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the image instead of keeping the old one.
            imageView.setImageBitmap(result);
        }
    }

    /**
     * The amount must parse as a double, so an empty amount fails. The discount may be empty but
     * must parse when present. Returns false after a toast, which keeps the chain from starting.
     */
    private boolean checkValidation() {
        try {
            Double.parseDouble(amount.getText().toString());
            if (!discount.getText().toString().equals("")) Double.parseDouble(discount.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter a valid amount/discount", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
