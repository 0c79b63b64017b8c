/*
 * Shows a searchable list of students and opens per-student screens from a context menu. On
 * creation it fills the header, then fetches class names into the spinner with a leading blank
 * entry. The search button posts the filters and turns the JSON reply into ModelStmt rows for
 * TableHelper. A long press copies the pressed row's fields into activity fields, and the chosen
 * context-menu item passes them to the next activity as extras. The pDialog and stringRequest
 * fields are shared by the class load and each search, so each callback acts on whichever dialog
 * the field holds when it runs.
 */
package com.example.adminschool.std_info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.example.adminschool.Site;
import com.example.adminschool.ac.AccountActivity;
import com.example.adminschool.cash_receipt.CashReceiptActivity;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.marksheet.Marksheet;
import com.example.adminschool.qr.GenerateQrActivity;
import com.example.adminschool.studentdue.Dues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StdinfoActivity extends AppCompatActivity {

    /**
     * Both endpoints are built from the first entry of Server.project_server when the class is
     * loaded.
     */
    public static final String apiURL = Server.project_server[0]+"api/Class/classname.php";
    public static final String apiURL1 = Server.project_server[0]+"api/StudentAcad/studentlistAPI.php";
    /**
     * cln tracks the spinner selection, while sect and firn are copied from the text boxes when
     * search is clicked; lvAdmId is set by the long-press listener and read by the context menu.
     */
    public String cln = "", sect = "", firn = "", lvAdmId = "";
    /**
     * These values come from the last long-pressed row and stay stale until another row is
     * long-pressed.
     */
    public String std_name_val = "";
    public String class_name_val = "";
    public String rollNo = "";
    public String sec = "";
    public String address = "";

    public EditText section, firstname, admId;
    public Spinner class_name;
    public ListView lv;

    public ProgressDialog pDialog;
    public StringRequest stringRequest;
    SharedPreferences pref;

    private DateConverter converter = new DateConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_std_info);

        // Shared Preferences
        pref = getSharedPreferences("loginDetails", 0);
        ImageView logoView = findViewById(R.id.schoolLogo);
        ImageView userImageView = findViewById(R.id.imageViewUser);
        ImageView btnThreeDot = findViewById(R.id.imageViewThreeDot);
        userImageView.setImageBitmap(Site.bimage);
        logoView.setImageBitmap(Site.logoImage);
        btnThreeDot.setVisibility(View.GONE);

        TextView txtDate = findViewById(R.id.txtDateBs);
        TextView schoolName = findViewById(R.id.schoolName);
        TextView txtUserName = findViewById(R.id.txtUserName);

        schoolName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));


        String month;
        String date;
        String year;

        // Any exception from the converter skips the whole block, leaving the date view at its
        // layout text.
        try {
            this.converter.setCurrentDate();
            // Prefixing "0" and keeping the last two characters zero-pads to width two: month 4
            // gives "04" and then "04", while month 12 gives "012" and then "12".
            month = "0" + this.converter.getNepaliMonth();
            date = "0" + this.converter.getNepaliDate();
            year = "0" + this.converter.getNepaliYear();

            month = month.substring(month.length() - 2);
            date = date.substring(date.length() - 2);
            // The year keeps its last four characters, so 2080 becomes "02080" and then "2080".
            year = year.substring(year.length() - 4);

            txtDate.setText("DT: " + year + "/" + month + "/" + date);
        }catch (Exception e){
            e.printStackTrace();
        }

        TextView btnMarkSheet = findViewById(R.id.txtPageTitle);
        btnMarkSheet.setText("Student List");

        registerForContextMenu(btnThreeDot);

        ImageButton search = (ImageButton) findViewById(R.id.search);
        section = (EditText) findViewById(R.id.section);
        firstname = (EditText) findViewById(R.id.firstname);
        class_name = (Spinner) findViewById(R.id.class_name);
        admId = (EditText) findViewById(R.id.admId);
        lv = (ListView) findViewById(R.id.std_info_list);

        // This dialog covers the class-list request started just below, and loadClass dismisses it
        // only on a successful reply.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Attempting Class Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        loadClass();

        class_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first spinner item is the blank entry added in loadClass, so with no
                // selection the search sends an empty class_name.
                cln = class_name.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog replaces the field, so the response handlers below dismiss or
                // relabel this one, not the one from the class load.
                pDialog = new ProgressDialog(StdinfoActivity.this);
                pDialog.setMessage("Attempting Data...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();

                sect = section.getText().toString();
                firn = firstname.getText().toString();
                // A new list is built on every click, so each search replaces the earlier results
                // and does not add to them.
                ArrayList<ModelStmt> modelStmtArrayList = new ArrayList<>();

                stringRequest = new StringRequest(Request.Method.POST, apiURL1, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            // Any value other than "true" (case-insensitive) clears the list and
                            // leaves the dialog showing a message; because the dialog is
                            // cancelable, the user closes it with back.
                            if (object.getString("success").equalsIgnoreCase("true")) {

                                JSONArray jsonArray = object.getJSONArray("studentacads");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws JSONException if a record lacks any of
                                    // these keys, and that aborts the whole list through the catch
                                    // below.
                                    String className = jsonObject.getString("class_name");
                                    String sectionName = jsonObject.getString("section");
                                    String studentName = jsonObject.getString("std_name");
                                    String address = jsonObject.getString("address");
                                    String fatherName = jsonObject.getString("parent_name");
                                    String admId = jsonObject.getString("adm_id");
                                    String rollNo = jsonObject.getString("roll_no");

                                    modelStmtArrayList.add(new ModelStmt(className, sectionName, studentName, address, fatherName, admId, rollNo));

                                }


                                // The application context is used here, so rows are inflated
                                // without the activity's theme.
                                TableHelper tableHelper = new TableHelper(getApplicationContext(), R.layout.std_info_adapter_table, modelStmtArrayList);

                                // SetListValues
                                lv.setAdapter(tableHelper);
                                // Registering the list enables the long-press context menu only
                                // after the first successful search.
                                registerForContextMenu(lv);

                                pDialog.dismiss();
                            }
                            else{
                                lv.setAdapter(null);
                                pDialog.setMessage("Data not found!");
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            // On a parse failure the dialog stays open with this text, and the
                            // list keeps its previous adapter.
                            pDialog.setMessage("Oops something wrong!");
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

                        Map<String, String> params = new HashMap<>();
                        params.put("class_name", cln);
                        params.put("section", sect);
                        params.put("first_name", firn);
                        params.put("adm_id", admId.getText().toString());

                        return params;
                    }
                };
                MySingleton.getInstance(StdinfoActivity.this).addToRequestQueue(stringRequest);
            }
        });

        // The pressed row's text views (ids filled by TableHelper) are copied into fields before
        // the context menu opens, and onContextItemSelected reads them from there.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView admId = view.findViewById(R.id.a_id);
                TextView std_name = view.findViewById(R.id.std_name);
                TextView cl_name = view.findViewById(R.id.cl_name);
                TextView rollNo = view.findViewById(R.id.rollNo);
                TextView sec = view.findViewById(R.id.sec);
                TextView addr = view.findViewById(R.id.address);
                lvAdmId = admId.getText().toString();
                std_name_val = std_name.getText().toString();
                class_name_val = cl_name.getText().toString();
                StdinfoActivity.this.rollNo = rollNo.getText().toString();
                StdinfoActivity.this.sec = sec.getText().toString();
                address = addr.getText().toString();

                // Returning false leaves the long press unconsumed, so the list goes on to show
                // the registered context menu.
                return false;

            }
        });

    }

    /**
     * Makes a GET request for class names. On success it puts a blank first item ahead of the
     * names and sets them as the spinner's items, then dismisses the dialog. On a non-success
     * reply or error it leaves the dialog showing a message.
     */
    private void loadClass() {
        stringRequest = new StringRequest(Request.Method.GET, apiURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    if (object.getString("success").equalsIgnoreCase("true")) {
                        List<String> className = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("response");
                        // The blank first entry lets the search run without a class filter, since
                        // it becomes the default selection.
                        className.add("");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            className.add(jsonObject.getString("class_name"));
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(StdinfoActivity.this, android.R.layout.simple_spinner_dropdown_item, className);
                        class_name.setAdapter(adapter);
                        // This dismisses whatever dialog pDialog holds at reply time, so a search
                        // clicked before the reply arrives would have its dialog closed here.
                        pDialog.dismiss();
                    }
                    else{
                        pDialog.setMessage("Data not found!");
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    pDialog.setMessage("Oops something wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API is not connected!");
            }
        });
        MySingleton.getInstance(StdinfoActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.context_menu_std_info, menu);
        menu.setHeaderTitle("Select An Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_dues) {
            Intent intent = new Intent(getApplicationContext(), Dues.class);
            intent.putExtra("adm_id",lvAdmId);
            intent.putExtra("studentName",std_name_val);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.cash_receipt) {
            Intent intent = new Intent(getApplicationContext(), CashReceiptActivity.class);
            intent.putExtra("adm_id",lvAdmId);
            intent.putExtra("std_name",std_name_val);
            intent.putExtra("class_name",class_name_val);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.mini_stmt) {
            // The statement screen takes the admission id under the key acc_id, not adm_id.
            Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
            intent.putExtra("acc_id",lvAdmId);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.mark_sheet){
            Intent intent = new Intent(getApplicationContext(), Marksheet.class);
            intent.putExtra("adm_id",lvAdmId);
            intent.putExtra("std_name",std_name_val);
            intent.putExtra("class_name",class_name_val);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.genqrcode) {
            Intent intent = new Intent(getApplicationContext(), GenerateQrActivity.class);
            intent.putExtra("adm_id", lvAdmId);
            intent.putExtra("std_name", std_name_val);
            intent.putExtra("class_name", class_name_val);
            startActivity(intent);
        }
        else {
            return false;
        }
        return true;
    }
}
