/*
 * Lets a user enter obtained marks for one subject of an exam and class, save them to the server,
 * or build a blank mark collection form for printing. onCreate fills the header fields from Intent
 * extras and keeps Save and Print disabled while subId is empty. Saving chains two POST requests:
 * runQuery deletes the stored rows for the class, year, exam, subject and section, and only on
 * success does update send the list rows as JSON. Printing chains getReportHeader, getPrintLogo,
 * printReport and getListViewItems, which share static HTML fields and the queue field, then
 * passes the finished HTML to HtmlViewerActivity through Site.HTML_CONTENT[0].
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkEntryActivity extends AppCompatActivity {
    /**
     * Font size for the organisation name in the printed banner, read from the
     * admit_card_header_fontsize setting. Being static, it keeps the last fetched value across
     * activity instances, and it keeps its earlier value when the setting query returns no rows.
     */
    private static String fontsize="";
    private EditText acadYear, examId, examName, classId, className, section, sortBy;
    private EditText subId, subName, fullMark, passMark;
    private Button btnPrintCollectionFrom, btnSave, btnClose;

    /**
     * Progress dialog shown by the Save and Print click handlers. In the Save chain the callbacks
     * of runQuery and update dismiss it; in the Print chain getListViewItems dismisses it.
     */
    private PopupDialog popupDialog;

    private ListView markEntryList;

    /**
     * HTML fragments built in stages by the print chain. head is assembled into reportHeader as
     * the organisation banner, hd holds the exam and subject block, and tbldtl holds the student
     * table. printLogo and logopath feed the banner's logo cell.
     */
    private static String reportHeader="", head="", printLogo="", logopath="" , hd="", tbldtl="";

    /**
     * All three endpoints are built on the first entry of Server.project_server. grid_entry
     * receives the mark rows, runQuery receives a SQL string, and getData answers a SQL select
     * with a "data" array.
     */
    private static final String apiGridEntry = Server.project_server[0] + "api/MarkEntry/grid_entry.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";

    /**
     * Only the print chain uses these fields. getPrintLogo adds its request to the queue that
     * getReportHeader created, so it must run after getReportHeader.
     */
    private StringRequest request;
    private RequestQueue queue;

    private ImageButton btnSub;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_entry);

        acadYear = (EditText) findViewById(R.id.acadYear);
        examId = (EditText) findViewById(R.id.examId);
        examName = (EditText) findViewById(R.id.examName);
        classId = (EditText) findViewById(R.id.classId);
        className = (EditText) findViewById(R.id.className);
        section = (EditText) findViewById(R.id.section);
        sortBy = (EditText) findViewById(R.id.sortBy);
        subId = (EditText) findViewById(R.id.subId);
        subName = (EditText) findViewById(R.id.subName);
        btnSub = (ImageButton) findViewById(R.id.btnSub);
        fullMark = (EditText) findViewById(R.id.fullMark);
        passMark = (EditText) findViewById(R.id.passMark);
        markEntryList = (ListView) findViewById(R.id.markEntryList);
        btnPrintCollectionFrom = (Button) findViewById(R.id.btnPrintCollectionFrom);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnClose = (Button) findViewById(R.id.btnClose);

        // get data from previous activity
        Intent data = getIntent();
        // The section is read from the "sec" extra. The other keys match the field names in
        // snake_case.
        acadYear.setText(data.getStringExtra("acad_year"));
        examId.setText(data.getStringExtra("exam_id"));
        examName.setText(data.getStringExtra("exam_name"));
        classId.setText(data.getStringExtra("class_id"));
        className.setText(data.getStringExtra("class_name"));
        section.setText(data.getStringExtra("sec"));
        sortBy.setText(data.getStringExtra("sort_by"));

        // Both buttons start disabled. The watcher below keeps them in step with subId.
        btnPrintCollectionFrom.setEnabled(false);
        btnSave.setEnabled(false);

        subId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty subject id, even one made only of spaces, enables both buttons.
                // Clearing the id disables them again, so neither Save nor Print can start without
                // a subject id.
                if(!subId.getText().toString().isEmpty()) {
                    btnPrintCollectionFrom.setEnabled(true);
                    btnSave.setEnabled(true);
                } else {
                    btnPrintCollectionFrom.setEnabled(false);
                    btnSave.setEnabled(false);
                }
            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamScheduleListPopupWindow examScheduleListPopupWindow = new ExamScheduleListPopupWindow();
                examScheduleListPopupWindow.showPopupWindow(view);
            }
        });

        btnPrintCollectionFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog cannot be cancelled by the user. It stays up until the print
                // chain reaches getListViewItems.
                popupDialog = PopupDialog.getInstance(MarkEntryActivity.this);
                popupDialog.getInstance(MarkEntryActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String class_name = className.getText().toString();
                String sec = section.getText().toString();
                String exam_name = examName.getText().toString();
                String sub_name = subName.getText().toString();
                String full_mark = fullMark.getText().toString();
                String pass_mark = passMark.getText().toString();
                // This fixed title is carried through getReportHeader and getPrintLogo into the
                // label under the banner.
                String reportName = "MARK COLLECTION FORM";

                getReportHeader(class_name, sec, exam_name, sub_name, full_mark, pass_mark, reportName);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog = PopupDialog.getInstance(MarkEntryActivity.this);
                popupDialog.getInstance(MarkEntryActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String acad_year = acadYear.getText().toString();
                String exam_id = examId.getText().toString();
                String class_id = classId.getText().toString();
                String sec = section.getText().toString();
                String sub_id = subId.getText().toString();
                String sub_name = subName.getText().toString();

                // Each value goes through Site.escapeSql before it is quoted into the delete. An
                // empty section adds section_id='' to the filter, so only rows stored with an
                // empty section are removed, not every section. For example, with subject S1 and
                // no section, the query ends in subject_id='S1' and section_id=''.
                String query_string = "delete from mark_entry where class_id='" + Site.escapeSql(class_id) + "' and acad_year='" + Site.escapeSql(acad_year) + "' and exam_id='" + Site.escapeSql(exam_id) + "' and subject_id='" + Site.escapeSql(sub_id) + "'" +
                (!sec.isEmpty() && sec != "" ? " and section_id=" + "'" + Site.escapeSql(sec) + "'" : " and section_id=''");

                // The faculty id is always empty from this screen and is later posted to update as
                // faculty_id.
                runQuery(acad_year, exam_id, class_id, sec, "", sub_id, sub_name, query_string);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void runQuery(final String acadYear, final String examId, final String classId, final String section,
                          final String facultyId, final String subjectId, final String subjectName,
                          final String queryString) {
        // Each call builds its own request queue, separate from the queue field used by the print
        // chain.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The entered marks are sent only after the delete reports success. A false
                    // success, a reply that is not JSON, or a reply without a "success" key closes
                    // the dialog and saves nothing.
                    if (jsonObject.getBoolean("success")) {
                        // old marks removed, now save the entered ones
                        String dataString = getListItems().toString();

                        update(acadYear, examId, classId, section, facultyId, subjectId, subjectName, dataString);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The whole SQL statement is the only POST parameter.
                params.put("queryString", queryString);

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Walks every adapter position, not just the rows on screen, through getViewByPosition. Each
     * position becomes one object with adm_id, roll_no and obt_mark, for example
     * {"adm_id":"12","roll_no":"3","obt_mark":"-1"} for a student marked A.
     */
    private JSONArray getListItems() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i < markEntryList.getCount(); i++) {
            JSONObject jsonObject = new JSONObject();
            View v = getViewByPosition(i, markEntryList);
            TextView admId = (TextView) v.findViewById(R.id.adm_id);
            TextView rollNo = (TextView) v.findViewById(R.id.roll_no);
            TextView stdName = (TextView) v.findViewById(R.id.std_name);
            EditText obtMark = (EditText) v.findViewById(R.id.obt_mark);

            // "A" (absent) is stored as -1, "E" as -2
            String mark = obtMark.getText().toString();
            if (mark.equals("A")) {
                mark = "-1";
            } else if (mark.equals("E")) {
                mark = "-2";
            } else {
                // Any other text is sent unchanged, including an empty field or non-numeric input.
                // No range or format check happens here.
                mark = obtMark.getText().toString();
            }

            jsonObject.put("adm_id", admId.getText().toString());
            jsonObject.put("roll_no", rollNo.getText().toString());
            jsonObject.put("obt_mark", mark);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Returns the on-screen child for visible positions and builds a view from the adapter for the
     * rest. For example, with first visible position 5 and 10 children, the last visible position
     * is 14. Position 7 maps to child index 2, while position 20 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // Passing null as the convertView makes the adapter build a new row view that is not
            // attached to the list, rather than reading a child on screen.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Second step of Save. It posts the identifiers and the JSON rows to grid_entry, and runs only
     * after runQuery's delete succeeds.
     */
    private void update(final String acadYear, final String examId, final String classId, final String section,
                        final String facultyId, final String subjectId, final String subjectName, final String dataString) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGridEntry, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {
                        // marks saved
                        popupDialog.dismissDialog();
                        // On success the progress dialog is replaced by an alert naming the
                        // subject. Its dismiss button only closes the alert, and the activity
                        // stays open.
                        PopupDialog.getInstance(MarkEntryActivity.this)
                                .setStyle(Styles.ALERT)
                                .setHeading("Message")
                                .setDescription("Mark updated for " + subjectName)
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                    }
                                });
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                params.put("exam_id", examId);
                params.put("section_id", section);
                params.put("faculty_id", facultyId);
                params.put("subject_id", subjectId);
                // jdata is the string form of the array from getListItems, e.g.
                // [{"adm_id":"12","roll_no":"3","obt_mark":"45"}].
                params.put("jdata", dataString);


                return params;
            }
        };

        queue.add(request);
    }

    /**
     * First step of Print. It fetches the banner font size and then always calls getPrintLogo when
     * success is true, even if no setting row came back. A false success, a reply that is not
     * JSON, or a network error ends the chain here.
     */
    private void getReportHeader(final String className, final String sectionId, final String examName,
                                 final String subjectName, final String fullMark, final String passMark, final String reportName) {
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array.length() > 0) {
                            fontsize = array.getJSONObject(0).getString("value_txt");
                        }

                        getPrintLogo(className, sectionId, examName, subjectName, fullMark, passMark, reportName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // order by id desc limit 1 selects the most recently inserted value of the
                // setting.
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second step of Print. It reads the print_logo setting, assembles the banner HTML into
     * reportHeader and then calls printReport.
     */
    private void getPrintLogo(final String className, final String sectionId, final String examName,
                               final String subjectName, final String fullMark, final String passMark, final String reportName) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Reset before reading because printLogo is static. Without it, a value
                        // from an earlier print would remain when the setting has no rows.
                        printLogo = "";
                        if (array.length() > 0) {
                            printLogo = array.getJSONObject(0).getString("value_txt");
                        }
                            logopath = Server.project_server[0] + "resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";

                            // Only the exact text "1" puts the logo image in the left cell. Any
                            // other value, including the empty default, gives a blank 50px-high
                            // cell instead.
                            if (printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }

                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                            // The contact line appears only when a contact number exists, and the
                            // email is appended only in that case. Contact X with email Y gives
                            // "Contact No.: X, Email: Y", while an empty contact gives an empty
                            // span even if an email is set.
                            String cnNo = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                cnNo = "Contact No.: "+Site.orgContactNo[0];
                                if (!Site.orgEmail[0].isEmpty()) {
                                    cnNo = cnNo == "" ? "Email: "+Site.orgEmail[0] : cnNo + ", Email: "+Site.orgEmail[0];
                                }
                            }
                            head += "<span height='15px' style='font-size:8;'>" + cnNo + "</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            // The report name is shown as a white-on-black label centred under the
                            // banner table.
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";
                            reportHeader = head;

                            // reportHeader has been assigned just above, so printReport and
                            // getListViewItems can read the finished banner.
                            printReport(className, sectionId, examName, subjectName, fullMark, passMark);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MarkEntryActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Third step of Print. It builds hd with the exam, class, section, subject and full and pass
     * marks, and opens tbldtl with its column header row. tbldtl is deliberately left unclosed
     * because getListViewItems appends the student rows and the closing tag.
     */
    private void printReport(final String className, final String sectionId, final String examName,
                             final String subjectName, final String fullMark, final String passMark) {

        hd = "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>";
        hd += "<tr><td colspan='4' align='center' style='border:1px solid #CCC'><b>" + examName + "</b></td></tr>";
        hd += "<tr><td width='20%' style='border:1px solid #CCC'> Class : </td><td width='30%' style='border:1px solid #CCC'><b>" + className + "</b></td><td width='20%' style='border:1px solid #CCC'>Section :</td><td width='30%' style='border:1px solid #CCC'><b>" + sectionId + "</b></td></tr>";
        hd += "<tr><td style='border:1px solid #CCC'>Subject : </td><td width='30%' style='border:1px solid #CCC'><b>" + subjectName + "</b></td><td width='20%' style='border:1px solid #CCC'>Mark</td><td width='30%' style='border:1px solid #CCC'><b>Full : " + fullMark + "   Pass : " + passMark + "</b></td></tr>";
        hd += "</table>";

        tbldtl = "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>";
        // The Th and Pr columns, likely theory and practical, get empty cells in every student
        // row.
        tbldtl+= "<tr align='center' height='25px' style='font-weight:bold; background-color: #CCC'><td width='10%'  style='border:1px solid #CCC'>Roll No</td><td width='50%' style='border:1px solid #CCC'>Student Name</td><td width='15%' style='border:1px solid #CCC'>Th</td><td width='15%' style='border:1px solid #CCC'>Pr</td><td width='10%' style='border:1px solid #CCC'>Remarks</td></tr>";

        // All done, now to get list items
        getListViewItems();
    }

    private void getListViewItems() {
        // Adds one row per adapter position with the roll number and name. The Th, Pr and Remarks
        // cells are left empty.
        for (int i=0; i < markEntryList.getCount(); i++) {
            View v = getViewByPosition(i, markEntryList);
            TextView rollNo = (TextView) v.findViewById(R.id.roll_no);
            TextView stdName = (TextView) v.findViewById(R.id.std_name);

            tbldtl+= "<tr height='25px'><td style='border:1px solid #CCC'>" + rollNo.getText().toString() + "</td><td style='border:1px solid #CCC'>" + stdName.getText().toString() + "</td><td style='border:1px solid #CCC'></td><td style='border:1px solid #CCC'></td><td style='border:1px solid #CCC'></td></tr>";
        }

        // The progress dialog opened by the Print button is dismissed here, before the viewer
        // starts.
        popupDialog.dismissDialog();

        tbldtl+= "</table>";

        String print = reportHeader + hd + "<br />" + tbldtl;
        // The assembled page is passed to the viewer through the shared Site.HTML_CONTENT slot,
        // not through an Intent extra, so it must be set before startActivity.
        Site.HTML_CONTENT[0] = print;

        startActivity(new Intent(this, HtmlViewerActivity.class));
    }
}
