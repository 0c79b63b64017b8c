/*
 * Shows a full-screen popup for creating or editing one admission record, fills it from the server
 * and posts it back. showPopupWindow binds every widget to the fields, then either fills a blank
 * form or fetches the adm row for Site.id[0] through getData and hands it to fill. fill sets the
 * text fields and checkboxes and starts the asynchronous lookups that fill the class, category,
 * status, bus and bus stop spinners. Each spinner keeps its row ids as its tag, in the same order
 * as its shown names, so selectedId can turn a position back into an id. On save the fields are
 * packed into one JSON string and posted to the create or update endpoint, chosen by whether the
 * id field is empty; every server call goes through post, which passes a reply on only when its
 * success flag is true.
 */
package com.example.adminschool.adm.admform;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.adm.AdmissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//the form of one student's adm record: Site.id "" = new student
public class AdmissionForm {

    /**
     * Every request goes to the first entry of Server.project_server; getData.php takes a query
     * string and answers with its rows under "data", as getData reads them.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiAdmCreate = Server.project_server[0] + "api/adm/createstudent.php";
    private static final String apiAdmUpdate = Server.project_server[0] + "api/adm/updatestudent.php";
    /**
     * Gender codes in the order of the gender spinner's labels: position 0 (Male) sends "1" and
     * position 1 (Female) sends "0".
     */
    private static final ArrayList<String> genderIds = new ArrayList<>(Arrays.asList("1", "0"));

    /**
     * The view the popup was opened from; it anchors the popup and supplies the Context for
     * adapters, toasts and the request queue, so showPopupWindow must run before any other method
     * here.
     */
    View context;
    TextView idField;
    EditText edtFirstName, edtMiddleName, edtLastName, edtDob, edtSec, edtRollNo, edtFatherName, edtAddress,
            edtDistrict, edtRdcMpc, edtWardNo;
    Spinner spnrGender, spntClassName, spnrCategory, spnrStatus, spnrBus, spnrBusStop;
    CheckBox checkbox_use_hostel, checkbox_dayboarders, checkbox_use_transport;
    LinearLayout transportdiv;
    ImageView windowClose;
    Button btnSave, btnCancel;

    /**
     * The record is loaded asynchronously, so the popup can appear before its fields and lists are
     * filled.
     */
    public void showPopupWindow(final View context) {
        LayoutInflater inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.activity_admission_form, null);
        this.context = context;

        idField = popupView.findViewById(R.id.id);
        edtFirstName = popupView.findViewById(R.id.edtFirstName);
        edtMiddleName = popupView.findViewById(R.id.edtMiddleName);
        edtLastName = popupView.findViewById(R.id.edtLastName);
        edtDob = popupView.findViewById(R.id.edtDob);
        spnrGender = popupView.findViewById(R.id.spnrGender);
        spntClassName = popupView.findViewById(R.id.spntClassName);
        edtSec = popupView.findViewById(R.id.edtSec);
        edtRollNo = popupView.findViewById(R.id.edtRollNo);
        spnrCategory = popupView.findViewById(R.id.spnrCategory);
        spnrStatus = popupView.findViewById(R.id.spnrStatus);
        edtFatherName = popupView.findViewById(R.id.edtFatherName);
        edtAddress = popupView.findViewById(R.id.edtAddress);
        edtDistrict = popupView.findViewById(R.id.edtDistrict);
        edtRdcMpc = popupView.findViewById(R.id.edtRdcMpc);
        edtWardNo = popupView.findViewById(R.id.edtWardNo);
        checkbox_use_hostel = popupView.findViewById(R.id.checkbox_use_hostel);
        checkbox_dayboarders = popupView.findViewById(R.id.checkbox_dayboarders);
        checkbox_use_transport = popupView.findViewById(R.id.checkbox_use_transport);
        transportdiv = popupView.findViewById(R.id.transportdiv);
        spnrBus = popupView.findViewById(R.id.spnrBus);
        spnrBusStop = popupView.findViewById(R.id.spnrBusStop);
        windowClose = popupView.findViewById(R.id.window_close);
        btnSave = popupView.findViewById(R.id.btnSave);
        btnCancel = popupView.findViewById(R.id.btnCancel);

        // Gender choices are fixed here, unlike the other spinners, which are filled from the
        // server by loadSpinner.
        ArrayAdapter<String> genders = new ArrayAdapter<>(context.getContext(), android.R.layout.simple_spinner_item, new String[]{"Male", "Female"});
        genders.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrGender.setAdapter(genders);
        // The tag holds the ids in the same order as the labels, the convention loadSpinner also
        // uses, so selectedId works for this spinner too.
        spnrGender.setTag(genderIds);

