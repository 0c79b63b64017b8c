/*
 * Lists a student's claim bills or receipt bills fetched from the server, and lets the user edit
 * or delete one through a context menu. onCreate fills the student fields from the launching
 * intent and, based on its process extra, loads the list once; the search button reloads it with
 * the form's filters. A long press stores the pressed row and the student fields in static fields.
 * The context menu that follows reads them either to open ClaimbillActivity or to run a two-step
 * delete, bill_detail rows first and then the bill row, after which the search is run again.
 */
package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListActivity extends AppCompatActivity {

    /**
     * Endpoint that takes the filter fields as POST parameters and answers with a success flag and
     * a vouchers array.
     */
    private static final String apiBillList           = Server.project_server[0] + "api/voucher/billlist.php";
    /**
     * Endpoint that receives a complete SQL statement in the queryString parameter and replies
     * with a success flag; both delete steps go through it.
     */
    private static final String apiConsultaSqlDeleteOrUpdate = Server.project_server[0] + "includes/consultaSqlDeleteOrUpdate.php";
    /**
     * The launching intent; its process extra decides the bill type for every load and which
     * extras the edit action passes on.
     */
    Intent            intent;
    /**
     * Intent built for ClaimbillActivity by the edit action.
     */
    Intent            intents;
    ImageButton       btnSearch;
    ListView          billList;
    EditText          acadYear, admId, stdName, className, rollNo, sec, address, fromDate, uptoDate, billNo;
    ArrayList<ModelBillList> billLists;
    PopupDialog      popupDialog;

    /**
     * Selection captured by the last long press on a row. The delete and edit actions read these
     * values, so they act on whichever row was pressed most recently, and because the fields are
     * static they are shared by every instance of this activity.
     */
    private static String acad_year;
    private static String bill_id;
    private static String bill_date_bs;
    private static String bill_amount;
    private static String adm_id;
    private static String std_name;
    private static String class_name;
    private static String roll_no;
    private static String secn;
    private static String addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);

        acadYear  = findViewById(R.id.acadYear);
        admId     = findViewById(R.id.admId);
        stdName   = findViewById(R.id.stdName);
        className = findViewById(R.id.className);
        rollNo    = findViewById(R.id.rollNo);
        sec       = findViewById(R.id.section);
        address   = findViewById(R.id.address);
        fromDate  = findViewById(R.id.fromDate);
        uptoDate  = findViewById(R.id.uptoDate);
        billNo = findViewById(R.id.billNo);

        btnSearch = findViewById(R.id.btnSearch);
        billList  = findViewById(R.id.billList);

        intent = getIntent();

        // Student fields come from intent extras under these keys, and the edit action passes the
        // same keys on to ClaimbillActivity.
        acadYear .setText(intent.getStringExtra("acad_year"));
        admId    .setText(intent.getStringExtra("adm_id"));
        stdName  .setText(intent.getStringExtra("std_name"));
        className.setText(intent.getStringExtra("class_name"));
        rollNo   .setText(intent.getStringExtra("rollNo"));
        sec      .setText(intent.getStringExtra("sec"));
        address  .setText(intent.getStringExtra("address"));

        Bundle extras = intent.getExtras();
        // Loads the list at start only when a process extra is present: SHOW_CLAIM_BILL maps to
        // bill type 1 and RECEIPT_BILL to type 2, with the bill number and date filters left
        // empty. Any other process value loads nothing.
        if (extras != null && extras.containsKey("process")) {
            extras.getBoolean("process", true);
            String process = intent.getStringExtra("process");
            if (process.equals(Site.SHOW_CLAIM_BILL[0])) {
                getBillList(intent.getStringExtra("acad_year"), "1", "", "", "",intent.getStringExtra("adm_id"));
            } else if (process.equals(Site.RECEIPT_BILL[0])) {
                getBillList(intent.getStringExtra("acad_year"), "2", "", "", "",intent.getStringExtra("adm_id"));
            }
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current form values, so edits to the year, bill number, dates or
                // admission id change what the reload asks for.
                String acad_year = acadYear.getText().toString();
                String bill_no = billNo.getText().toString();
                String from_date = fromDate.getText().toString();
                String upto_date = uptoDate.getText().toString();
                String admission_id = admId.getText().toString();

                // Uses the same process-to-type mapping as onCreate; this click is also triggered
                // after a delete to refresh the list.
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("process")) {
                    extras.getBoolean("process", true);
                    String process = intent.getStringExtra("process");
                    if (process.equals(Site.SHOW_CLAIM_BILL[0])) {
                        getBillList(acad_year, "1", bill_no, from_date, upto_date, admission_id);
                    } else if (process.equals(Site.RECEIPT_BILL[0])) {
                        getBillList(acad_year, "2", bill_no, from_date, upto_date, admission_id);
                    }
                }
            }
        });

        billList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the pressed row to a view; a row scrolled out of sight is built afresh
                // by the adapter.
                View vItem = getViewByPosition(position, billList);
                // The row's grandparent view is searched for the student form fields, and these
                // locals read them in place of the activity's own fields.
                View v = (View)vItem.getParent().getParent();

                TextView billId  = vItem.findViewById(R.id.billId);
                TextView dateBs  = vItem.findViewById(R.id.dateBs);
                TextView amount  = vItem.findViewById(R.id.amount);

                EditText acadYear  = v.findViewById(R.id.acadYear);
                EditText admId     = v.findViewById(R.id.admId);
                EditText stdName   = v.findViewById(R.id.stdName);
                EditText className = v.findViewById(R.id.className);
                EditText rollNo    = v.findViewById(R.id.rollNo);
                EditText sec       = v.findViewById(R.id.section);
                EditText address   = v.findViewById(R.id.address);

                bill_id       = billId.getText().toString();
                bill_date_bs  = dateBs.getText().toString();
                bill_amount   = amount.getText().toString();
                acad_year     = acadYear.getText().toString();
                adm_id        = admId.getText().toString();
                std_name      = stdName.getText().toString();
                class_name    = className.getText().toString();
                roll_no       = rollNo.getText().toString();
                secn          = sec.getText().toString();
                addr          = address.getText().toString();
                // Returning false leaves the long press unconsumed, so the context menu registered
                // on the list opens after these values are stored.
                return false;
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled, posts the filters, and rebuilds the list
     * from the reply; a new request queue is created on each call.
     */
    private void getBillList(final String academic_year, final String bill_type_id, final String bill_no, final String from_date, final String upto_date,final String admission_id){
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        billList = findViewById(R.id.billList);
        // A fresh list for each call keeps results from an earlier search from mixing in.
        billLists = new ArrayList<>();
        billLists.clear();

        final StringRequest str = new StringRequest(Request.Method.POST, apiBillList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    // When success is false nothing changes, so the rows from the previous load
                    // stay visible.
                    if (success) {
                        JSONArray jsonArray = json.getJSONArray("vouchers");
                        if (jsonArray.length() > 0) {
                            // Each voucher must carry id, bill_date_bs, bill_type, bill_no and
                            // amount. A missing key throws JSONException, which drops the whole
                            // response, and the list keeps its previous adapter.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String bill_date_bs  = jsonObject.getString("bill_date_bs");
                                String bill_type     = jsonObject.getString("bill_type");
                                String voucherNo     = jsonObject.getString("bill_no");
                                String amount        = jsonObject.getString("amount");
                                billLists.add(new ModelBillList(id, bill_date_bs, bill_type, voucherNo, amount));
                            }
                            final BillListAdapter adapter = new BillListAdapter(BillListActivity.this, billLists);
                            billList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            billList.setAdapter(adapter);
                            // Registering the list here lets a long press on a row open the
                            // bill_detail_options menu.
                            registerForContextMenu(billList);
                        } else {
                            // An empty vouchers array clears the displayed rows.
                            billList.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on both the success and the error path, so a failed
                // request does not leave the screen blocked.
                popupDialog.dismissDialog();
                Toast.makeText(BillListActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Unused filters are sent as empty strings; the initial load sends an empty
                // bill_no, from_dt and to_dt.
                Map<String, String> param = new HashMap<>();
                param.put("acad_year", academic_year);
                param.put("bill_type_id", bill_type_id);
                param.put("bill_no", bill_no);
                param.put("from_dt", from_date);
                param.put("to_dt", upto_date);
                param.put("adm_id", admission_id);
                return param;
            }
        };
        RequestQueue rqq = Volley.newRequestQueue(this);
        rqq.add(str);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the row captured by the last long press; both branches fall through to the
        // superclass result.
        if (item.getItemId() == R.id.delete) {
            // we confirm to deletion
            PopupDialog.getInstance(this)
                .setStyle(Styles.IOS)
                .setHeading("Confirm to delete?")
                .setDescription("Do you want to delete this record?")
                .setCancelable(false)
                .setPositiveButtonText("YES")
                .setNegativeButtonText("NO")
                .showDialog(new OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        super.onPositiveClicked(dialog);
                        // Quotes in bill_id and acad_year are doubled by sqlLiteral before being
                        // placed between single quotes, and the statement deletes only detail rows
                        // that match both values.
                        String queryString = "delete from bill_detail where bill_id='" + sqlLiteral(bill_id) + "' and acad_year='" + sqlLiteral(acad_year) + "'";
                        consultaSqlDeleteBillDetails(queryString);
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        super.onNegativeClicked(dialog);
                    }
                });
        } else if (item.getItemId() == R.id.edit) {
            // Edit needs the process extra; without it this menu item does nothing.
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("process")) {
                extras.getBoolean("process", true);
                intents = new Intent(getApplicationContext(), ClaimbillActivity.class);
                intents.putExtra("acad_year", acad_year);
                intents.putExtra("adm_id", adm_id);
                intents.putExtra("std_name", std_name);
                intents.putExtra("class_name", class_name);
                intents.putExtra("rollNo", roll_no);
                intents.putExtra("sec", secn);
                intents.putExtra("address", addr);
                String process = intent.getStringExtra("process");
                // Claim bills pass only the bill id, while receipt bills also pass the bill date
                // and amount read from the pressed row.
                if (process.equals(Site.SHOW_CLAIM_BILL[0])) {
                    intents.putExtra("activityProcess", Site.SHOW_CLAIM_BILL[0]);
                    intents.putExtra("bill_id", bill_id);
                    startActivity(intents);
                } else if (process.equals(Site.RECEIPT_BILL[0])) {
                    intents.putExtra("activityProcess", Site.RECEIPT_BILL[0]);
                    intents.putExtra("bill_id", bill_id);
                    intents.putExtra("bill_date_bs", bill_date_bs);
                    intents.putExtra("bill_amount", bill_amount);
                    startActivity(intents);
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Example: with first visible position 5 and 4 children, the visible positions are 5 to 8.
     * Position 7 maps to child index 2, while position 10 falls outside, so the adapter builds a
     * new view with no convertView.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private static String sqlLiteral(String value) {
        // A null value is returned as null, and when concatenated into a statement it appears as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs the first delete step. Only when the server reports success does it build and send the
     * statement that deletes the bill row with the same id, so the bill row stays if the detail
     * delete reports failure.
     */
    private void consultaSqlDeleteBillDetails(final String queryString) {
        final StringRequest str = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        // The bill row is matched by id alone, whereas the detail rows were
                        // matched by bill_id and acad_year.
                        String qryString = "delete from bill where id='" + sqlLiteral(bill_id) + "'";
                        consultaSqlDeleteBill(qryString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request shows a toast, but a success flag of false or a reply that cannot
            // be parsed shows nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillListActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString", queryString);
                return param;
            }
        };
        RequestQueue rqq = Volley.newRequestQueue(this);
        rqq.add(str);
    }

    /**
     * Final delete step; on success it clicks the search button in code to reload the list with
     * the current form filters.
     */
    private void consultaSqlDeleteBill(final String queryString) {
        final StringRequest str = new StringRequest(Request.Method.POST, apiConsultaSqlDeleteOrUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillListActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString", queryString);
                return param;
            }
        };
        RequestQueue rqq = Volley.newRequestQueue(this);
        rqq.add(str);
    }
}
