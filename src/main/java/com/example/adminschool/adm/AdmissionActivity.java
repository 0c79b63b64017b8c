/*
 * Lets the user filter and list admitted students through three HTTP endpoints queued with Volley.
 * On create it reads the academic year from the loginDetails preferences and fetches class names
 * into a spinner. Picking a class posts its name and writes the returned class id into txtClassId,
 * and picking a gender writes a code into txtGender. The search button posts those values together
 * with the name and section fields and fills the ListView from the reply. Replies arrive through
 * the listeners, and failures only change the progress dialog's message.
 */
package com.example.adminschool.adm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.adminschool.adm.admform.AdmissionForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmissionActivity extends AppCompatActivity {
    Spinner spntClassName, spnrGender;
    TextView txtGender, txtClassId;
    EditText txtAcadYear, edtFirstName, edtLastName, edtSection;
    public static Button btnSearch;
    ImageButton btnAddStudent;
    ListView lv;
    /**
     * The endpoint URLs are concatenated once, when the class is initialised, from the first entry
     * of Server.project_server.
     */
    public static final String apiClass = Server.project_server[0] + "api/Class/classname.php";
    public static final String apiClassId = Server.project_server[0] + "api/Class/getClassId.php";
    public static final String apiAdmissionList = Server.project_server[0] + "api/adm/list.php";
    /**
     * Name of the class most recently selected in the class spinner.
     */
    String cln = "";
    public ProgressDialog pDialog;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        pref = getSharedPreferences("loginDetails", Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        txtAcadYear = (EditText) findViewById(R.id.txtAcadYear);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtSection = (EditText) findViewById(R.id.edtSection);
        txtClassId = (TextView) findViewById(R.id.txtClassId);
        txtGender = (TextView) findViewById(R.id.txtGender);
        spntClassName = (Spinner) findViewById(R.id.spntClassName);
        spnrGender = (Spinner) findViewById(R.id.spnrGender);
        // The option order matters: the gender listener below maps indexes 0, 1 and 2 to fixed
        // codes.
        spnrGender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"", "Male", "Female"}));
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnAddStudent = (ImageButton) findViewById(R.id.btnAddStudent);
        lv = (ListView) findViewById(R.id.lvAdm);
        // getString returns null when gAcadYear was never stored, and setText(null) then shows an
        // empty field. The same value is also copied into Site.acadYear[0].
        txtAcadYear.setText(pref.getString("gAcadYear", null));
        Site.acadYear[0] = pref.getString("gAcadYear", null);
        // loadClass only queues the request, so the class spinner stays empty until the reply is
        // handled.
        loadClass();
        btnAddStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Site.id[0] is blanked before AdmissionForm.showPopupWindow opens the form
                // anchored on the tapped button.
                Site.id[0] = "";
                AdmissionForm admform = new AdmissionForm();
                admform.showPopupWindow(v);
            }
        });
        spntClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                cln = spntClassName.getSelectedItem().toString();
                // txtClassId is cleared first so that a search made before the lookup replies
                // sends an empty class_id rather than the previous class's id.
                txtClassId.setText("");
                getClassId(cln);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnrGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the chosen index to the gender code sent with the search: Male (index 1)
                // gives "1", Female (index 2) gives "0", and the blank entry gives "". This array
                // must stay aligned with the option array given to the adapter.
                txtGender.setText(new String[]{"", "1", "0"}[i]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAdmissionList();
            }
        });
    }
    /**
     * Posts the filter fields and, on success, shows the returned students in lv. The list is
     * built only in the reply callback, so nothing changes on screen until the server answers.
     */
    private void loadAdmissionList() {
        final ArrayList<ModelAdmission> modelAdmissionArrayList = new ArrayList<>();
        modelAdmissionArrayList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                apiAdmissionList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray ja = obj.getJSONArray("adms");
                                // Each entry must carry all 33 keys read below. One missing key
                                // throws JSONException, which skips the adapter step, so lv keeps
                                // whatever adapter it had before.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    // Values are passed positionally, so this order must match the
                                    // ModelAdmission constructor's parameter order.
                                    ModelAdmission ma = new ModelAdmission(jo.getString("id"),
                                            jo.getString("first_name"),
                                            jo.getString("middle_name"),
                                            jo.getString("last_name"),
                                            jo.getString("dob_bs"),
                                            jo.getString("dob_ad"),
                                            jo.getString("phone_no"),
                                            jo.getString("email"),
                                            jo.getString("student_status_id"),
                                            jo.getString("status"),
                                            jo.getString("f_name"),
                                            jo.getString("m_name"),
                                            jo.getString("g_name"),
                                            jo.getString("cur_class_id"),
                                            jo.getString("class_name"),
                                            jo.getString("section"),
                                            jo.getString("roll_no"),
                                            jo.getString("use_hostel"),
                                            jo.getString("dayboarders"),
                                            jo.getString("use_transportation"),
                                            jo.getString("bus_id"),
                                            jo.getString("bus"),
                                            jo.getString("bus_stop_id"),
                                            jo.getString("bus_stop"),
                                            jo.getString("state_id"),
                                            jo.getString("state_name"),
                                            jo.getString("district"),
                                            jo.getString("vdc_mpc"),
                                            jo.getString("ward_no"),
                                            jo.getString("photo_url"),
                                            jo.getString("gender"),
                                            jo.getString("student_category_id"),
                                            jo.getString("category_name")
                                    );
                                    modelAdmissionArrayList.add(ma);
                                }
                                // AdmissionHelper receives the admission_table row layout and the
                                // filled list; it is created only after every entry has parsed.
                                AdmissionHelper adm = new AdmissionHelper(AdmissionActivity.this, R.layout.admission_table, modelAdmissionArrayList);
                                // Single choice mode allows only one row at a time to be marked as
                                // checked.
                                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                lv.setAdapter(adm);
                            } else {
                                // An unsuccessful reply clears the list view rather than leaving
                                // older results on screen.
                                lv.setAdapter(null);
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
                        // Network failures and HTTP error statuses arrive here and, like the other
                        // failures, only set a message.
                        pDialog.setMessage("Server API is not connected!");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("acad_year", txtAcadYear.getText().toString());
                params.put("first_name", edtFirstName.getText().toString());
                // Empty strings are sent for filters this screen does not offer, and
                // account_type_id is always "1".
                params.put("middle_name", "");
                params.put("last_name", edtLastName.getText().toString());
                params.put("gender", txtGender.getText().toString());
                // class_id stays empty until getClassId has answered for the chosen class.
                params.put("class_id", txtClassId.getText().toString());
                params.put("section", edtSection.getText().toString());
                params.put("address_permanent", "");
                params.put("phone_no", "");
                params.put("account_type_id", "1");
                params.put("student_category_id", "");
                params.put("student_status_id", "");
                params.put("extracr", "");
                params.put("page", "");
                params.put("limit", "");
                return params;
            }
        };
        // Adds the request to the queue obtained from MySingleton; the result reaches only the
        // listeners above.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Posts the selected class name and writes the returned class_id into txtClassId.
     */
    private void getClassId(final String name){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                apiClassId, // get class id
                new Response.Listener<String>() {
                    @Override
                            public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                 txtClassId.setText(obj.getString("class_id"));
                            } else {
                                // On failure txtClassId stays empty, as the spinner listener left
                                // it.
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // name is the spinner's text, which may be the blank first entry.
                params.put("class_name", name);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Fetches class names with a GET and fills spntClassName, putting an empty entry first so that
     * no class filter is the default choice.
     */
    private void loadClass(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                apiClass, // class
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Here success is read as text and compared with "true" without regard
                            // to case, unlike the getBoolean check used by the other two requests.
                            if(obj.getString("success").equalsIgnoreCase("true")) {
                                List<String> lst = new ArrayList<>();
                                JSONArray ja = obj.getJSONArray("response");
                                lst.add(""); // add blank space
                                for(int i=0; i<ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    lst.add(jo.getString("class_name"));
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AdmissionActivity.this, android.R.layout.simple_spinner_dropdown_item, lst);
                                spntClassName.setAdapter(adapter);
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
                });
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
