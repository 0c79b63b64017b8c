/*
 * Lets a user generate bills for one class, for the selected months and fee heads, through a chain
 * of Volley POST requests. onCreate fills today's Bikram Sambat date and starts two independent
 * loads: the fee head list, and the current academic year. The academic year response then loads
 * the class spinner. Picking a class fetches its id, which in turn loads the month list. The month
 * list holds unbilled or billed months, depending on the checkbox. Generate validates the date and
 * gathers the checked rows into static strings. It then sends "SET AUTOCOMMIT = 0" and "START
 * TRANSACTION" through runQuery, and then the billing request, whose success sends "COMMIT". The
 * Site arrays and the static fields carry the year, class and selections between these callbacks.
 */
package com.example.adminschool.billing.billgenerate;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the EditText/ListView fields and in static strings. Each load method reads
 * the Site arrays that earlier responses filled, so the callbacks must run in the year, then
 * class, then month order to have values to send.
 */
public class BillGenerateActivity extends AppCompatActivity {
    // Creating DateConverter class instance
    DateConverter dc = new DateConverter();

    // Regular Expression Patterns
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";

    // User Interface
    EditText acadYear, classId;
    /**
     * Filled from the class list response; its selection listener drives the class id lookup and
     * month loading.
     */
    Spinner className;
    /**
     * Prefilled with today's BS date in yyyy/MM/dd form; the user may edit it, and it is
     * re-validated against DATE_PATTERN on Generate.
     */
    EditText billDateBs;
    /**
     * Checked means the month list comes from the unbilled month endpoint, unchecked means the
     * billed month endpoint. The same state is sent as "true"/"false" in the billing request.
     */
    CheckBox unbilledBilledMonth;
    Button btnGenerate, btnCancel;
    /**
     * Switched to multiple choice once loaded, so getCheckedItemPositions can report several
     * months.
     */
    ListView mahinaList;
    ListView feeHeadList;

    // Variable Declaration
    private static String acad_year="", class_id="", unbilled_billed_month="", month_id="", month_name="", month_no="", last_month_no="";
    /**
     * Count of checked months from the last getMonthListItems call; reset to 0 at the start of
     * each call.
     */
    private static int mahinaLength = 0;
    /**
     * Comma-and-space separated fee_id values of the checked fee heads, for example "2, 5", sent
     * as the feeHeads parameter.
     */
    private static String FeeHeads="";
    private static int feeHeadLength = 0;
    /**
     * BS bill date exactly as typed, sent as bill_date_bs.
     */
    private static String entryDateBs = "";
    /**
     * AD conversion of the bill date plus the current clock time, in the form yyyy/MM/dd HH:mm:ss,
     * sent as bill_date_ad.
     */
    private static String entryDateAd = "";

    // Declaration for API files
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    /**
     * Every endpoint is built from the same base, Server.project_server[0], plus a relative PHP
     * path.
     */
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";
    private static final String apiUnbilledMonth = Server.project_server[0] + "api/BillingMahina/getUnbilledMonth.php";
    private static final String apiBilledMonth = Server.project_server[0] + "api/BillingMahina/getBilledMonth.php";
    private static final String apiDoMahinaBilling = Server.project_server[0] + "api/BillingMahina/doMahinaBilling.php";
    private static final String apiFeeHeadList = Server.project_server[0] + "api/FeeHead/feeHeadList.php";
    /**
     * Takes a raw SQL statement in the queryString parameter; used here only for the transaction
     * statements around billing.
     */
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";

    // Object Reference for dialog
    PopupDialog popupDialog;

