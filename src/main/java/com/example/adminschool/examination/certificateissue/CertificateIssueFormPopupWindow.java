/*
 * Shows a full-screen popup form to create or edit a student's certificate, prefilled from the
 * static Site holders and from the screen that opened it, and saves it to the server. Class and
 * state spinners are filled asynchronously by getList from getData queries, and the state
 * spinner's listener copies the matching id into the state id field. The student button opens a
 * student list popup on the same opening view. Save sends the form as one JSON string, to the
 * create endpoint when the id field is empty and otherwise to update. On success true, a dialog's
 * dismiss closes the form and reruns the screen's search.
 */
package com.example.adminschool.examination.certificateissue;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateIssueFormPopupWindow {
    //Dialog
    PopupDialog popupDialog;
    /**
     * popupView is static, so each showPopupWindow call replaces the single shared reference.
     * context keeps the opening view for the student list popup and the error toast.
     */
    public static View popupView; View parentView; View context;
    //Certificate type (certificate_of 1/2/3) of the certificate to edit, "" for a new one
    public static String certificateOf = "";
    Button btnSave, btnClose, btnSearch;
    ImageButton btnStd;
    ImageView windowClose;

    /**
     * getData receives the raw query text in the queryString form field and answers with success
     * and a data array.
     */
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    private static final String apiCertificateCreate = Server.project_server[0]+"api/certificate/create.php";
    private static final String apiCertificateUpdate = Server.project_server[0]+"api/certificate/update.php";

    /**
     * Suppresses lint warnings for literal setText strings and for resource ids compared outside a
     * switch.
     */
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.certificate_issue_form_popup_window, null);
        context = view;

        // The opening view must sit exactly two levels below the layout holding acadYear,
        // examBoardName and btnSearch.
        parentView = (View) view.getParent().getParent();
        // The academic year and exam board spinner are read from the opening screen, not the
        // popup. The year is read only when Save is pressed.
        acad_year = parentView.findViewById(R.id.acadYear);
        exam_board_name = parentView.findViewById(R.id.examBoardName);
        btnSearch = parentView.findViewById(R.id.btnSearch);

        // id_2 holds the record id. Its text decides create or update on Save: empty means create.
        id_2 = popupView.findViewById(R.id.id);
        admId = popupView.findViewById(R.id.admId);
        stdName = popupView.findViewById(R.id.stdName);
        registrationNo = popupView.findViewById(R.id.registrationNo);
        symbolNo = popupView.findViewById(R.id.symbolNo);
        sexGroup = popupView.findViewById(R.id.sexGroup);
        fatherName = popupView.findViewById(R.id.fatherName);
        dateOfBirthBs = popupView.findViewById(R.id.dateOfBirthBs);
        className = popupView.findViewById(R.id.className);
        stateId = popupView.findViewById(R.id.stateId);
        stateName = popupView.findViewById(R.id.stateName);
        district = popupView.findViewById(R.id.district);
        vdcMpc = popupView.findViewById(R.id.vdcMpc);
        wardNo = popupView.findViewById(R.id.wardNo);
        certificateOfName = popupView.findViewById(R.id.certificateOfName);
        examName = popupView.findViewById(R.id.examName);
        examBoard = popupView.findViewById(R.id.examBoard);
        sessionFrom = popupView.findViewById(R.id.sessionFrom);
        sessionTo = popupView.findViewById(R.id.sessionTo);
        gpa = popupView.findViewById(R.id.gpa);
        issueDateBs = popupView.findViewById(R.id.issueDateBs);
        //Button Student List
        btnStd = popupView.findViewById(R.id.btnStd);
        //Popup Window Buttons
        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);

        //Get Class and State Lists: the stored class by name, the stored state by id
        getList(popupView, "select id, class_name name from class order by id", className, new ArrayList<>(), "name", Site.className[0]);
        // The class spinner collects its ids into a throwaway list and matches on name, since only
        // the class name is saved. The state spinner keeps its ids in state_id_list and matches
        // Site.stateNo against id, since the state number is what is sent.
        getList(popupView, "select id, state_name name from state order by id", stateName, state_id_list, "id", Site.stateNo[0]);
        //State Id of the selected (or picked student's) state
        stateName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View itemView, int i, long l) {
                // Position i indexes state_id_list because getList adds ids and names in the same
                // order. The setSelection in getList also fires this, so the later response
                // overwrites the stateId set from Site.stateNo; an unmatched number becomes the
                // first row's id.
                stateId.setText(state_id_list.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //Certificate types
        ArrayAdapter<CharSequence> certificateOfAdapter = ArrayAdapter.createFromResource(popupView.getContext(),
                R.array.certificate_of, android.R.layout.simple_spinner_item);
        // The certificate types come from the certificate_of array resource, in the order that
        // position + 1 maps to the saved value.
        certificateOfAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        certificateOfName.setAdapter(certificateOfAdapter);

        //Set Values on Layout
        id_2.setText(Site.id[0]);
        admId.setText(Site.admId[0]);
        stdName.setText(Site.studentName[0]);
        registrationNo.setText(Site.registrationNo[0]);
        symbolNo.setText(Site.symbolNo[0]);
        // Only "1" and "0" check a button. Any other stored value leaves both unchecked, and Save
        // then sends sex as "".
        if (Site.sex[0].equals("1")) {
            sexGroup.check(R.id.radio_male);
        } else if (Site.sex[0].equals("0")) {
            sexGroup.check(R.id.radio_female);
        }
        fatherName.setText(Site.fatherName[0]);
        dateOfBirthBs.setText(Site.dobBs[0]);
        stateId.setText(Site.stateNo[0]);
        district.setText(Site.district[0]);
        vdcMpc.setText(Site.vdcMpc[0]);
        wardNo.setText(Site.wardNo[0]);
        // certificateOf is 1-based while spinner positions start at 0: "3" selects position 2, and
        // "" selects the first type. A non-numeric value throws NumberFormatException here.
        certificateOfName.setSelection(certificateOf.isEmpty() ? 0 : Integer.parseInt(certificateOf) - 1);
        examName.setText(Site.examName[0]);
        //Exam Board of a new certificate: the one picked on the certificate screen
        examBoard.setText(!Site.examBoard[0].isEmpty() || exam_board_name.getSelectedItem() == null ? Site.examBoard[0] : exam_board_name.getSelectedItem().toString());
        sessionFrom.setText(Site.sessionFrom[0]);
        sessionTo.setText(Site.sessionTo[0]);
        gpa.setText(Site.gpa[0]);
        issueDateBs.setText(Site.issueDateBs[0]);

        //Button Student List Open: fills the form from the student's admission record
        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list popup is shown on the opening view, not the popup, so it finds the same
                // parent screen.
                CertificateIssueStudentListPopupWindow studentListPopupWindow = new CertificateIssueStudentListPopupWindow();
                studentListPopupWindow.showPopupWindow(context);
            }
        });

        windowClose = popupView.findViewById(R.id.window_close);
        // Show the popup window and close it from the close icon
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup is shown before the close and save listeners are attached. Those listeners
        // capture this popupWindow to dismiss it.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //Button Save
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in the field so save's listeners dismiss this same progress dialog.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                popupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                //Get the id
                String id = id_2.getText().toString();
                // Stays "" when neither radio button is checked.
                String sex = "";
                if (sexGroup.getCheckedRadioButtonId() == R.id.radio_male) {
                    sex = "1";
                } else if (sexGroup.getCheckedRadioButtonId() == R.id.radio_female) {
                    sex = "0";
                }

                JSONObject certificates = null;
                try {
                    //Build the JSONObject from the form values
                    certificates = new JSONObject();
                    certificates.put("id", id);
                    certificates.put("acad_year", acad_year.getText().toString());
                    certificates.put("registration_no", registrationNo.getText().toString());
                    certificates.put("symbol_no", symbolNo.getText().toString());
                    certificates.put("student_name", stdName.getText().toString());
                    certificates.put("session_from", sessionFrom.getText().toString());
                    certificates.put("session_to", sessionTo.getText().toString());
                    certificates.put("gpa", gpa.getText().toString());
                    certificates.put("dob_bs", dateOfBirthBs.getText().toString());
                    certificates.put("issue_date_bs", issueDateBs.getText().toString());
                    certificates.put("exam_name", examName.getText().toString());
                    certificates.put("exam_board", examBoard.getText().toString());
                    // className has no selection while its getList request is pending or if it
                    // failed or returned no rows; "" is sent in those cases.
                    certificates.put("class_name", className.getSelectedItem() == null ? "" : className.getSelectedItem().toString());
                    certificates.put("father_name", fatherName.getText().toString());
                    certificates.put("state_no", stateId.getText().toString());
                    certificates.put("district", district.getText().toString());
                    certificates.put("vdc_mpc", vdcMpc.getText().toString());
                    certificates.put("ward_no", wardNo.getText().toString());
                    // Converts back to the 1-based code: position 0 is sent as "1", position 2 as
                    // "3".
                    certificates.put("certificate_of", String.valueOf(certificateOfName.getSelectedItemPosition() + 1));
                    certificates.put("sex", sex);
                    certificates.put("adm_id", admId.getText().toString());

                    // Only the endpoint and the success message differ between create and update.
                    // The JSON carries the id either way, empty for a create.
                    if (id.isEmpty()) {
                        //Create New Data
                        save(apiCertificateCreate, "Data Create Successful.", popupWindow, popupView, certificates.toString());
                    } else {
                        //Update Old Data
                        save(apiCertificateUpdate, "Data Successfully Updated.", popupWindow, popupView, certificates.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //Button Close
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    EditText acad_year, id_2, admId, stdName, registrationNo, symbolNo, fatherName, dateOfBirthBs, stateId, district, vdcMpc, wardNo;
    EditText examName, examBoard, sessionFrom, sessionTo, gpa, issueDateBs;
    RadioGroup sexGroup;
    Spinner exam_board_name, className, stateName, certificateOfName;
    /**
     * Filled by getList in spinner order. It is final and per instance, so a new form instance
     * starts empty.
     */
    final ArrayList<String> state_id_list = new ArrayList<>();

    //Fill a spinner with the names of a getData query (columns id and name) and select the row whose column `key` is `selected`
    private void getList(View view, String queryString, Spinner spinner, ArrayList<String> ids, String key, String selected) {
        // Names are collected in response order so that spinner positions line up with ids.
        final ArrayList<String> names = new ArrayList<>();

        RequestQueue queue = Volley.newRequestQueue(view.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // success false leaves the spinner without an adapter and shows no message.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Defaults to the first row when nothing matches. If several rows match,
                        // the last one wins. For example, rows with ids 1 to 7 and selected "3"
                        // give selection 2.
                        int selection = 0;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);
                            ids.add(row.getString("id"));
                            names.add(row.getString("name"));
                            // key is "id" or "name", the two columns the queries alias. Any other
                            // key throws JSONException and leaves the spinner empty.
                            if (row.getString(key).equals(selected)) {
                                selection = i;
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                                android.R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The adapter is set only after all rows are read, so the selection index
                        // is valid for it.
                        spinner.setAdapter(adapter);
                        spinner.setSelection(selection);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the toast reports a failed list load. The spinner stays empty.
                Toast.makeText(view.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The SQL text itself is the only form field sent.
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts the certificate JSON to the given endpoint and shows message on success. It relies on
     * popupDialog and btnSearch having been set by showPopupWindow.
     */
    private void save(String api, String message, PopupWindow popupWindow, View view, String certificates) {
        //Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(view.getContext());

        //Request a string response from the url.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the progress dialog closes whatever the response holds.
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {

                        // The success dialog is not cancelable, so the form closes only through
                        // its dismiss button.
                        popupDialog.getInstance(view.getContext())
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription(message)
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                        popupWindow.dismiss();
                                        // Simulates a tap on the screen's search button so its
                                        // list reloads with the saved certificate.
                                        btnSearch.callOnClick();
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                // Uses the opening view's context, not the view passed to save.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The whole JSON text is sent as one form field named certificates.
                params.put("certificates", certificates);
                return params;
            }
        };
        //Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
