/*
 * Shows a filterable staff list. Designation and status choices are loaded into two spinners, and
 * each choice is turned into an id stored as the text of a hidden TextView. Those ids and the
 * typed name are posted to the staff search API, and the reply is rendered through StaffAdapter. A
 * spinner change only updates an id. The list is refetched once at startup, on each search click,
 * and when StaffAdapter clicks the static search button after a delete. Requests go through the
 * MySingleton queue and report trouble by changing the progress dialog's text.
 */
package com.example.adminschool.staff;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.example.adminschool.converters.date.DateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffActivity extends AppCompatActivity {

    /**
     * Both date blocks in onCreate call setCurrentDate on this converter before reading the Nepali
     * year, month and day from it.
     */
    private DateConverter converter = new DateConverter();

    ImageButton btnAdd;
    EditText edtStaffName;
    ListView lvStaff;
    Spinner spnrDesignation;
    Spinner spnrStatus;
    /**
     * The two id views act as the filter state: loadStaffs reads the designation id and status
     * code from their text, not from the spinners, so whatever the selection listeners last wrote
     * is what gets sent.
     */
    TextView txtDesignationId;
    TextView txtStatusId;

    /**
     * Shown near the end of onCreate and dismissed only in loadDesignation's success branch; every
     * other callback just changes its message.
     */
    public ProgressDialog pDialog;
    SharedPreferences pref;

    /**
     * Static so StaffAdapter can call callOnClick on it after a successful delete, which reruns
     * loadStaffs; it refers to the button of the most recently created StaffActivity.
     */
    public static ImageButton btnSearch;

    /**
     * The three endpoint URLs are fixed when the class loads, from the first entry of
     * Server.project_server.
     */
    public static final String apiStafflist = Server.project_server[0] + "api/Staff/search.php";
    public static final String apiDesignation = Server.project_server[0] + "api/Designation/search.php";
    public static final String apiDesignationId = Server.project_server[0] + "api/Designation/getDesignationId.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);

        // The login preferences supply the organisation and user names for the header; a missing
        // key gives null, which TextView.setText shows as empty text.
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        getIntent();

        ImageView schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        ImageView imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
        ImageView imageViewThreeDot = (ImageView) findViewById(R.id.imageViewThreeDot);
        imageViewUser.setImageBitmap(Site.bimage);
        schoolLogo.setImageBitmap(Site.logoImage);
        imageViewThreeDot.setVisibility(View.GONE);

        TextView txtDateBs = (TextView) findViewById(R.id.txtDateBs);
        TextView schoolName = (TextView) findViewById(R.id.schoolName);
        TextView txtUserName = (TextView) findViewById(R.id.txtUserName);
        schoolName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));

        btnSearch = (ImageButton) findViewById(R.id.search);

        // Search reruns loadStaffs with the current name text and the ids held in the hidden
        // views.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStaffs();
            }
        });

        btnAdd = (ImageButton) findViewById(R.id.btnAddStaff);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset the shared Site slots before opening the entry form so no values from an
                // earlier edit remain; status is set to "1", the code this screen maps to Active.
                Site.id[0] = "";
                Site.staffName[0] = "";
                Site.address[0] = "";
                Site.mobile_no[0] = "";
                Site.email[0] = "";
                Site.designationId[0] = "";
                Site.designation[0] = "";
                Site.status[0] = "1";

                StaffEntryFormWindow formWindow = new StaffEntryFormWindow();
                formWindow.showPopupWindow(view);
            }
        });

        lvStaff = (ListView) findViewById(R.id.lvStaff);
        String nep_date = "";
        try {
            converter.setCurrentDate();

            // Zero-pads by prefixing "0" and keeping the last digits: month 4 becomes "04", and 12
            // becomes "012", trimmed to "12". Year 2081 becomes "02081", trimmed to "2081", so the
            // label reads "DT: 2081/04/..".
            String nepaliMonth = "0" + converter.getNepaliMonth();
            String nepaliDate = "0" + converter.getNepaliDate();
            String nepaliYear = "0" + converter.getNepaliYear();
            String month = nepaliMonth.substring(nepaliMonth.length() - 2);
            String day = nepaliDate.substring(nepaliDate.length() - 2);
            nep_date = nepaliYear.substring(nepaliYear.length() - 4) + "/" + month + "/" + day;
            txtDateBs.setText("DT: " + nep_date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        TextView txtSearch = (TextView) findViewById(R.id.txtPageTitle);

        txtPageTitle.setText("Staff List");

        spnrDesignation = (Spinner) findViewById(R.id.spnrDesignation);
        spnrStatus = (Spinner) findViewById(R.id.spnrStatus);
        txtDesignationId = (TextView) findViewById(R.id.txtDesignationId);
        txtStatusId = (TextView) findViewById(R.id.txtStatusId);
        edtStaffName = (EditText) findViewById(R.id.edtStaffName);

        try {
            converter.setCurrentDate();

            String nepaliMonth = "0" + converter.getNepaliMonth();
            String nepaliDate = "0" + converter.getNepaliDate();
            String nepaliYear = "0" + converter.getNepaliYear();
            String month = nepaliMonth.substring(nepaliMonth.length() - 2);
            String day = nepaliDate.substring(nepaliDate.length() - 2);
            nep_date = nepaliYear.substring(nepaliYear.length() - 4) + "/" + month + "/" + day;
            txtDateBs.setText("DT: " + nep_date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown before the designation request is queued, so it stays up until that
        // request succeeds; a failed load leaves it on screen with an error message.
        pDialog = new ProgressDialog(StaffActivity.this);
        pDialog.setMessage("Attempting Class Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        // loadDesignation fills its spinner only when the reply arrives; loadStatus fills the
        // status spinner at once.
        loadDesignation();
        loadStatus();

        spnrDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A blank choice clears the designation filter. Any other name is posted to look
                // up its id, which reaches txtDesignationId only when the reply arrives, so a
                // search clicked before then still sends the previous id.
                String s = spnrDesignation.getSelectedItem().toString();
                if (s.equals("")) {
                    txtDesignationId.setText("");
                } else {
                    getDesignationId(s);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps labels to the codes the search API receives: blank to "", Active to "1",
                // Passive to "0". A label matching none of these leaves the previous code in
                // place.
                String s = spnrStatus.getSelectedItem().toString();
                if (s.equals("")) {
                    txtStatusId.setText("");
                } else if (s.equals("Active")) {
                    txtStatusId.setText("1");
                } else if (s.equals("Passive")) {
                    txtStatusId.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The first fetch uses whatever the filter views hold now, before any designation lookup
        // has returned.
        loadStaffs();
    }

    /**
     * Reads the three filters, posts them to the staff search API, and on a successful reply
     * replaces the list's adapter with one built from the "staffs" array.
     */
    private void loadStaffs() {
        final String mDesignationId = txtDesignationId.getText().toString();
        final String mStatusId = txtStatusId.getText().toString();
        final String staffName = edtStaffName.getText().toString();
        // This screen has no address filter; the field is posted blank.
        final String address = "";

        // A new list is made on every call, so rows from an earlier search never mix into this
        // one's results.
        final ArrayList<ModelStaff> modelStaffArrayList = new ArrayList<ModelStaff>();
        modelStaffArrayList.clear();

        StringRequest postRequest = new StringRequest(Request.Method.POST, apiStafflist,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // getBoolean accepts a JSON true or the string "true"; a missing key
                            // throws and ends in the catch below.
                            if (jObject.getBoolean("success")) {
                                JSONArray jsonArray = jObject.getJSONArray("staffs");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws on a missing key, which abandons the whole
                                    // reply rather than one row; a JSON null comes back as the
                                    // text "null".
                                    JSONObject temp = jsonArray.getJSONObject(i);

                                    ModelStaff adminUser = new ModelStaff(
                                            temp.getString("id"),
                                            temp.getString("staffName"),
                                            temp.getString("address"),
                                            temp.getString("mobileNo"),
                                            temp.getString("email"),
                                            temp.getString("designationId"),
                                            temp.getString("designation"),
                                            temp.getString("status"),
                                            temp.getString("image_path"));

                                    modelStaffArrayList.add(adminUser);
                                }

                                StaffAdapter lbAdapter = new StaffAdapter(StaffActivity.this, R.layout.staff_format, modelStaffArrayList);
                                lvStaff.setAdapter(lbAdapter);
                            } else {
                                // An unsuccessful reply clears the list so rows from an earlier
                                // search don't stay on screen.
                                lvStaff.setAdapter(null);
                                pDialog.setMessage("Data not found!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            pDialog.setMessage("Oops something API wrong!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog's text changes; once loadDesignation has dismissed it,
                        // nothing here shows it again.
                        pDialog.setMessage("Server API is not connected!");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("designationId", mDesignationId);
                params.put("status", mStatusId);
                params.put("staffName", staffName);
                params.put("address", address);
                // start 0 with limit 999 asks for the first 999 matches as a single page.
                params.put("start", "0");
                params.put("limit", "999");
                return params;
            }
        };

        // Volley delivers the listeners on the main thread, which is why they can set the adapter
        // and dialog text directly.
        MySingleton.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Posts the chosen designation name and, on success, writes the returned id into
     * txtDesignationId; loadStaffs sends that value as its filter.
     */
    private void getDesignationId(String designation) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, apiDesignationId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if (jObject.getBoolean("success")) {
                                txtDesignationId.setText(jObject.getString("id"));
                            } else {
                                // A name with no matching id leaves txtDesignationId unchanged, so
                                // the previous designation filter stays in effect.
                                pDialog.setMessage("Data not found!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            pDialog.setMessage("Oops something API wrong!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.setMessage("Server API is not connected!");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("designation", designation);
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Fetches the designation names into the designation spinner, putting a blank entry first.
     */
    private void loadDesignation() {
        StringRequest postRequest = new StringRequest(Request.Method.GET, apiDesignation,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // Reading the flag as text and comparing case-insensitively accepts a
                            // boolean true as well as strings such as "TRUE".
                            if (jObject.getString("success").equalsIgnoreCase("true")) {

                                List<String> spinnerArray = new ArrayList<>();
                                JSONArray jsonArray = jObject.getJSONArray("designations");
                                // The blank at position 0 is the entry the designation listener
                                // treats as clearing the filter.
                                spinnerArray.add("");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    spinnerArray.add(temp.getString("designation"));
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(StaffActivity.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                                spnrDesignation.setAdapter(adapter);

                                // The dialog is dismissed only after the spinner has its adapter,
                                // so its closing marks that the filter choices are ready.
                                pDialog.dismiss();
                            } else {
                                pDialog.setMessage("Data not found!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            pDialog.setMessage("Oops something wrong!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.setMessage("Server API is not connected!");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("designation", "");
                params.put("status", "1");
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * The status choices are fixed in code. The labels must match the strings the status listener
     * compares, or choosing one won't change txtStatusId.
     */
    private void loadStatus() {
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("");
        spinnerArray.add("Active");
        spinnerArray.add("Passive");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(StaffActivity.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spnrStatus.setAdapter(adapter);
    }
}
