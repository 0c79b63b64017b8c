/*
 * Shows a searchable list of issued certificates fetched from a server with Volley POST requests,
 * and lets the user add, edit, delete or print a certificate. On start it requests the current
 * academic year, whose response fills the year field and triggers the first list load, and it
 * requests the exam board names for the spinner, whose selection in turn fetches the board id. A
 * long press on a row copies that row's displayed values into the single-slot static arrays of
 * Site, then deletes the record, opens the form popup, or builds an HTML certificate handed to
 * HtmlViewerActivity through Site.HTML_CONTENT. The progress dialog is kept in a field so that
 * asynchronous callbacks can dismiss it, and the certificate HTML is assembled in static string
 * fields.
 */
package com.example.adminschool.examination.certificateissue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps view references and the current progress dialog as fields because the Volley callbacks and
 * the context-menu handler run after onCreate returns and need them.
 */
public class CertificateIssueActivity extends AppCompatActivity {
    /**
     * A view looked up by the add button's id; the edit branch of the context menu uses it as the
     * anchor for the form popup, since that handler has no clicked button view of its own.
     */
    private View context;
    /**
     * examBoardId is filled by the spinner-selection request with the id the server returns for
     * the chosen board name.
     */
    private EditText acadYear, stdName, symbolNo, registrationNo, examBoardId;
    private Spinner examBoardName;
    private Button btnAdd, btnClose, btnSearch;
    private ListView certificateIssueList;
    /**
     * Reassigned each time a progress dialog is shown; the response and error callbacks dismiss
     * whatever instance it holds when they run.
     */
    private PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they would find
        // nothing.
        setContentView(R.layout.activity_certificate_issue);

        // Looked up through the decor view with the add button's id, so this holds the same button
        // that btnAdd gets below.
        context = this.getWindow().getDecorView().findViewById(R.id.btnAdd);
        acadYear = findViewById(R.id.acadYear);
        stdName = findViewById(R.id.stdName);
        symbolNo = findViewById(R.id.symbolNo);
        registrationNo = findViewById(R.id.registrationNo);
        examBoardId = findViewById(R.id.examBoardId);
        examBoardName = findViewById(R.id.examBoardName);
        btnAdd = findViewById(R.id.btnAdd);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        certificateIssueList = findViewById(R.id.certificateIssueList);

        // Both requests are sent at once without waiting for each other. The year response starts
        // the first list load, so rows appear only after the year arrives; if the year request
        // fails, only a toast is shown and the list stays empty until Search is pressed.
        getCurAcadYear();
        // Besides filling the spinner, this call attaches the spinner's selection listener.
        getExamBoardList();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four filter fields are sent exactly as typed, so an empty field goes to the
                // server as an empty string.
                String acad_year = acadYear.getText().toString();
                String reg_no = registrationNo.getText().toString();
                String sym_no = symbolNo.getText().toString();
                String std_name = stdName.getText().toString();

                // Each search replaces the whole list with a fresh adapter built from the
                // response.
                loadCertificateList(acad_year, reg_no, sym_no, std_name);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear all global variable storage to use in another popup windows
                Site.id[0] = "";
                // Every slot the context menu fills is reset here, so a form opened for a new
                // record does not show values left by an earlier edit.
                Site.registrationNo[0] = "";
                Site.symbolNo[0] = "";
                Site.studentName[0] = "";
                Site.sessionFrom[0] = "";
                Site.sessionTo[0] = "";
                Site.gpa[0] = "";
                Site.dobBs[0] = "";
                Site.issueDateBs[0] = "";
                Site.examName[0] = "";
                Site.examBoard[0] = "";
                Site.className[0] = "";
                Site.fatherName[0] = "";
                Site.stateNo[0] = "";
                Site.district[0] = "";
                Site.vdcMpc[0] = "";
                Site.wardNo[0] = "";
                Site.sex[0] = "";
                Site.admId[0] = "";
                // certificateOf is reset along with the Site slots, because the context menu sets
                // it in the same step.
                CertificateIssueFormPopupWindow.certificateOf = "";