        // Hides the bus and bus stop area while transport is off; the selected bus and stop ids
        // are still sent on save.
        checkbox_use_transport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                transportdiv.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });

        // An empty Site.id[0] means a new student: an empty object makes every text blank and
        // every box unchecked, and the lists fall back to their first row.
        if (Site.id[0].isEmpty()) {
            fill(new JSONObject());
        } else {
            // The id is passed through Site.escapeSql and then quoted inside the query.
            getData("select * from adm where id='" + Site.escapeSql(Site.id[0]) + "'", new DataListener() {
                @Override
                public void onData(JSONArray data) throws JSONException {
                    // When no row matches, fill is not called, so the form keeps its empty fields
                    // and its lists are not loaded.
                    if (data.length() > 0) {
                        fill(data.getJSONObject(0));
                    }
                }
            });
        }

        // Full-screen and focusable, so the form's text fields can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(context, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Builds the record from the current widget state; a spinner whose list has not arrived
        // yet gives "" through selectedId.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject adms = new JSONObject();
                    // idField holds the value fill copied from Site.id[0], and it decides between
                    // create and update below.
                    adms.put("id", idField.getText().toString());
                    // The academic year comes from Site.acadYear[0], not from any field of the
                    // form.
                    adms.put("acad_year", Site.acadYear[0]);
                    adms.put("first_name", edtFirstName.getText().toString());
                    adms.put("middle_name", edtMiddleName.getText().toString());
                    adms.put("last_name", edtLastName.getText().toString());
                    adms.put("dob_bs", edtDob.getText().toString());
                    adms.put("gender", selectedId(spnrGender));
                    adms.put("cur_class_id", selectedId(spntClassName));
                    adms.put("section", edtSec.getText().toString());
                    adms.put("roll_no", edtRollNo.getText().toString());
                    adms.put("student_category_id", selectedId(spnrCategory));
                    adms.put("student_status_id", selectedId(spnrStatus));
                    adms.put("f_name", edtFatherName.getText().toString());
                    adms.put("address_permanent", edtAddress.getText().toString());
                    adms.put("district", edtDistrict.getText().toString());
                    adms.put("vdc_mpc", edtRdcMpc.getText().toString());
                    adms.put("ward_no", edtWardNo.getText().toString());
                    // Checkboxes are sent as "1" or "0", the same strings fill compares against.
                    adms.put("use_hostel", checkbox_use_hostel.isChecked() ? "1" : "0");
                    adms.put("dayboarders", checkbox_dayboarders.isChecked() ? "1" : "0");
                    adms.put("use_transportation", checkbox_use_transport.isChecked() ? "1" : "0");
                    adms.put("bus_id", selectedId(spnrBus));
                    adms.put("bus_stop_id", selectedId(spnrBusStop));
                    // Example: for a new student fill put "" in idField, so the create endpoint is
                    // used; for id "12" the same JSON goes to the update endpoint.
                    save(popupWindow, idField.getText().toString().isEmpty() ? apiAdmCreate : apiAdmUpdate, adms.toString());
                } catch (JSONException e) {
                    // A JSONException here only prints a trace; the popup stays open and nothing
                    // is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the form from one adm row, using optString so a missing key reads as "", then starts
     * the server lookups for the four keyed lists; the bus stop list loads later, from the bus
     * spinner's listener.
     */
    private void fill(JSONObject adm) {
        // The id shown comes from Site.id[0], not from the row, so it stays "" for a new student.
        idField.setText(Site.id[0]);
        edtFirstName.setText(adm.optString("first_name"));
        edtMiddleName.setText(adm.optString("middle_name"));
        edtLastName.setText(adm.optString("last_name"));
        edtDob.setText(adm.optString("dob_bs"));
        edtSec.setText(adm.optString("section"));
        edtRollNo.setText(adm.optString("roll_no"));
        edtFatherName.setText(adm.optString("f_name"));
        edtAddress.setText(adm.optString("address_permanent"));
        edtDistrict.setText(adm.optString("district"));
        edtRdcMpc.setText(adm.optString("vdc_mpc"));
        edtWardNo.setText(adm.optString("ward_no"));
        checkbox_use_hostel.setChecked(adm.optString("use_hostel").equals("1"));
        checkbox_dayboarders.setChecked(adm.optString("dayboarders").equals("1"));
        checkbox_use_transport.setChecked(adm.optString("use_transportation").equals("1"));
        // Set directly because setChecked notifies the listener only when the state changes; an
        // unchecked box set to false would leave the area's visibility unchanged.
        transportdiv.setVisibility(checkbox_use_transport.isChecked() ? View.VISIBLE : View.GONE);
        // An unknown or missing gender gives index -1, clamped to 0 (Male); "0" gives index 1
        // (Female).
        spnrGender.setSelection(Math.max(0, genderIds.indexOf(adm.optString("gender"))));

        // Each query renames its label column to name, the shape loadSpinner reads.
        loadSpinner(spntClassName, "select id, class_name name from class order by id", adm.optString("cur_class_id"));
        loadSpinner(spnrCategory, "select id, category_name name from student_category order by id", adm.optString("student_category_id"));
        loadSpinner(spnrStatus, "select id, status name from student_status order by id", adm.optString("student_status_id"));
        loadSpinner(spnrBus, "select id, bus_name name from bus order by id", adm.optString("bus_id"));
        // Kept so the first bus stop list reselects the record's stop; after the user changes bus,
        // a stop id absent from the new list makes the first stop selected.
        final String busStopId = adm.optString("bus_stop_id");
        // Attached before the bus list's answer arrives, so it also runs for the selection made
        // when that list loads, which fills the stops for the record's bus.
        spnrBus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stops are filtered by the bus id selected at this moment.
                loadSpinner(spnrBusStop, "select id, stop_name name from bus_stop where bus_id='" + Site.escapeSql(selectedId(spnrBus)) + "' order by id", busStopId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //fills the spinner with the names of the rows (id, name) and selects the row of selectedId
    private void loadSpinner(final Spinner spinner, String query, final String selectedId) {
        // The answer is handled after loadSpinner has returned; each answer replaces the spinner's
        // previous adapter and tag.
        getData(query, new DataListener() {
            @Override
            public void onData(JSONArray data) throws JSONException {
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                // getString throws when a row lacks id or name; post catches that and the spinner
                // keeps its old contents.
                for (int i = 0; i < data.length(); i++) {
                    ids.add(data.getJSONObject(i).getString("id"));
                    names.add(data.getJSONObject(i).getString("name"));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context.getContext(), android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Tag and adapter are replaced together so ids and names stay aligned by index.
                spinner.setTag(ids);
                spinner.setAdapter(adapter);
                // Example: ids ["3","5","9"] with selectedId "5" select position 1; a missing or
                // "" id gives -1, clamped to the first row.
                spinner.setSelection(Math.max(0, ids.indexOf(selectedId)));
            }
        });
    }

    /**
     * Maps the spinner's selected position into the id list stored in its tag.
     */
    private String selectedId(Spinner spinner) {
        ArrayList<String> ids = (ArrayList<String>) spinner.getTag();
        int position = spinner.getSelectedItemPosition();
        // Gives "" when the list has not loaded (no tag), nothing is selected (position -1) or the
        // position lies beyond the ids.
        return ids == null || position < 0 || position >= ids.size() ? "" : ids.get(position);
    }

    /**
     * Receives a reply whose success flag was true; a JSONException thrown here is caught and
     * printed by post.
     */
    private interface Answer {
        void onSuccess(JSONObject res) throws JSONException;
    }

    /**
     * Sends the query as the queryString parameter and hands the reply's data array to the
     * listener; a reply without data throws inside post's try block and the listener is not
     * called.
     */
    private void getData(String query, final DataListener listener) {
        post(apiGetData, "queryString", query, res -> listener.onData(res.getJSONArray("data")));
    }

    private interface DataListener {
        void onData(JSONArray data) throws JSONException;
    }

    /**
     * On success closes the popup first, then presses the admission screen's search button so its
     * list reloads with the saved record; on failure the popup stays open and the server's message
     * is shown.
     */
    private void save(final PopupWindow popupWindow, String url, String adms) {
        post(url, "adms", adms, res -> {
            popupWindow.dismiss();
            AdmissionActivity.btnSearch.callOnClick();
        });
    }

    //posts one parameter; the answer goes to the caller when its success is true
    private void post(String url, final String param, final String value, final Answer answer) {
        // Volley POST whose body is the single form field from getParams; the reply is read as
        // text and parsed here.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        // getBoolean throws when success is missing or not a boolean, which lands
                        // in the catch below without a toast.
                        if (res.getBoolean("success")) {
                            answer.onSuccess(res);
                        } else {
                            // With no message key optString gives "" and the toast is empty.
                            Toast.makeText(context.getContext(), res.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Network or HTTP errors get a fixed message and no callback runs, so a failed
                    // save leaves the popup open.
                    Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // One parameter per request: queryString for reads, adms for saves.
                Map<String, String> map = new HashMap<>();
                map.put(param, value);
                return map;
            }
        };
        // Queued through MySingleton.getInstance; post returns at once and the answer arrives
        // through the callbacks above.
        MySingleton.getInstance(context.getContext()).addToRequestQueue(request);
    }
}
