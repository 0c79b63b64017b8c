/*
 * Lets an operator bill one student: it lists the student's unbilled months and a set of fee
 * heads, works out each checked head's latest rate and amount, and posts the bill to the server.
 * Loading runs as a chain of Volley callbacks: loadMahinaList, then getDiscount, then one of two
 * list loaders, which closes the progress dialog. Calculate runs findFeeRate for each checked head
 * and getFeeRate on the last confirmation. Static counters carry state between those callbacks.
 * The Calculate button's label tells generateIndBill whether the listed heads are already
 * calculated.
 */
package com.example.adminschool.billing.receipt_bill.billgenerate;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.billing.billgenerate.ModelMahina;
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checked positions of the two lists are the input to both Calculate and Generate. The rest of
 * the screen state lives in the EditTexts, which are filled from the launching intent.
 */
public class IndBillGenerateActivity extends AppCompatActivity {


    ListView mahinaList;
    ListView feeHeadList;
    EditText total_amount;
    /**
     * Holds the calculated fee rows built by getFeeRate. It is replaced with an empty array each
     * time the rate requests go out, and each response appends to it in the order the responses
     * arrive.
     */
    JSONArray jsonArray = null;
    /**
     * Reassigned for every rate response and holds the row being built before it is appended to
     * jsonArray.
     */
    JSONObject jsonObject = null;

    Button btnCalculate;
    Button btnGenerate;
    Button btnCancel;
    EditText acadYear;
    EditText admId;
    EditText stdName;
    EditText classId,className,section,rollNo;
    EditText address;
    EditText billDateBs;

    /**
     * Used with String.matches, so the whole text must fit. For example, "2081/05/12" passes and
     * "2081/5/12" fails.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    /**
     * The progress dialog reference that the response and error handlers dismiss. Each step that
     * shows a progress dialog stores it here first.
     */
    PopupDialog popupDialog;

    /**
     * Every endpoint shares the base Server.project_server[0]. The countRecord and getData
     * endpoints take a SQL text in a "queryString" parameter, and that text is built on this side.
     */
    private static final String apiMahinaList = Server.project_server[0] + "api/Mahina/list.php";
    private static final String apiUnbilledMonthIndividualList = Server.project_server[0] + "api/BillingMahina/getUnbilledMonthIndividual.php";
    private static final String apiCountRecord = Server.project_server[0] + "includes/countRecord.php";
    private static final String apiFeeList = Server.project_server[0] + "api/FeeHead/getFeeList.php";
    private static final String apiDiscountList = Server.project_server[0] + "api/Discount/list.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiDoMahinaBilling = Server.project_server[0] + "api/BillingMahina/doMahinaBilling.php";
    /**
     * Counts the checked fee heads whose count query returned "1". getFeeRate starts work only
     * when this equals the checked-item count.
     */
    private static int looping = 0;
    /**
     * Counts the rate responses that carried data. The response that brings it to the checked
     * count is the one that rebuilds the list.
     */
    private static int loopingIndex = 0;
    /**
     * The number of checked months, used as the multiplier for "Monthly" heads.
     */
    private static double nOfMonth = 0;
    /**
     * Running sum of the row amounts. All four counters are static, so they are shared by every
     * instance and must be reset before each calculation, which getFeeHeadListItems does.
     */
    private static double totalAmount = 0;