                // A new popup object is created on each click and anchored to the clicked add
                // button.
                CertificateIssueFormPopupWindow formPopupWindow = new CertificateIssueFormPopupWindow();
                formPopupWindow.showPopupWindow(view);
            }
        });
    }

    /**
     * Posts with no parameters. Only a response with success true changes the screen; success
     * false is ignored silently, and malformed JSON only prints a stack trace.
     */
    private void getCurAcadYear() {
        // Volley.newRequestQueue creates and starts a separate queue on each call, so each request
        // here runs on its own queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getBoolean("success")) {
                        String yr = jsonObject.getString("acadyear");
                        acadYear.setText(yr);
                        // Loads the list for the returned year with the registration number,
                        // symbol number and name filters empty, which matches a Search with only
                        // the year field filled.
                        loadCertificateList(yr, "", "","");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CertificateIssueActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(sr);
    }

    /**
     * Fills the exam board spinner from the server and registers the listener that turns a
     * selected board name into its id. The listener is attached right away, before the board list
     * arrives.
     */
    private void getExamBoardList() {
        // Created outside the callback and filled inside it; the anonymous listener captures it,
        // which Java allows because it is never reassigned.
        ArrayList<String> exam_board_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, apiExamBoardList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getBoolean("success")) {
                        JSONArray examboardArray = jsonObject.getJSONArray("examboards");
                        int totalExamBoards = examboardArray.length();

                        // With zero boards the adapter is set to null, which empties the spinner
                        // instead of leaving stale names in it.
                        if(totalExamBoards > 0) {
                            for (int i = 0; i < totalExamBoards; i++) {
                                JSONObject dataObject = examboardArray.getJSONObject(i);

                                // A board entry without an exam_board key throws a JSONException,
                                // which stops the loop before any adapter is set.
                                String exBoard = dataObject.getString("exam_board");

                                exam_board_name_list.add(exBoard);
                            }

                            // Uses the platform's simple spinner layouts for the closed view and
                            // the drop-down view.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(CertificateIssueActivity.this, android.R.layout.simple_spinner_item, exam_board_name_list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            examBoardName.setAdapter(dataAdapter);
                        } else {
                            examBoardName.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CertificateIssueActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(sr);

        // assign exam_board_id to exam_board_name selection
        examBoardName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner normally reports its initial selection once an adapter is set, so the
                // id field usually fills for the first board without any user action.
                String exam_board_name = parent.getItemAtPosition(position).toString();

                RequestQueue queue = Volley.newRequestQueue(CertificateIssueActivity.this);
                // Sends the chosen board name as exam_board and writes the returned exam_board_id
                // into the id field. On success false the field keeps its previous value.
                StringRequest sr = new StringRequest(Request.Method.POST, apiGetExamBoardId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if(jsonObject.getBoolean("success")) {
                                String exam_board_id = jsonObject.getString("exam_board_id");

                                examBoardId.setText(exam_board_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CertificateIssueActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> loginParams = new HashMap<>();
                        // exam_board_name is captured from this selection, so a slow response can
                        // still write the id of an earlier selection if responses arrive out of
                        // order.
                        loginParams.put("exam_board", exam_board_name);
                        return loginParams;
                    }
                };

                queue.add(sr);
            }

            // Clearing the selection leaves the last fetched board id in the field.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, posts the four filters with page 1 and limit 100,
     * and rebuilds the list adapter from the returned certificates. Each call creates its own
     * model list, and every row is built from twenty string fields of the response.
     */
    private void loadCertificateList(String acad_year, String reg_no, String sym_no, String std_name) {
        // displaying dialog message
        popupDialog = PopupDialog.getInstance(CertificateIssueActivity.this);
        PopupDialog.getInstance(CertificateIssueActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        ArrayList<ModelCertificateIssueList> certificateIssueLists = new ArrayList<ModelCertificateIssueList>();

        certificateIssueLists.clear();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, apiCertificateList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the JSON turns out to
                // be malformed.
                popupDialog.dismissDialog();
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // With success false the dialog closes but the previous adapter and rows stay
                    // on screen.
                    if(jsonObject.getBoolean("success")) {
                        JSONArray certificatesArray = jsonObject.getJSONArray("certificates");
                        int totalCertificates = certificatesArray.length();

                        // Zero certificates clears the list with a null adapter rather than
                        // keeping rows from an earlier search.
                        if(totalCertificates > 0) {
                            for (int i = 0; i < totalCertificates; i++) {
                                JSONObject dataObject = certificatesArray.getJSONObject(i);

                                // getString throws if any of these keys is missing, which aborts
                                // the whole loop, so no adapter is set and the old rows stay. With
                                // the platform org.json, a JSON null arrives as the text "null".
                                String id = dataObject.getString("id");
                                String registration_no = dataObject.getString("registration_no");
                                String symbol_no = dataObject.getString("symbol_no");
                                String student_name = dataObject.getString("student_name");
                                String session_from = dataObject.getString("session_from");
                                String session_to = dataObject.getString("session_to");
                                String gpa = dataObject.getString("gpa");
                                String dob_bs = dataObject.getString("dob_bs");
                                String issue_date_bs = dataObject.getString("issue_date_bs");
                                String exam_name = dataObject.getString("exam_name");
                                String exam_board = dataObject.getString("exam_board");
                                String class_name = dataObject.getString("class_name");
                                String father_name = dataObject.getString("father_name");
                                String state_no = dataObject.getString("state_no");
                                String district = dataObject.getString("district");
                                String vdc_mpc = dataObject.getString("vdc_mpc");
                                String ward_no = dataObject.getString("ward_no");
                                String certificate_of = dataObject.getString("certificate_of");
                                String sex = dataObject.getString("sex");
                                String adm_id = dataObject.getString("adm_id");

                                // The constructor takes twenty strings by position, so this order
                                // must match its parameter order exactly; swapping two arguments
                                // compiles without error.
                                certificateIssueLists.add(new ModelCertificateIssueList(
                                        id,
                                        registration_no,
                                        symbol_no,
                                        student_name,
                                        session_from,
                                        session_to,
                                        gpa,
                                        dob_bs,
                                        issue_date_bs,
                                        exam_name,
                                        exam_board,
                                        class_name,
                                        father_name,
                                        state_no,
                                        district,
                                        vdc_mpc,
                                        ward_no,
                                        certificate_of,
                                        sex,
                                        adm_id
                                ));
                            }

                            CertificateIssueListAdapter certificateIssueListAdapter = new CertificateIssueListAdapter(CertificateIssueActivity.this, certificateIssueLists);
                            // Single-choice mode lets only one row be checked at a time.
                            certificateIssueList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                            certificateIssueList.setAdapter(certificateIssueListAdapter);

                            // Register the ListView for Context menu
                            registerForContextMenu(certificateIssueList);
                        } else {
                            certificateIssueList.setAdapter(null);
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
                Toast.makeText(CertificateIssueActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends every filter, including empty ones, plus fixed paging values, so at most
                // the first page of up to 100 results is requested.
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("acad_year", acad_year);
                loginParams.put("registration_no", reg_no);
                loginParams.put("symbol_no", sym_no);
                loginParams.put("student_name", std_name);
                // The page and limit values are fixed, and the screen has no way to request later
                // pages.
                loginParams.put("page", "1");
                loginParams.put("limit", "100");
                return loginParams;
            }
        };
        queue.add(sr);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same certificate menu is inflated for any registered view; only the certificate list
        // is registered in this class.
        super.onCreateContextMenu(menu, v, menuInfo);
        // Inflate the menu and get the menu item for ListView
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.certificate_issue_options, menu);

        // Set the title of the menu for selecting the action
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Takes the long-pressed row position, reads that row's TextViews rather than the model list,
     * and copies their text into the Site slots and certificateOf. It then branches on the chosen
     * menu item: delete posts the row keys, edit opens the form popup, and prepareCertificate
     * builds and shows the HTML certificate.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acquire the selected item from the ListView
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        int index = info.position;


        // displaying dialog message
        popupDialog = PopupDialog.getInstance(CertificateIssueActivity.this);
        PopupDialog.getInstance(CertificateIssueActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // For an off-screen position this returns a newly built row view, so every id looked up
        // below must exist in the adapter's row layout.
        View v = getViewByPosition(index, certificateIssueList);
        View view = (View) v.getParent();

        TextView id = (TextView) v.findViewById(R.id.id);
        TextView registrationNo = (TextView) v.findViewById(R.id.registrationNo);
        TextView symbolNo = (TextView) v.findViewById(R.id.symbolNo);
        TextView stdName = (TextView) v.findViewById(R.id.stdName);
        TextView sessionFrom = (TextView) v.findViewById(R.id.sessionFrom);
        TextView sessionTo = (TextView) v.findViewById(R.id.sessionTo);
        TextView gpa = (TextView) v.findViewById(R.id.gpa);
        TextView dobBs = (TextView) v.findViewById(R.id.dobBs);
        TextView issueDateBs = (TextView) v.findViewById(R.id.issueDateBs);
        TextView examName = (TextView) v.findViewById(R.id.examName);
        TextView examBoard = (TextView) v.findViewById(R.id.examBoard);
        TextView className = (TextView) v.findViewById(R.id.className);
        TextView fatherName = (TextView) v.findViewById(R.id.fatherName);
        TextView stateNo = (TextView) v.findViewById(R.id.stateNo);
        TextView district = (TextView) v.findViewById(R.id.district);
        TextView vdcMpc = (TextView) v.findViewById(R.id.vdcMpc);
        TextView wardNo = (TextView) v.findViewById(R.id.wardNo);
        TextView certificateOf = (TextView) v.findViewById(R.id.certificateOfId);
        TextView sex = (TextView) v.findViewById(R.id.sex);
        TextView admId = (TextView) v.findViewById(R.id.admId);

        // assign certificate data from listview to show in another popupwindow
        Site.id[0] = id.getText().toString();
        Site.registrationNo[0] = registrationNo.getText().toString();
        Site.symbolNo[0] = symbolNo.getText().toString();
        Site.studentName[0] = stdName.getText().toString();
        Site.sessionFrom[0] = sessionFrom.getText().toString();
        Site.sessionTo[0] = sessionTo.getText().toString();
        Site.gpa[0] = gpa.getText().toString();
        Site.dobBs[0] = dobBs.getText().toString();
        Site.issueDateBs[0] = issueDateBs.getText().toString();
        Site.examName[0] = examName.getText().toString();
        Site.examBoard[0] = examBoard.getText().toString();
        Site.className[0] = className.getText().toString();
        Site.fatherName[0] = fatherName.getText().toString();
        Site.stateNo[0] = stateNo.getText().toString();
        Site.district[0] = district.getText().toString();
        Site.vdcMpc[0] = vdcMpc.getText().toString();
        Site.wardNo[0] = wardNo.getText().toString();
        Site.sex[0] = sex.getText().toString();
        Site.admId[0] = admId.getText().toString();
        // certificateOf is a static field on the popup class and is set in the same step as the
        // Site slots.
        CertificateIssueFormPopupWindow.certificateOf = certificateOf.getText().toString();

        if (item.getItemId() == R.id.delete) {
            // delete
            try {
                // Only id, registration number and symbol number are sent for deletion, serialized
                // as one JSON string.
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("id", id.getText().toString());
                jsonObject1.put("registration_no", registrationNo.getText().toString());
                jsonObject1.put("symbol_no", symbolNo.getText().toString());
                delete(jsonObject1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            // edit
            popupDialog.dismissDialog();

            CertificateIssueFormPopupWindow formPopupWindow = new CertificateIssueFormPopupWindow();
            // The form opens anchored to the add button view held in context.
            formPopupWindow.showPopupWindow(context);
        } else if(item.getItemId() == R.id.prepareCertificate) {
            // The row id doubles as the serial number printed in the certificate header.
            String jsonData = id.getText().toString();
            zone = "Sagarmatha";
            String certTitle = "TRANSFER/CHARACTER CERTIFICATE";
            hdr = getCertificateHeader(certTitle, jsonData);

            // Assigning rather than appending resets the static description, so text from the
            // previous certificate is dropped.
            certDesc = "<p style='font-size:20; text-align:justify'>This is to certify that";
            // Sex "1" adds the Mr./son-of wording and "0" adds Miss/daughter-of. Any other value
            // adds neither, so the sentence goes straight on to the residence part.
            if(sex.getText().toString().equals("1")) {
                certDesc += "<b> Mr. "+ TextUtils.htmlEncode(stdName.getText().toString()) +"</b>";
                certDesc += " son of Mr. "+ TextUtils.htmlEncode(fatherName.getText().toString());
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " <b>Miss "+ TextUtils.htmlEncode(stdName.getText().toString()) +"</b>";
                certDesc += " daughter of Mr."+ TextUtils.htmlEncode(fatherName.getText().toString());
            }
            // htmlEncode escapes characters such as <, & and quotes in the stored values, so they
            // show as text instead of altering the markup.
            certDesc += " a permanent resident of VDC/Municipality: "+ TextUtils.htmlEncode(vdcMpc.getText().toString()) +", Ward No.: "+ TextUtils.htmlEncode(wardNo.getText().toString()) +", District: "+ TextUtils.htmlEncode(district.getText().toString());

            // certificateOf picks the exam sentence: "1" prints a session range, "2" prints a year
            // in BS with sessionTo in parentheses as AD, and "3" prints examBoard after "of
            // grade". Any other value leaves the exam sentence out.
            if(certificateOf.getText().toString().equals("1")) {
                certDesc += " has passed the "+ TextUtils.htmlEncode(examName.getText().toString()) +" conducted by the "+ TextUtils.htmlEncode(examBoard.getText().toString()) +" in the session "+ TextUtils.htmlEncode(sessionFrom.getText().toString()) +" to "+ TextUtils.htmlEncode(sessionTo.getText().toString()) +" with <b>"+ TextUtils.htmlEncode(gpa.getText().toString()) +"</b> GPA.";
            } else if(certificateOf.getText().toString().equals("2")) {
                certDesc += " has passed the "+ TextUtils.htmlEncode(examName.getText().toString()) +" conducted by the "+ TextUtils.htmlEncode(examBoard.getText().toString()) +" in the year "+ TextUtils.htmlEncode(sessionFrom.getText().toString()) +" BS. ("+ TextUtils.htmlEncode(sessionTo.getText().toString()) +" AD) with <b>"+ TextUtils.htmlEncode(gpa.getText().toString()) +"</b> GPA.";
            } else if(certificateOf.getText().toString().equals("3")) {
                certDesc += " has passed the "+ TextUtils.htmlEncode(examName.getText().toString()) +"  of grade "+ TextUtils.htmlEncode(examBoard.getText().toString()) +"  in the year "+ TextUtils.htmlEncode(sessionFrom.getText().toString()) +" BS. ("+ TextUtils.htmlEncode(sessionTo.getText().toString()) +" AD) with <b>"+ TextUtils.htmlEncode(gpa.getText().toString()) +"</b> GPA.";
            }

            // The pronouns below follow the same sex codes, and any other value leaves a gap in
            // each sentence.
            if(sex.getText().toString().equals("1")) {
                certDesc += " He";
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " She";
            }
            certDesc += " used to take part in all the extra curricular activities while ";

            if(sex.getText().toString().equals("1")) {
                certDesc += " he";
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " she";
            }
            certDesc += " was studying in this school.";

            certDesc += "<br /><br />According to the school record";
            if(sex.getText().toString().equals("1")) {
                certDesc += " his";
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " her";
            }

            String dobEn = "";
            // String.matches requires the whole text to fit DATE_PATTERN, so only a value of
            // exactly four, two and two digits separated by slashes is converted.
            if(dobBs.getText().toString().matches(DATE_PATTERN)) {
                // for NEPALI DATE to ENGLISH DATE convertion
                // split date into year, month and day
                String[] spDate = dobBs.getText().toString().split("/");
                // Reorders the parts so input in the form YYYY/MM/DD becomes the digit string
                // DDMMYYYY before it is passed to the converter.
                String strNepDate = spDate[2] + spDate[1] + spDate[0];
                Date engDate = dc.convertBsToAd(strNepDate);
                // The converted date is formatted as yyyy/MM/dd. When the pattern does not match,
                // dobEn stays empty and the text reads "( AD)".
                String englishDate = new SimpleDateFormat("yyyy/MM/dd").format(engDate);

                dobEn = englishDate;
            }
            // The original BS value is encoded, while dobEn is produced by the formatter above and
            // inserted as is.
            certDesc += " date of birth is "+ TextUtils.htmlEncode(dobBs.getText().toString()) +" B.S. ("+ dobEn +" AD).";

            certDesc += " I know nothing against ";

            if(sex.getText().toString().equals("1")) {
                certDesc += " his";
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " her";
            }
            certDesc += " character during ";

            if(sex.getText().toString().equals("1")) {
                certDesc += " his";
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " her";
            }
            certDesc += " academic period in this school. <br /><br />I wish";
            if(sex.getText().toString().equals("1")) {
                certDesc += " him";
            } else if (sex.getText().toString().equals("0")) {
                certDesc += " her";
            }
            certDesc += " further success in every step of life.";
            certDesc += "</p><br />";

            // Each number row is added only when its value is non-empty and not the text "null";
            // otherwise a line break keeps the spacing. For example, a "null" registration number
            // with a real symbol number yields a break followed by the symbol row only.
            ftr="<table>";
            if(!registrationNo.getText().toString().isEmpty()&&!registrationNo.getText().toString().equals("null")) {
                ftr+="<tr><td>Registration No.</td><td>:<b> "+TextUtils.htmlEncode(registrationNo.getText().toString())+"</b></td></tr>";
            } else {
                ftr += "<br />";
            }

            if(!symbolNo.getText().toString().isEmpty()&&!symbolNo.getText().toString().equals("null")) {
                ftr+="<tr><td>Symbol No.</td><td>: <b>"+TextUtils.htmlEncode(symbolNo.getText().toString())+"</b></td></tr>";
            } else {
                ftr += "<br />";
            }
            ftr+="</table>";
            // The footer prints the row's issue date in the middle column.
            repFooter =getCertificateFooter(issueDateBs.getText().toString());
            logopath= Server.project_server[0]+"resources/images/logo.png";

            // Nests the header, description, number table and signature footer inside two
            // red-bordered divs.
            preport="<div style='border:5px solid red;margin:5; padding:2'><div style='border:1px solid red; padding:5;'><div width='100%'>"+hdr+certDesc+"<br />"+ftr+"<br />"+repFooter+"</div></div></div>";
            popupDialog.dismissDialog();
            // The finished HTML is passed through the static Site slot rather than as an intent
            // extra; the intent carries only the process label.
            Site.HTML_CONTENT[0] = preport;
            Intent viewer=new Intent(this, HtmlViewerActivity.class);
            viewer.putExtra("process", "GPA Ledger");
            startActivity(viewer);
        }

        // The superclass result is returned for every item, including the three handled above.
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the JSON string under the certificates key. On success true the dialog closes and the
     * Search button is clicked programmatically, reloading with whatever the filter fields hold at
     * that moment. On success false the dialog closes with no message and the list is unchanged.
     */
    private void delete(String jsonData) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, apiCertificateDeldete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getBoolean("success")) {
                        // callOnClick runs the search listener directly, which shows its own
                        // progress dialog while the list reloads.
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(CertificateIssueActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("certificates", jsonData);
                return loginParams;
            }
        };
        queue.add(sr);
    }

    /**
     * Returns the view for an adapter position: the attached child when the position is on screen,
     * otherwise a fresh view from the adapter. For example, with the first visible position 5 and
     * 4 children, positions 5 to 8 are visible, so position 7 maps to child 2, while position 10
     * is built by getView(10, null, listView).
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // Passing null as the convert view makes the adapter build a new row that is not
            // attached to the list.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Static finals are computed once when the class initializes, so later changes to
     * Server.project_server[0] do not affect these endpoints.
     */
    private static final String apiCurAcadYear = Server.project_server[0]+"api/AcadYear/getCurAcadYear.php";

    private static final String apiExamBoardList = Server.project_server[0]+"api/examboard/list.php";

    private static final String apiGetExamBoardId = Server.project_server[0]+"api/examboard/getExamBoardId.php";

    private static final String apiCertificateList = Server.project_server[0]+"api/certificate/list.php";

    private static final String apiCertificateDeldete = Server.project_server[0]+"api/certificate/delete.php";

    // method is used for converting date from English date to Nepali date and vice versa
    DateConverter dc = new DateConverter();
    /**
     * Used with String.matches, which has to match the whole date text.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";

    /**
     * These static fields are shared by every instance of the activity and are overwritten each
     * time a certificate is built.
     */
    private static String head="";
    private static String hdr="";
    private static String certDesc="";
    private static String zone="";
    private static String ftr="";
    private static String repFooter="";
    private static String logopath = "";

    /**
     * Holds the complete certificate HTML until it is stored in Site.HTML_CONTENT.
     */
    private static String preport="";

    /**
     * Builds the header: the organization name, address and establishment year from the Site
     * slots, then a row with the encoded serial number on the left and the logo centered, then the
     * red title box. The result is both returned and left in the static head field.
     */
    private String getCertificateHeader(final String certificateTitle, final String serialNo) {
        logopath= Server.project_server[0]+"resources/images/logo.png";
        // The first line assigns rather than appends, so the header from an earlier certificate is
        // discarded.
        head="<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'><tr> ";
        head+="<td width='15%' align='left'></td>";
        head+="<td width='70%' align='center'>";
        head+="<span style='font-family:cooper;font-size:22'><b>"+ Site.orgName[0] +"</b></span><br />";
        head+="<span style='font-size:18'>"+ Site.orgAddress[0] +"</span><br />";
        head+="<span style='font-size:18'>NEPAL</span><br />";
        head+="<span style='font-size:18'>Estd.-"+ Site.orgEstd[0] +"<br /><br />";
        // A three-column inner table: the serial number on the left, the logo image from logopath
        // in the center, and an empty right cell.
        head+="<span style='font-size:18'><table width='99%'><tr><td width='33%' align='left'>SN.: "+ TextUtils.htmlEncode(serialNo) +"</td><td width='33%' align='center'><img src='"+logopath+"' style='height:130px;' /></td><td width='33%' align='right'></td></tr></table></span></span></td>";
        head+="<td width='15%' align='right'></td></tr></table>";

        head+="<br /><br />";

        // The certificate title is inserted as given, inside a box drawn with red borders that are
        // thicker along the bottom.
        head+="<div align='center' width='100%' style='padding-left:100;padding-right:100'><div width='65%' style='font-size:20; font-weight:bold; color:red; border-top:2px solid red;border-left:2px solid red;border-right:2px solid red; border-bottom:10px solid red;padding:10px;border-radius:10px;'>"+ certificateTitle +"</div></div>";

        return head;
    }
    /**
     * Returns a three-column signature row with blank lines for the school seal and the principal;
     * the middle column shows the encoded issue date above its own line.
     */
    private String getCertificateFooter(final String issueDate) {
        return  "<table style='margin-top:200' width='100%' align ='center'><tr><td width='33%' align ='center'><br />___________<br />School Seal</td><td width='33%' align ='center'>"+ TextUtils.htmlEncode(issueDate) +"<br />___________<br />Date of Issue</td><td width:'33%' align ='center'><br />___________<br />Principal</td></tr></table>";
    }
}