    /**
     * Binds the views, prefills the date, and starts the network loads. The class list and month
     * list are loaded later, from inside the academic year callback chain, not from here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_generate);

        // Set Activity to portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Component Binding
        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        billDateBs = findViewById(R.id.billDateBs);
        unbilledBilledMonth = findViewById(R.id.unbilledBilledMonth);
        btnGenerate = findViewById(R.id.btnGenerate);
        btnCancel = findViewById(R.id.btnCancel);
        mahinaList = findViewById(R.id.mahinaList);
        feeHeadList = findViewById(R.id.feeHeadList);

        // Fetch system current date
        try {
            // Today's date is formatted as dd-MM-yyyy because that is the string form passed to
            // convertAdToBs.
            Date dNow = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = ft.format(dNow);

            String convertedDate = dc.convertAdToBs(currentDate);
            // The converted date is split on "-" and read with element 0 as the year, element 1 as
            // the month and element 2 as the day.
            String[] splitDate = convertedDate.split("-");

            // Each part gets a leading "0", and the substrings below keep only the last 4 or 2
            // characters. So "5" becomes "05", "12" stays "12" (from "012"), and "2080" stays
            // "2080" (from "02080"). The result always fits DATE_PATTERN's fixed widths.
            String year = "0"+splitDate[0];
            String month = "0"+splitDate[1];
            String day = "0"+splitDate[2];

            year = year.substring(year.length()-4);
            month = month.substring(month.length()-2);
            day = day.substring(day.length()-2);

            // Rebuilt with slashes, e.g. 2080/05/09, so the default value passes the Generate
            // button's pattern check unchanged.
            convertedDate = year+"/"+month+"/"+day;

            billDateBs.setText(convertedDate);
        } catch (ParseException e) {
            // A conversion failure here is not recovered; it is rethrown unchecked and ends
            // activity creation.
            throw new RuntimeException(e);
        }

        // Get Current Academic Year
        getCurAcadYear();

        // Get Fee Head List
        loadFeeHeadList();

        // Set Checked Event to CheckBox Unbilled/Billed Month
        unbilledBilledMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reloads the month list from the other endpoint using the year and class
                // id the earlier callbacks stored in Site. The checkbox is re-read inside
                // loadUnbilledMahina, so the new checked state decides the endpoint.
                loadUnbilledMahina(Site.acadYear[0], Site.classId[0]);
            }
        });

        // Set Click Event to Generate Button
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create an object of PopupDialog
                popupDialog = PopupDialog.getInstance(BillGenerateActivity.this);
                PopupDialog.getInstance(BillGenerateActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(Color.TRANSPARENT)
                        .setCancelable(false)
                        .showDialog();

                // Year and class id are taken from the read-only style text fields that the
                // callbacks filled, not from Site.
                acad_year = acadYear.getText().toString();
                class_id = classId.getText().toString();
                entryDateBs = billDateBs.getText().toString();

                // Set value for the unbilled_/billed_month parameter
                if(unbilledBilledMonth.isChecked()) {
                    unbilled_billed_month = "true";
                } else {
                    unbilled_billed_month = "false";
                }

                try {
                    // The conversion and list collection only run for a correctly shaped date. Any
                    // other input goes to the alert in the final else.
                    if (entryDateBs.matches(DATE_PATTERN)) {
                        String[] splitDate = entryDateBs.split("/");
                        // The BS date is reordered to day, month, year with no separators. For
                        // example, "2080/05/09" splits to ["2080","05","09"] and becomes
                        // "09052080" for convertBsToAd.
                        String bsDate = splitDate[2]+splitDate[1]+splitDate[0];
                        Date convertedDate = dc.convertBsToAd(bsDate);
                        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy/MM/dd");
                        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
                        // Only the calendar date comes from the converted BS date; the time part
                        // is the device's current time at the moment of the tap.
                        entryDateAd = dfDate.format(convertedDate) + " " + dfTime.format(new Date());

                        // Both calls also refill the static month and fee strings as a side
                        // effect. They must run before doMahinaBilling, which is passed those
                        // strings.
                        int mList = getMonthListItems();
                        int fList = getFeeHeadListItems();

                        // Checked in this order so that one alert names both missing selections.
                        // For example, mList=0 and fList=3 falls to the second branch ("No. Month
                        // selected").
                        if((mList == 0) && (fList == 0)) {
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(BillGenerateActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No. Month and No. Fee Head is selected for billing.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        } else if (mList == 0) {
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(BillGenerateActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No. Month selected for billing.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        } else if(fList == 0) {
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(BillGenerateActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No. Fee Head is selected for billing.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        } else {
                            // Populate Bill Generate table
                            runQuery("SET AUTOCOMMIT = 0");
                            runQuery("START TRANSACTION");

                            // faculty_id is always sent empty. mahinaLength is the checked month
                            // count as text, e.g. "2".
                            doMahinaBilling(class_id, "", acad_year, entryDateBs, entryDateAd, last_month_no, month_id, month_name, month_no, String.valueOf(mList), unbilled_billed_month, FeeHeads);
                        }
                    } else {
                        // The progress dialog is closed before the alert so the two dialogs do not
                        // overlap.
                        popupDialog.dismissDialog();
                        PopupDialog.getInstance(BillGenerateActivity.this)
                                .setStyle(Styles.ALERT)
                                .setHeading("Message")
                                .setDescription("Date pattern (YYYY/MM/DD)\n is not match.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    // getMonthListItems and getFeeHeadListItems declare JSONException; if one were
                    // thrown it would be rethrown unchecked and end the app.
                    throw new RuntimeException(e);
                }
            }
        });

        // Set Click Event to Cancel Button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without sending anything; requests already queued are not
                // cancelled here.
                finish();
            }
        });
    }

    /**
     * POSTs with no parameters. Only a response with success true stores the year, in both the
     * EditText and Site.acadYear[0], and continues to the class list. success false stops the
     * chain silently, and a malformed response is only logged.
     */
    private void getCurAcadYear() {
        RequestQueue queue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCurAcadYear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getBoolean("success")) {
                                acadYear.setText(obj.getString("acadyear"));
                                Site.acadYear[0] = obj.getString("acadyear");

                                // The class list is requested only after the year is known,
                                // because month loading later needs Site.acadYear[0].
                                getClassList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(stringRequest);

    }