    /**
     * Converts the BS bill date to AD in generateIndBill.
     */
    DateConverter dc= new DateConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ind_bill_generate);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        total_amount = (EditText) findViewById(R.id.totalAmount);
        acadYear = (EditText) findViewById(R.id.acadYear);
        admId = (EditText) findViewById(R.id.admId);
        stdName = (EditText) findViewById(R.id.stdName);
        classId = (EditText) findViewById(R.id.classId);
        className = (EditText) findViewById(R.id.className);
        section = (EditText) findViewById(R.id.section);
        rollNo = (EditText) findViewById(R.id.rollNo);
        address = (EditText) findViewById(R.id.address);
        billDateBs = (EditText) findViewById(R.id.billDateBs);
        btnCalculate = (Button) findViewById(R.id.btnCalculate);
        btnGenerate = (Button) findViewById(R.id.btnGenerate);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        mahinaList = (ListView) findViewById(R.id.mahinaList);
        feeHeadList = (ListView) findViewById(R.id.feeHeadList);

        // The extras "acad_year", "adm_id" and "class_id" are also passed straight to
        // loadMahinaList. The two must agree because later requests read the EditTexts instead.
        Intent i = getIntent();
        acadYear.setText(i.getStringExtra("acad_year"));
        admId.setText(i.getStringExtra("adm_id"));
        stdName.setText(i.getStringExtra("std_name"));
        classId.setText(i.getStringExtra("class_id"));
        className.setText(i.getStringExtra("class_name"));
        section.setText(i.getStringExtra("sec"));
        rollNo.setText(i.getStringExtra("rollNo"));
        address.setText(i.getStringExtra("address"));

        // bill date: today (BS)
        com.example.adminschool.converters.date.DateConverter today = new com.example.adminschool.converters.date.DateConverter();
        today.setCurrentDate();
        // Locale.ROOT keeps the digits ASCII, so the text matches DATE_PATTERN, whose \d matches
        // ASCII digits only. The zero padding gives forms such as 2081/05/09.
        billDateBs.setText(String.format(Locale.ROOT, "%04d/%02d/%02d", today.getNepaliYear(), today.getNepaliMonth(), today.getNepaliDate()));

        // Starts the loading chain. The progress dialog shown there stays up until a fee list
        // loader or an error handler dismisses it.
        loadMahinaList(i.getStringExtra("acad_year"),i.getStringExtra("adm_id"),i.getStringExtra("class_id"));


        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    calculateIndBill();
                } catch (JSONException e) {
                    // The listener cannot throw a checked exception, so the JSONException is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndBillGenerateActivity.this.finish();
            }
        });

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateIndBill();
            }
        });

    }

    // Generates the student's claim bill of the checked months and of the checked fee heads (after Calculate:
    // the fee heads listed), through the server path of the class billing (BillGenerateActivity) for this student
    private void generateIndBill() {
        // month_id is overwritten on each checked row, so it ends holding the id of the last
        // checked month in list order.
        String month_id = "", month_name = "", month_no = "", fee_heads = "";
        int mahinaLength = 0;
        // Example: rows with ids 1, 2 and 3, with 1 and 3 checked, give month_no "1, 3", month_id
        // "3" and mahinaLength 2.
        for (int i = 0; i < mahinaList.getCount(); i++) {
            if (mahinaList.isItemChecked(i)) {
                ModelMahina m = (ModelMahina) mahinaList.getItemAtPosition(i);
                month_id = m.getMahinaId();
                month_name = month_name.isEmpty() ? m.getMahina() : month_name + ", " + m.getMahina();
                month_no = month_no.isEmpty() ? m.getMahinaId() : month_no + ", " + m.getMahinaId();
                mahinaLength++;
            }
        }
        // Only getFeeRate sets this label, after a finished calculation has replaced the list with
        // just the calculated heads. In that state every listed row is billed, whether checked or
        // not. Otherwise only the checked rows are billed.
        boolean calculated = btnCalculate.getText().toString().equals("Load FeeHead");
        for (int i = 0; i < feeHeadList.getCount(); i++) {
            if (calculated || feeHeadList.isItemChecked(i)) {
                String fee_id = ((ModelFeeHead) feeHeadList.getItemAtPosition(i)).getFeeId();
                fee_heads = fee_heads.isEmpty() ? fee_id : fee_heads + ", " + fee_id;
            }
        }
        String bill_date_bs = billDateBs.getText().toString();
        // The checks run in order and only the first failure is shown: no month, then no fee head,
        // then a bad date.
        String message = mahinaLength == 0 ? "No. Month selected for billing." : fee_heads.isEmpty() ? "No. Fee Head is selected for billing."
                : !bill_date_bs.matches(DATE_PATTERN) ? "Date pattern (YYYY/MM/DD)\n is not match." : "";
        if (!message.isEmpty()) {
            PopupDialog.getInstance(this)
                    .setStyle(Styles.ALERT)
                    .setHeading("Message")
                    .setDescription(message)
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }
                    });
            // Nothing is sent while a check fails.
            return;
        }
        // The BS parts are passed day first. For example, "2081/05/12" gives "12052081" to
        // convertBsToAd.
        String[] d = bill_date_bs.split("/");
        // The converted date is formatted as yyyy/MM/dd and joined with the current clock time,
        // for example "… 14:03:27".
        String bill_date_ad = new SimpleDateFormat("yyyy/MM/dd").format(dc.convertBsToAd(d[2] + d[1] + d[0])) + " " + new SimpleDateFormat("HH:mm:ss").format(new Date());

        final Map<String,String> hashMap=new HashMap<>();
        hashMap.put("class_id", classId.getText().toString());
        // Empty here. The other fields mirror the class billing request but for this one student.
        hashMap.put("faculty_id", "");
        hashMap.put("acad_year", acadYear.getText().toString());
        hashMap.put("adm_id", admId.getText().toString());
        hashMap.put("bill_date_bs", bill_date_bs);
        hashMap.put("bill_date_ad", bill_date_ad);
        // Both last_month_no and month_id carry the last checked month's id.
        hashMap.put("last_month_no", month_id);
        hashMap.put("month_id", month_id);
        hashMap.put("month_name", month_name);
        hashMap.put("month_no", month_no);
        hashMap.put("mahinaLength", String.valueOf(mahinaLength));
        hashMap.put("unbilled_billed_month", "true");
        hashMap.put("feeHeads", fee_heads);

        // This reference is what the response and error handlers dismiss.
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, apiDoMahinaBilling, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // If the "success" key is missing, a JSONException is thrown and handled below
                    // like a failure.
                    if(new JSONObject(s).getBoolean("success")){
                        popupDialog.dismissDialog();
                        PopupDialog.getInstance(IndBillGenerateActivity.this)
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription("Bill Generated Successfully.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                        // the months billed now leave the list; the fee heads come again uncalculated
                                        btnCalculate.setText("Calculate");
                                        // Reloading re-runs the whole chain, so the fee list also
                                        // comes back fresh from getDiscount.
                                        loadMahinaList(acadYear.getText().toString(), admId.getText().toString(), classId.getText().toString());
                                    }
                                });
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(IndBillGenerateActivity.this, "Bill could not be generated.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    Toast.makeText(IndBillGenerateActivity.this, "Bill could not be generated.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                return hashMap;
            }
        };
        RequestQueue requestQueue=Volley.newRequestQueue(IndBillGenerateActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the student's unbilled months by academic year, admission id and class. On success
     * it hands over to getDiscount, which decides the fee list. The progress dialog opened here is
     * closed by whichever fee list loader runs, or by an error handler.
     */
    private void loadMahinaList(String acad_year,String adm_id,String class_id) {
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();


        final ArrayList<ModelMahina> mahinas = new ArrayList<>();
        mahinas.clear();


        StringRequest stringRequest=new StringRequest(Request.Method.POST, apiUnbilledMonthIndividualList, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // The chain continues only when "success" is true. Each item in "month" must
                    // carry "mahinaId" and "mahina", or a JSONException stops the chain.
                    if(jsonObject.getBoolean("success")){
                        JSONArray methods=jsonObject.getJSONArray("month");
                        if(methods.length()>0){
                            for(int i=0;i<methods.length();i++){
                                JSONObject method=methods.getJSONObject(i);
                                String mahinaId=method.getString("mahinaId");
                                String mahina=method.getString("mahina");

                                ModelMahina m=new ModelMahina(mahinaId,mahina);
                                mahinas.add(m);
                            }
                            IndBillGenerateMahinaAdapter adapter=new IndBillGenerateMahinaAdapter(IndBillGenerateActivity.this,mahinas);
                            // Multiple choice lets several months be billed together. Their
                            // checked positions are read by Calculate and Generate.
                            mahinaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            mahinaList.setAdapter(adapter);

                        } else {
                            // With no unbilled months the list is cleared so that months from a
                            // previous load do not stay selectable.
                            mahinaList.setAdapter(null);

                        }

                        // The fee list is loaded even when there are no months.
                        getDiscount(acad_year,adm_id,class_id);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> hashMap=new HashMap<>();
                hashMap.put("acad_year",acad_year);
                hashMap.put("adm_id",adm_id);
                hashMap.put("class_id",class_id);
                return hashMap;
            }
        };
        RequestQueue requestQueue=Volley.newRequestQueue(IndBillGenerateActivity.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Counts the student's discount rows for the year through countRecord. The result chooses
     * whether the fee list comes from the student's discounts or from the class's fee heads.
     */
    private void getDiscount(final String acad_year, final String adm_id,final String class_id) {
        final String append = " and acad_year='"+acad_year+"'";
        // For example, adm_id 15 and year 2081 give "select * from discount where adm_id='15'  and
        // acad_year='2081'".
        final String queryString = "select * from discount where adm_id='"+adm_id+"' "+append;
        StringRequest stringRequestDiscountCount=new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObjectCount=new JSONObject(s);
                    if(jsonObjectCount.getBoolean("success")){
                        String found = jsonObjectCount.getString("found");
                        // The comparison is on the exact string "1". Any other value, "0" or "2"
                        // alike, loads the class fee list.
                        if(found.equals("1")){
                            loadDiscountList(acad_year,adm_id);
                        } else {
                            loadFeeList(acad_year,class_id);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> hashMap=new HashMap<>();
                hashMap.put("queryString",queryString);
                return hashMap;
            }
        };
        RequestQueue requestQueueMethodCount=Volley.newRequestQueue(IndBillGenerateActivity.this);
        requestQueueMethodCount.add(stringRequestDiscountCount);
    }

    /**
     * Loads every fee head of the class for the year into the fee list, with six string fields per
     * row from "feeheadlist".
     */
    private void loadFeeList(final String acad_year, final String class_id) {
        final ArrayList<ModelFeeHead> feeHeads = new ArrayList<>();
        feeHeads.clear();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, apiFeeList, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getBoolean("success")){
                        JSONArray methods=jsonObject.getJSONArray("feeheadlist");
                        if(methods.length()>0){
                            for(int i=0;i<methods.length();i++){
                                JSONObject method=methods.getJSONObject(i);
                                String fee_id = method.getString("fee_id");
                                String fee_head = method.getString("fee_head");
                                String fee_type=method.getString("fee_type");
                                String is_taxable = method.getString("is_taxable");
                                String rate = method.getString("rate");
                                String amount = method.getString("amount");


                                ModelFeeHead m=new ModelFeeHead(fee_id,fee_head,fee_type,is_taxable,rate,amount);
                                feeHeads.add(m);
                            }
                            IndBillGenerateFeeHeadAdapter adapter=new IndBillGenerateFeeHeadAdapter(IndBillGenerateActivity.this,feeHeads);
                            feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            // A new adapter drops the earlier rows. Multiple choice lets the
                            // operator pick which heads to calculate or bill.
                            feeHeadList.setAdapter(adapter);

                        } else {
                            feeHeadList.setAdapter(null);

                        }

                        // Closes the progress dialog opened by loadMahinaList, which ends the
                        // loading chain.
                        popupDialog.dismissDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> hashMap=new HashMap<>();
                hashMap.put("acad_year",acad_year);
                hashMap.put("class_id",class_id);
                return hashMap;
            }
        };
        RequestQueue requestQueue=Volley.newRequestQueue(IndBillGenerateActivity.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads the student's discount entries for the year into the fee list. It reads the same six
     * fields as loadFeeList but from the "discounts" array, so both feed the same adapter.
     */
    private void loadDiscountList(String acad_year, String adm_id) {

        final ArrayList<ModelFeeHead> feeHeads = new ArrayList<>();
        feeHeads.clear();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, apiDiscountList, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getBoolean("success")){
                        JSONArray methods=jsonObject.getJSONArray("discounts");
                        if(methods.length()>0){
                            for(int i=0;i<methods.length();i++){
                                JSONObject method=methods.getJSONObject(i);
                                String fee_id = method.getString("fee_id");
                                String fee_head = method.getString("fee_head");
                                String fee_type=method.getString("fee_type");
                                String is_taxable = method.getString("is_taxable");
                                String rate = method.getString("rate");
                                String amount = method.getString("amount");


                                ModelFeeHead m=new ModelFeeHead(fee_id,fee_head,fee_type,is_taxable,rate,amount);
                                feeHeads.add(m);
                            }
                            IndBillGenerateFeeHeadAdapter adapter=new IndBillGenerateFeeHeadAdapter(IndBillGenerateActivity.this,feeHeads);
                            feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            feeHeadList.setAdapter(adapter);

                        } else {
                            feeHeadList.setAdapter(null);

                        }

                        // Closes the loading chain's progress dialog, as loadFeeList does.
                        popupDialog.dismissDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> hashMap=new HashMap<>();
                hashMap.put("acad_year",acad_year);
                hashMap.put("adm_id",adm_id);
                return hashMap;
            }
        };
        RequestQueue requestQueue=Volley.newRequestQueue(IndBillGenerateActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens a progress dialog that stays until getFeeRate finishes the last row, the full list
     * reload ends, or an error handler runs.
     */
    private void calculateIndBill() throws JSONException {
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        getFeeHeadListItems(acadYear.getText().toString(),classId.getText().toString());

    }

    /**
     * With fee heads checked, this counts the checked months and starts one findFeeRate request
     * per checked head. Those requests lead on to getFeeRate. With none checked, it reloads the
     * whole class fee list and resets the button label.
     */
    private void getFeeHeadListItems(final String acad_year, final String class_id) throws JSONException {
        // These counters accumulate across the asynchronous callbacks. Without this reset, a
        // second Calculate would add onto the previous total and counts.
        totalAmount = 0;
        nOfMonth = 0;
        looping = 0;
        loopingIndex = 0;

        SparseBooleanArray mahinaListChecked = mahinaList.getCheckedItemPositions();
        // getCheckedItemPositions can keep false entries for unchecked positions, so only true
        // values are counted. For example, {0:true, 2:false, 4:true} gives 2 months.
        for (int i = 0; i < mahinaListChecked.size(); i++){
            if (mahinaListChecked.valueAt(i)) nOfMonth += 1;
        }

        SparseBooleanArray feeHeadListChecked = feeHeadList.getCheckedItemPositions();
        if(feeHeadList.getCheckedItemCount() > 0){
            for (int i = 0; i < feeHeadListChecked.size(); i++){
                if (feeHeadListChecked.valueAt(i)){
                    // keyAt gives the list position. The fee id is read from that row's view,
                    // which getViewByPosition builds when the row is off screen.
                    View v = getViewByPosition(feeHeadListChecked.keyAt(i), feeHeadList);
                    TextView fee_id = ((TextView) v.findViewById(R.id.fee_id));
                    TextView fee_type = ((TextView) v.findViewById(R.id.fee_type));

                    // Each call is asynchronous. Progress is tracked only through the static
                    // looping counter.
                    findFeeRate(acad_year,class_id,fee_id.getText().toString());
                }
            }
        } else {
            //Select all fee head
            final ArrayList<ModelFeeHead> feeHeads = new ArrayList<>();
            feeHeads.clear();
            // No head is checked: the full class fee list is fetched again and shown. If the array
            // comes back empty, the current list stays as it is.
            StringRequest stringRequest=new StringRequest(Request.Method.POST, apiFeeList, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        if(jsonObject.getBoolean("success")){
                            JSONArray methods=jsonObject.getJSONArray("feeheadlist");
                            if(methods.length()>0){
                                for(int i=0;i<methods.length();i++){
                                    JSONObject method=methods.getJSONObject(i);
                                    String fee_id = method.getString("fee_id");
                                    String fee_head = method.getString("fee_head");
                                    String fee_type=method.getString("fee_type");
                                    String is_taxable = method.getString("is_taxable");
                                    String rate = method.getString("rate");
                                    String amount = method.getString("amount");


                                    ModelFeeHead m=new ModelFeeHead(fee_id,fee_head,fee_type,is_taxable,rate,amount);
                                    feeHeads.add(m);
                                }
                                IndBillGenerateFeeHeadAdapter adapter=new IndBillGenerateFeeHeadAdapter(IndBillGenerateActivity.this,feeHeads);
                                feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                feeHeadList.setAdapter(adapter);

                            }
                            // Resetting the label sends generateIndBill back to using the check
                            // marks.
                            btnCalculate.setText("Calculate");

                            popupDialog.dismissDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    popupDialog.dismissDialog();
                    Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }){
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> hashMap=new HashMap<>();
                    hashMap.put("acad_year",acad_year);
                    hashMap.put("class_id",class_id);
                    return hashMap;
                }
            };
            RequestQueue requestQueue=Volley.newRequestQueue(IndBillGenerateActivity.this);
            requestQueue.add(stringRequest);
        }



    }

    /**
     * Returns the row view for a list position. On-screen rows are taken from the ListView's
     * children. Off-screen positions get a new view from the adapter with no recycled view, so the
     * TextViews still hold that row's data.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Example: with the first visible position 3 and 5 children, positions 3 to 7 are on
        // screen. Position 5 maps to child 2, and position 9 is built by the adapter.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Checks through countRecord whether the fee head has a rate row for this year and class. On
     * an exact "1" it bumps looping and calls getFeeRate, passing along the year and class
     * condition.
     */
    private void findFeeRate(String acad_year, String class_id, String fee_id) {
        final String cr = " and acad_year='"+acad_year+"' and class_id='"+class_id+"'";
        // cr is reused unchanged by getFeeRate, so both queries filter on the same year and class.
        final String queryString = "select * from fee_rate where fee_id='"+fee_id+"' "+cr;

        StringRequest stringRequestDiscountCount=new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObjectCount=new JSONObject(s);
                    if(jsonObjectCount.getBoolean("success")){
                        String found = jsonObjectCount.getString("found");
                        if(found.equals("1")){
                            looping += 1;

                            // Called on each confirmation. Only the call that finds looping equal
                            // to the checked count does any work. For example, with 3 heads the
                            // first two calls return at once.
                            getFeeRate(cr);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> hashMap=new HashMap<>();
                hashMap.put("queryString",queryString);
                return hashMap;
            }
        };
        RequestQueue requestQueueMethodCount=Volley.newRequestQueue(IndBillGenerateActivity.this);
        requestQueueMethodCount.add(stringRequestDiscountCount);
    }

    /**
     * Sends one getData request per checked head for its newest rate. Each response adds a row
     * with its amount to jsonArray and to totalAmount. The response that completes the set
     * replaces the fee list with the calculated rows, shows the total and switches the button
     * label.
     */
    private void getFeeRate(String cr) throws JSONException {
        SparseBooleanArray feeHeadListChecked = feeHeadList.getCheckedItemPositions();
        // Only proceeds once every checked fee head has been confirmed to have a rate
        if(looping == feeHeadList.getCheckedItemCount()) {
            // A fresh array per calculation, so rows from an earlier run are not carried over.
            jsonArray = new JSONArray();
            for (int i = 0; i < feeHeadListChecked.size(); i++){
                if (feeHeadListChecked.valueAt(i)){
                    // Captured as final so that each callback reads the same row its request was
                    // sent for.
                    final int position = feeHeadListChecked.keyAt(i);
                    View v = getViewByPosition(position, feeHeadList);
                    TextView fee_id = ((TextView) v.findViewById(R.id.fee_id));

                    // "order by id desc limit 1" picks the rate row with the highest id for that
                    // head, year and class.
                    final String queryString = "select rate from fee_rate where fee_id='"+fee_id.getText()+"' "+cr+"order by id desc limit 1";
                    StringRequest stringRequestDiscountCount=new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObjectCount=new JSONObject(s);
                                if(jsonObjectCount.getBoolean("success")){
                                    JSONArray data=jsonObjectCount.getJSONArray("data");
                                    if(data.length()>0){
                                        jsonObject = new JSONObject();

                                        double rate = data.getJSONObject(0).getDouble("rate");
                                        // Counts the responses that carried data, in arrival
                                        // order. pos is therefore the arrival index, not the list
                                        // position.
                                        loopingIndex += 1;

                                        int pos = loopingIndex - 1;
                                        View v = getViewByPosition(position, feeHeadList);
                                        TextView fee_id = ((TextView) v.findViewById(R.id.fee_id));
                                        TextView fee_head = ((TextView) v.findViewById(R.id.fee_head));
                                        TextView fee_type = ((TextView) v.findViewById(R.id.fee_type));
                                        TextView is_taxable = ((TextView) v.findViewById(R.id.is_taxable));
                                        TextView fee_rate = ((TextView) v.findViewById(R.id.fee_rate));
                                        TextView amount = ((TextView) v.findViewById(R.id.amount));

                                        String sFeeId = fee_id.getText().toString();
                                        String sFeeHead = fee_head.getText().toString();
                                        String sFeeType = fee_type.getText().toString();
                                        String sIsTaxable = is_taxable.getText().toString();
                                        String sFeeRate = fee_rate.getText().toString();
                                        jsonObject.put("fee_id",sFeeId);
                                        jsonObject.put("fee_head",sFeeHead);
                                        jsonObject.put("fee_type",sFeeType);
                                        jsonObject.put("is_taxable",sIsTaxable);

                                        // A "Monthly" head is multiplied by the checked months, or
                                        // by 1 when none are checked. For example, rate 1500.0
                                        // with 3 months gives 4500.0.
                                        if(sFeeType.equals("Monthly")){
                                            double t = rate * (nOfMonth > 0 ? nOfMonth : 1);
                                            totalAmount += t;
                                            // For monthly heads the shown rate is the text already
                                            // on the row, not the fetched rate.
                                            jsonObject.put("rate",sFeeRate);
                                            // The fraction is cut off, not rounded. For example,
                                            // "4500.0" becomes "4500.00" and 1250.75 becomes
                                            // "1250.00".
                                            jsonObject.put("amount",String.valueOf(t).split("\\.")[0]+".00");
                                        } else {
                                            // Any other fee type is charged once, and its shown
                                            // rate is the fetched rate cut to whole units.
                                            double t = rate * 1;
                                            totalAmount += t;
                                            jsonObject.put("rate",String.valueOf(rate).split("\\.")[0]+".00");
                                            jsonObject.put("amount",String.valueOf(t).split("\\.")[0]+".00");
                                        }
                                        jsonArray.put(jsonObject);

                                        int lastLoop = feeHeadList.getCheckedItemCount();
                                        // Only the response that brings loopingIndex to the
                                        // checked count rebuilds the list. Its rows appear in the
                                        // order the responses arrived, not in the old list order.
                                        if(pos == lastLoop-1) {
                                            final ArrayList<ModelFeeHead> feeHeads = new ArrayList<>();
                                            feeHeads.clear();
                                            if(jsonArray.length()>0){
                                                for(int i=0;i<jsonArray.length();i++){
                                                    JSONObject method=jsonArray.getJSONObject(i);
                                                    String feeId = method.getString("fee_id");
                                                    String feeHead = method.getString("fee_head");
                                                    String feeType=method.getString("fee_type");
                                                    String isTaxable = method.getString("is_taxable");
                                                    String feeRate = method.getString("rate");
                                                    String feeAmount = method.getString("amount");


                                                    ModelFeeHead m=new ModelFeeHead(feeId,feeHead,feeType,isTaxable,feeRate,feeAmount);
                                                    feeHeads.add(m);
                                                }
                                                IndBillGenerateFeeHeadAdapter adapter=new IndBillGenerateFeeHeadAdapter(IndBillGenerateActivity.this,feeHeads);
                                                feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                                // The new adapter leaves only the calculated heads
                                                // in the list, which generateIndBill relies on once
                                                // the label below is set.
                                                feeHeadList.setAdapter(adapter);

                                            }
                                            // The sum is cut to whole units the same way as the
                                            // row amounts.
                                            total_amount.setText(String.valueOf(totalAmount).split("\\.")[0]+".00");

                                            // This label is the marker generateIndBill checks to
                                            // take every listed row.
                                            btnCalculate.setText("Load FeeHead");

                                            // Closes the progress dialog opened by
                                            // calculateIndBill.
                                            popupDialog.dismissDialog();
                                        }

                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            popupDialog.dismissDialog();
                            Toast.makeText(IndBillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }){
                        @Override
                        protected Map<String,String> getParams(){
                            Map<String,String> hashMap=new HashMap<>();
                            hashMap.put("queryString",queryString);
                            return hashMap;
                        }
                    };
                    RequestQueue requestQueueMethodCount=Volley.newRequestQueue(IndBillGenerateActivity.this);
                    requestQueueMethodCount.add(stringRequestDiscountCount);
                }
            }
        }


    }
}
