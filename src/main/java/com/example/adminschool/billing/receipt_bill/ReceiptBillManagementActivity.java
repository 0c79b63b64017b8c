/*
 * Screen where an academic year, class and student are chosen, after which one of five billing
 * screens opens for that student. On start it fetches the current academic year and the class list
 * with Volley POSTs; selecting a class posts its name to fetch the class id and clears the student
 * fields. The five action buttons stay disabled unless the admission id field is non-empty and a
 * class is selected, re-checked on every edit of that field. Each button reads all form fields at
 * click time and passes them as string extras, and some fetched values are also written into
 * Site's static arrays.
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import com.example.adminschool.billing.receipt_bill.billgenerate.IndBillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBillManagementActivity extends AppCompatActivity {
    /**
     * Built once when the class initializes from Server.project_server[0], so a later change to
     * that array does not change these URLs.
     */
    private static final String apiCurAcadYear = Server.project_server[0]+"api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0]+"api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0]+"api/Class/getClassId.php";

    private Spinner className;
    /**
     * stdId holds the admission id, sent on as the adm_id extra; the other fields are passed on as
     * plain text.
     */
    private EditText acadYear, classId, section, rollNo, address, stdId, stdName;
    private ImageButton btnStd;
    private Button btn_last_claim_bill, btn_show_claim_bills, btn_receipt_bills,btn_print_bill,btn_ind_bill_generate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_bill_management);

        acadYear = findViewById(R.id.acad_year);
        classId = findViewById(R.id.class_id);
        className = findViewById(R.id.class_name);
        section = findViewById(R.id.section);
        rollNo = findViewById(R.id.roll_no);
        address = findViewById(R.id.address);
        stdId = findViewById(R.id.std_id);
        stdName = findViewById(R.id.std_name);
        btnStd = findViewById(R.id.btnStd);
        btn_last_claim_bill = findViewById(R.id.btn_last_claim_bill);
        btn_show_claim_bills = findViewById(R.id.btn_show_claim_bills);
        btn_receipt_bills = findViewById(R.id.btn_receipt_bills);
        btn_print_bill = findViewById(R.id.btn_print_bill);
        btn_ind_bill_generate = findViewById(R.id.btn_ind_bill_generate);
        // Disabled at start because every click handler calls
        // className.getSelectedItem().toString(), which needs a selected class; only the stdId
        // watcher turns them on.
        btn_last_claim_bill.setEnabled(false);
        btn_show_claim_bills.setEnabled(false);
        btn_receipt_bills.setEnabled(false);
        btn_print_bill.setEnabled(false);
        btn_ind_bill_generate.setEnabled(false);

        // Both requests are asynchronous and may finish in either order; the fields and spinner
        // stay empty until their responses arrive.
        getCurAcadYear();
        getClassList();

        // Only edits to stdId re-run this check; a spinner change on its own does not, though the
        // class id response clears stdId and so triggers it.
        stdId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Example: stdId "1024" with a class selected enables all five; clearing stdId, or
                // a spinner with no items (selected item null), disables all five.
                if (!stdId.getText().toString().isEmpty() && className.getSelectedItem() != null){
                    btn_last_claim_bill.setEnabled(true);
                    btn_show_claim_bills.setEnabled(true);
                    btn_receipt_bills.setEnabled(true);
                    btn_print_bill.setEnabled(true);
                    btn_ind_bill_generate.setEnabled(true);
                }
                else{
                    btn_last_claim_bill.setEnabled(false);
                    btn_show_claim_bills.setEnabled(false);
                    btn_receipt_bills.setEnabled(false);
                    btn_print_bill.setEnabled(false);
                    btn_ind_bill_generate.setEnabled(false);
                }
            }
        });

        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup object is made on each tap and given the tapped button as its anchor
                // view.
                StudentListPopupWindow studentListPopupWindow = new StudentListPopupWindow();
                studentListPopupWindow.showPopupWindow(v);
            }
        });

        btn_last_claim_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the button is tapped, so edits made after the student was
                // picked are what get passed on.
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String roll_no = rollNo.getText().toString();
                String add = address.getText().toString();
                String adm_id = stdId.getText().toString();
                String std_name = stdName.getText().toString();

                // Receivers must use these exact keys; note "rollNo" is camel case while the other
                // keys use underscores, and this screen gets no "process" extra.
                Intent intent = new Intent(getApplicationContext(), ClaimbillActivity.class);
                intent.putExtra("acad_year", acad_year);
                intent.putExtra("adm_id", adm_id);
                intent.putExtra("std_name", std_name);
                intent.putExtra("class_id", class_id);
                intent.putExtra("class_name", class_name);
                intent.putExtra("rollNo", roll_no);
                intent.putExtra("sec", sec);
                intent.putExtra("address", add);
                startActivity(intent);
            }
        });

        btn_show_claim_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String roll_no = rollNo.getText().toString();
                String add = address.getText().toString();
                String adm_id = stdId.getText().toString();
                String std_name = stdName.getText().toString();

                Intent intent = new Intent(getApplicationContext(), BillListActivity.class);
                // BillListActivity serves two uses, and this "process" value selects the claim
                // bill listing; the receipt button sends Site.RECEIPT_BILL[0] instead.
                intent.putExtra("process",Site.SHOW_CLAIM_BILL[0]);
                intent.putExtra("acad_year", acad_year);
                intent.putExtra("adm_id", adm_id);
                intent.putExtra("std_name", std_name);
                intent.putExtra("class_id", class_id);
                intent.putExtra("class_name", class_name);
                intent.putExtra("rollNo", roll_no);
                intent.putExtra("sec", sec);
                intent.putExtra("address", add);
                startActivity(intent);
            }
        });

        btn_receipt_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String roll_no = rollNo.getText().toString();
                String add = address.getText().toString();
                String adm_id = stdId.getText().toString();
                String std_name = stdName.getText().toString();

                Intent intent = new Intent(getApplicationContext(), BillListActivity.class);
                // Same target as the claim bill list, told apart only by this process value.
                intent.putExtra("process",Site.RECEIPT_BILL[0]);
                intent.putExtra("acad_year", acad_year);
                intent.putExtra("adm_id", adm_id);
                intent.putExtra("class_id", class_id);
                intent.putExtra("std_name", std_name);
                intent.putExtra("class_name", class_name);
                intent.putExtra("rollNo", roll_no);
                intent.putExtra("sec", sec);
                intent.putExtra("address", add);
                startActivity(intent);
            }
        });

        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String roll_no = rollNo.getText().toString();
                String add = address.getText().toString();
                String adm_id = stdId.getText().toString();
                String std_name = stdName.getText().toString();

                // Receives the same eight extras as the claim bill screen.
                Intent intent = new Intent(getApplicationContext(), IndBilPrintActivity.class);
                intent.putExtra("acad_year", acad_year);
                intent.putExtra("adm_id", adm_id);
                intent.putExtra("class_id", class_id);
                intent.putExtra("std_name", std_name);
                intent.putExtra("class_name", class_name);
                intent.putExtra("rollNo", roll_no);
                intent.putExtra("sec", sec);
                intent.putExtra("address", add);
                startActivity(intent);
            }
        });

        btn_ind_bill_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                String class_name = className.getSelectedItem().toString();
                String sec = section.getText().toString();
                String roll_no = rollNo.getText().toString();
                String add = address.getText().toString();
                String adm_id = stdId.getText().toString();
                String std_name = stdName.getText().toString();

                // Same eight extras again, for generating a bill for this one student.
                Intent intent = new Intent(getApplicationContext(), IndBillGenerateActivity.class);
                intent.putExtra("acad_year", acad_year);
                intent.putExtra("adm_id", adm_id);
                intent.putExtra("std_name", std_name);
                intent.putExtra("class_id", class_id);
                intent.putExtra("class_name", class_name);
                intent.putExtra("rollNo", roll_no);
                intent.putExtra("sec", sec);
                intent.putExtra("address", add);
                startActivity(intent);
            }
        });

    }

    private void getCurAcadYear() {
        // A fresh request queue is made for every call rather than shared across the activity.
        RequestQueue queue = Volley.newRequestQueue(ReceiptBillManagementActivity.this);
        // Sent as a POST with no parameters, since getParams is not overridden here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a body like {"success":true,"acadyear":"..."}; a false success
                    // leaves the field unchanged, and a missing key or non-JSON body ends in the
                    // catch, which only prints the stack trace.
                    if(jsonObject.getBoolean("success")){
                        String year = jsonObject.getString("acadyear");
                        acadYear.setText(year);
                        // Shared through Site so other screens can read the current year without
                        // fetching it again.
                        Site.acadYear[0] = year;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a toast; the year field stays empty.
                Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    private void getClassList() {
        // Filled inside the response callback and then handed to the spinner adapter.
        ArrayList class_name_list = new ArrayList();
        RequestQueue queue = Volley.newRequestQueue(ReceiptBillManagementActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) { //success status is true
                        JSONArray array = jsonObject.getJSONArray("class"); //get array of all classes
                        // An empty class array removes the adapter, leaving nothing selectable, so
                        // getSelectedItem stays null and the buttons cannot be enabled.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) { //get each class having class name
                                JSONObject eachObject = array.getJSONObject(i);
                                // Each element must carry a class_name key, or the JSONException
                                // stops the loop and no adapter is set.
                                String class_name = eachObject.getString("class_name");
                                class_name_list.add(class_name);
                            }
                            // The adapter shows each item's toString, which for these strings is
                            // the class name itself.
                            ArrayAdapter<CharSequence> industry_spin_adapter1 = new ArrayAdapter(ReceiptBillManagementActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            industry_spin_adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(industry_spin_adapter1);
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
                Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is registered right after queueing, before the class list response can set
        // the adapter, so the first selection reported by the spinner is not missed.
        queue.add(stringRequest);

        //get class id
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the request so getParams below can read it from Site.className[0]
                // when Volley builds the request body.
                Site.className[0] = parent.getItemAtPosition(position).toString();
                // Each selection makes its own queue and request.
                RequestQueue queue = Volley.newRequestQueue(ReceiptBillManagementActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects {"success":true,"class_id":"..."}; on success the new id is
                            // shown and shared, and the student fields are cleared.
                            if (jsonObject.getBoolean("success")) {
                                String classid = jsonObject.getString("class_id");
                                classId.setText(classid);
                                Site.classId[0] = classid;
                                // Clearing here drops the student of the previous class; emptying
                                // stdId fires the watcher, which disables all five buttons until a
                                // student is chosen again.
                                section.setText("");
                                rollNo.setText("");
                                address.setText("");
                                stdId.setText("");
                                stdName.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a toast appears and every field keeps its previous
                        // value.
                        Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley sends this map as a form-encoded POST body, for example
                        // class_name=<selected name>.
                        Map<String, String> class_name_map = new HashMap<String, String>();
                        class_name_map.put("class_name", Site.className[0]);
                        return class_name_map;
                    }
                };
                queue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