    /**
     * Requests every class name for the spinner, then attaches the selection listener. The
     * listener is set right away, before the response arrives.
     */
    private void getClassList() {
        final ArrayList<String> class_name_list = new ArrayList<String>();
        RequestQueue queue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getBoolean("success")) {
                                JSONArray classNameArray = obj.getJSONArray("class");
                                // An empty class array removes the adapter, so the spinner shows
                                // nothing and no selection event can start month loading.
                                if(classNameArray.length() > 0){
                                    for (int i = 0; i < classNameArray.length(); i++) {
                                        JSONObject object = classNameArray.getJSONObject(i);
                                        String className = object.getString("class_name");
                                        class_name_list.add(className);
                                    }
                                    // The list was created fresh for this call, so repeated loads
                                    // do not append to names from an earlier response.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(BillGenerateActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    className.setAdapter(adapter);
                                } else {
                                    className.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(stringRequest);

        // Each selection first resolves the class name to its id, then loads that class's months.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cls = parent.getItemAtPosition(position).toString();
                // The name is stored in Site before queueing, because getParams below reads
                // Site.className[0] when Volley builds the request body.
                Site.className[0] = cls;

                RequestQueue q = Volley.newRequestQueue(BillGenerateActivity.this);
                StringRequest sr = new StringRequest(Request.Method.POST, apiGetClassId,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);

                                    if (obj.getBoolean("success")) {
                                        // The id is kept in both the visible field (read on
                                        // Generate) and Site.classId[0] (read by the checkbox
                                        // handler).
                                        classId.setText(obj.getString("class_id"));
                                        Site.classId[0] = obj.getString("class_id");

                                        loadUnbilledMahina(Site.acadYear[0], Site.classId[0]);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("class_name", Site.className[0]);
                        return params;
                    }
                };
                q.add(sr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Load Unbilled Mahina List
    private void loadUnbilledMahina(String acadYear, String classId) {
        // create an object of PopupDialog
        popupDialog = PopupDialog.getInstance(BillGenerateActivity.this);
        // Shows a progress dialog that both the response and the error listener dismiss.
        PopupDialog.getInstance(BillGenerateActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(Color.TRANSPARENT)
                .setCancelable(false)
                .showDialog();

        // The two branches differ only in the endpoint, the unbilled month API or the billed month
        // API; the parsing and parameters are identical.
        if(unbilledBilledMonth.isChecked()) {
            // A new list is built per call, so the earlier adapter's data is not shared or
            // appended to.
            ArrayList<ModelMahina> month_list = new ArrayList<ModelMahina>();
            month_list.clear();

            RequestQueue queue = Volley.newRequestQueue(BillGenerateActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUnbilledMonth,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so the dialog closes even when the JSON is
                            // malformed or success is false.
                            popupDialog.dismissDialog();
                            try {
                                JSONObject obj = new JSONObject(response);

                                if (obj.getBoolean("success")) {
                                    JSONArray monthArray = obj.getJSONArray("month");

                                    // An empty month array clears the adapter, so the months of a
                                    // previously selected class do not stay checkable.
                                    if(monthArray.length() > 0){
                                        for (int i = 0; i < monthArray.length(); i++) {
                                            JSONObject object = monthArray.getJSONObject(i);
                                            String id = object.getString("mahinaId");
                                            String month = object.getString("mahina");
                                            month_list.add(new ModelMahina(id, month));
                                        }
                                        //Init Adapter
                                        BillGenerateMahinaAdapter adapter = new BillGenerateMahinaAdapter(BillGenerateActivity.this, month_list);
                                        // Multiple choice must be on for getCheckedItemPositions
                                        // to track checked rows in getMonthListItems.
                                        mahinaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        mahinaList.setAdapter(adapter);
                                    } else {
                                        mahinaList.setAdapter(null);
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
                    Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }) {
                // acadYear and classId here are the String parameters of loadUnbilledMahina, which
                // hide the EditText fields of the same names.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("acad_year", acadYear);
                    // student_type_id and faculty_id are always sent as empty strings.
                    params.put("student_type_id", "");
                    params.put("class_id", classId);
                    params.put("faculty_id", "");

                    return params;
                }
            };

            //adding request to queue
            queue.add(stringRequest);
        } else {
            ArrayList<ModelMahina> month_list = new ArrayList<ModelMahina>();
            month_list.clear();

            RequestQueue queue = Volley.newRequestQueue(BillGenerateActivity.this);
            // The billed month endpoint takes the same four parameters and returns the same
            // mahinaId/mahina shape.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBilledMonth,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            popupDialog.dismissDialog();
                            try {
                                JSONObject obj = new JSONObject(response);

                                if (obj.getBoolean("success")) {
                                    JSONArray monthArray = obj.getJSONArray("month");

                                    if(monthArray.length() > 0){
                                        for (int i = 0; i < monthArray.length(); i++) {
                                            JSONObject object = monthArray.getJSONObject(i);
                                            String id = object.getString("mahinaId");
                                            String month = object.getString("mahina");
                                            month_list.add(new ModelMahina(id, month));
                                        }
                                        //Init Adapter
                                        BillGenerateMahinaAdapter adapter = new BillGenerateMahinaAdapter(BillGenerateActivity.this, month_list);
                                        // Same list setup as the unbilled branch, so
                                        // getMonthListItems works on either list.
                                        mahinaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        mahinaList.setAdapter(adapter);
                                    } else {
                                        mahinaList.setAdapter(null);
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
                    Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("acad_year", acadYear);
                    params.put("student_type_id", "");
                    params.put("class_id", classId);
                    params.put("faculty_id", "");

                    return params;
                }
            };

            //adding request to queue
            queue.add(stringRequest);
        }
    }

    /**
     * Loads every fee head into a multiple choice list; it needs no year or class, so it runs once
     * from onCreate.
     */
    private void loadFeeHeadList() {
        // create an object of PopupDialog
        popupDialog = PopupDialog.getInstance(BillGenerateActivity.this);
        // popupDialog is reassigned here, and the listeners below dismiss whatever it refers to
        // when they fire.
        PopupDialog.getInstance(BillGenerateActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(Color.TRANSPARENT)
                .setCancelable(false)
                .showDialog();

        ArrayList<ModelFeeHead> fee_head_list = new ArrayList<ModelFeeHead>();
        fee_head_list.clear();
        RequestQueue queue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeHeadList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        popupDialog.dismissDialog();
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getBoolean("success")) {
                                JSONArray feeHeadArray = obj.getJSONArray("feeheadlist");

                                // An empty array removes the adapter, so getFeeHeadListItems later
                                // finds nothing checked and returns 0.
                                if(feeHeadArray.length() > 0){
                                    for (int i = 0; i < feeHeadArray.length(); i++) {
                                        JSONObject object = feeHeadArray.getJSONObject(i);
                                        String fee_id = object.getString("fee_id");
                                        String fee_head = object.getString("fee_head");
                                        String fee_type = object.getString("fee_type");
                                        String is_taxable = object.getString("is_taxable");
                                        // All four fields go into the model; the adapter row views
                                        // expose them through the ids that getFeeHeadListItems
                                        // looks up.
                                        fee_head_list.add(new ModelFeeHead(fee_id, fee_head, fee_type, is_taxable));
                                    }
                                    //Init Adapter
                                    BillGenerateFeeHeadAdapter adapter = new BillGenerateFeeHeadAdapter(BillGenerateActivity.this, fee_head_list);
                                    // Multiple choice is required for getCheckedItemPositions in
                                    // getFeeHeadListItems.
                                    feeHeadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    feeHeadList.setAdapter(adapter);
                                }  else {
                                    feeHeadList.setAdapter(null);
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
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        //adding request to queue
        queue.add(stringRequest);

    }

    // Month(s) List
    // Get All Checked Month(s) names from Month List
    private int getMonthListItems() throws JSONException {
        // Every output is reset first, so unchecking all months gives empty strings and a count of
        // 0 rather than the previous selection.
        month_name = "";
        month_no = "";
        month_id = "";
        last_month_no="";
        mahinaLength = 0;

        // concatenate a list of total present months
        SparseBooleanArray sparseBooleanArray = mahinaList.getCheckedItemPositions();
        // The array holds every position ever toggled, including ones later unchecked (value
        // false), so valueAt is tested. Keys come in ascending position order, so the months are
        // joined in list order.
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            // keyAt gives the list position, valueAt whether it is checked
            View view = getViewByPosition(sparseBooleanArray.keyAt(i), mahinaList);
            if (sparseBooleanArray.valueAt(i)) {
                TextView mahina_id = (TextView) view.findViewById(R.id.mahina_id);
                TextView mahina = (TextView) view.findViewById(R.id.mahina);
                // Example: checked rows with ids 1 and 3 and names A and B give month_name "A, B",
                // month_no "1, 3", month_id "3", last_month_no "3", and a count of 2.
                mahinaLength = mahinaLength+1;

                // Get month id last.
                month_id = mahina_id.getText().toString();

                // The first checked month starts both strings; later ones are appended after ", ".
                if(month_name.isEmpty()) {
                    month_name = mahina.getText().toString();
                    month_no = mahina_id.getText().toString();
                } else {
                    month_name = month_name + ", " + mahina.getText().toString();
                    month_no = month_no+", "+mahina_id.getText().toString();
                }

                // Get last month_no
                last_month_no = mahina_id.getText().toString();
            }
        }

        // The count of checked months; 0 makes the Generate handler show an alert instead of
        // billing.
        return mahinaLength;
    }

    // FeeHead(s) list
    // Get All Checked Fee Head(s) names for Fee Head(s) List
    private int getFeeHeadListItems() throws JSONException {
        // Reset so the string and count reflect only the rows checked now.
        FeeHeads = "";
        feeHeadLength = 0;

        SparseBooleanArray sparseBooleanArray = feeHeadList.getCheckedItemPositions();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            // keyAt gives the list position, valueAt whether it is checked
            View view = getViewByPosition(sparseBooleanArray.keyAt(i), feeHeadList);
            // Unchecked entries that remain in the array are skipped. Only fee_id goes into
            // FeeHeads.
            if (sparseBooleanArray.valueAt(i)) {
                TextView fee_id = (TextView) view.findViewById(R.id.fee_id);
                TextView fee_head = (TextView) view.findViewById(R.id.fee_head);
                TextView fee_type = (TextView) view.findViewById(R.id.fee_type);
                TextView is_taxable = (TextView) view.findViewById(R.id.is_taxable);
                feeHeadLength = feeHeadLength+1;

                // Example: checked fee ids 2 and 5 give FeeHeads "2, 5" and a return value of 2.
                if(FeeHeads.isEmpty()) {
                    FeeHeads = fee_id.getText().toString();
                } else {
                    FeeHeads = FeeHeads + ", " + fee_id.getText().toString();
                }
            }
        }
        return feeHeadLength;
    }

    /**
     * Returns the row view for a list position. On-screen rows are taken from the ListView's
     * children; off-screen rows are built fresh by the adapter with no recycled view.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Example: first visible position 4 with 6 children gives a last visible position of 9.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // Positions outside 4..9 in that example, such as 12, are inflated anew by getView, so
            // their text comes from the adapter's data.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Children are indexed from the first visible row, so position 7 maps to child 3.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    // Do Bill Generate (Month Billing)
    private void doMahinaBilling(String class_id, String faculty_id, String acad_year, String bill_date_bs, String bill_date_ad, String last_month_no, String month_id, String month_name, String month_no, String mahinaLength, String unbilled_billed_month, String feeHeads) {
        // Sends the whole billing selection in one POST. Its response alone decides whether
        // "COMMIT" is sent and whether the success dialog appears.
        RequestQueue queue = Volley.newRequestQueue(BillGenerateActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiDoMahinaBilling,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the progress dialog opened by the Generate handler, whatever the
                        // response holds.
                        popupDialog.dismissDialog(); // dismiss popupDialog object
                        try {
                            JSONObject obj = new JSONObject(response);

                            // Only success true sends "COMMIT" and shows the success dialog.
                            // success false gives no message and no COMMIT.
                            if (obj.getBoolean("success")) {
                                runQuery("COMMIT");
                                PopupDialog.getInstance(BillGenerateActivity.this)
                                        .setStyle(Styles.SUCCESS)
                                        .setHeading("Message")
                                        .setDescription("Bill Generated Successfully.")
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error or timeout the progress dialog is closed and a toast shown; no
            // further statement is sent.
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The values are captured from this method's parameters, which hold the static fields
            // as they were at the Generate tap.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("class_id", class_id);
                params.put("faculty_id", faculty_id);
                params.put("acad_year", acad_year);
                params.put("bill_date_bs", bill_date_bs);
                params.put("bill_date_ad", bill_date_ad);
                params.put("last_month_no", last_month_no);
                params.put("month_id", month_id);
                params.put("month_name", month_name);
                params.put("month_no", month_no);
                params.put("mahinaLength", mahinaLength);
                params.put("unbilled_billed_month", unbilled_billed_month);
                params.put("feeHeads", feeHeads);
                return params;
            }
        };

        //adding request to queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000, // used 50000 as 50 second
                1,
                1.0f));

        // Queued with a 50000 ms timeout and one retry. Volley's backoff multiplier of 1.0 doubles
        // the timeout to 100000 ms for that retry before the error listener is called.
        queue.add(stringRequest);
    }

    // Running Query by using runQuery.php file
    private void runQuery(String queryString) {
        // Each call builds its own request queue and posts one SQL statement.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRunQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // The success value is read without being acted on; only a malformed
                            // response is reported, to the log.
                            obj.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillGenerateActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The statement is sent verbatim as the queryString form field.
                params.put("queryString", queryString);
                return params;
            }
        };

        queue.add(stringRequest);
    }
}
