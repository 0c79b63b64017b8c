/*
 * Fetches the exam list from the server and shows it in a ListView, lets the user add, edit or
 * delete an exam, and prints the list as an HTML report. Loading fills the list with
 * ModelExamSetupList rows through ExamSetupListAdapter. A long-press context menu copies the row's
 * id and name into Site.id and Site.examName, then either deletes the exam or opens
 * ExamSetupFromPopupWindow, which reads those same Site fields. Printing runs three steps in
 * order: getReportHeader fetches the header font size, getPrintLogo fetches the logo flag and
 * builds the header HTML, and gridToHtml turns the list rows into a table and opens
 * HtmlViewerActivity. A shared progress dialog is shown before each request and dismissed in its
 * callbacks.
 */
package com.example.adminschool.examination.examsetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSetupActivity extends AppCompatActivity {

    /**
     * Endpoint URLs are built once, when the class loads, from Server.project_server[0], so a
     * later change to that value is not seen here.
     */
    private static final String apiExamList = Server.project_server[0] + "api/Exam/list.php";
    private static final String apiExamDelete = Server.project_server[0] + "api/Exam/delete.php";
    /**
     * Generic query endpoint: getReportHeader and getPrintLogo post a queryString to it and read
     * value_txt from the first row of the returned data array.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";

    /**
     * Anchor view handed to ExamSetupFromPopupWindow on edit; the popup walks two parents up from
     * it to find btnSearch.
     */
    private View context;

    private Button btnAdd, btnPrint, btnClose, btnSearch;

    private ListView examSetupList;

    private PopupDialog popupDialog;

    /**
     * The print chain shares this queue and request; getPrintLogo reuses the queue that
     * getReportHeader creates, so it can only run after that method.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Report pieces carried between the chained print callbacks. They are static, so they outlive
     * this activity instance, and each print run overwrites them. The exception is fontsize, which
     * keeps its previous value when the font size query returns no rows.
     */
    private static String head="",logopath="",printLogo="",fontsize="",preport="",reportHd="",tbl="",reportHeader="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_setup);

        // Stores the Add button so the edit path has a view in this window to anchor the popup;
        // the menu item offers no such view.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);

        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);

        examSetupList = findViewById(R.id.examSetupList);

        // Fills the list once on start. Search runs the same load, and create, update and delete
        // trigger it by clicking Search.
        loadExaminationList();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank id and name make the popup form treat this as a new exam: with an empty
                // id it posts to the create endpoint instead of update.
                Site.id[0] = "";
                Site.examName[0] = "";

                ExamSetupFromPopupWindow examSetupFromPopupWindow = new ExamSetupFromPopupWindow();
                examSetupFromPopupWindow.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is non-cancelable and stays up until gridToHtml or a failing
                // print step dismisses it.
                popupDialog = PopupDialog.getInstance(ExamSetupActivity.this);
                popupDialog.getInstance(ExamSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Line break placed between the report header and the table in gridToHtml.
                reportHd = "<br />";

                // Starts the print chain; this string becomes the title label under the header
                // that getPrintLogo builds.
                getReportHeader("Exam List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadExaminationList();
            }
        });
    }

    /**
     * Posts to the list endpoint with no parameters and rebuilds the adapter from the exams array.
     * Each row gets a serial number counted from 1 in response order, so three exams become SN 1,
     * 2 and 3, and the exam id is stored alongside it.
     */
    private void loadExaminationList(){
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A fresh list on each call, so a reload replaces the earlier rows instead of appending to
        // them.
        List<ModelExamSetupList> examSetupLists = new ArrayList<ModelExamSetupList>();
        examSetupLists.clear();

        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject success = new JSONObject(response);
                            if (success.getBoolean("success")) {
                                JSONArray data = success.getJSONArray("exams");

                                // An empty exams array sets a null adapter, so the list shows
                                // nothing instead of the old rows.
                                if (data.length() > 0) {
                                    int i, sn = 0;
                                    for (i = 0; i < data.length(); i++) {
                                        JSONObject dt = (JSONObject) data.getJSONObject(i);

                                        sn = sn + 1;

                                        String examId = dt.getString("id");
                                        String examinationName = dt.getString("exam_name");

                                        ModelExamSetupList examSetupList = new ModelExamSetupList(String.valueOf(sn), examId, examinationName);
                                        examSetupLists.add(examSetupList);
                                    }

                                    ExamSetupListAdapter adapter = new ExamSetupListAdapter(ExamSetupActivity.this, examSetupLists);
                                    examSetupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    examSetupList.setAdapter(adapter);

                                    // The context menu is registered only once rows exist, and
                                    // again on every non-empty load.
                                    registerForContextMenu(examSetupList);
                                } else {
                                    examSetupList.setAdapter(null);
                                }

                                popupDialog.dismissDialog();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(ExamSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            Toast.makeText(ExamSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ExamSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        queue.add(stringRequest);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        // Reuses the bill_detail_options menu; onContextItemSelected acts on its delete and edit
        // items.
        inflater.inflate(R.menu.bill_detail_options, menu);

        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // Adapter position of the long-pressed row, which may lie outside the visible range.
        int index = adapterContextMenuInfo.position;

        // The progress dialog is shown before the branch. The delete path leaves it up until the
        // delete callback, and the edit path dismisses it at once.
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The id and name are read from the row's TextViews, not from the model list. For an
        // off-screen row, getViewByPosition asks the adapter for a new view.
        View v = getViewByPosition(index, examSetupList);
        View convertView = (View) v.getParent();

        TextView id_txt = v.findViewById(R.id.id);
        TextView examinationName_txt = v.findViewById(R.id.examination);

        // Copied into Site so ExamSetupFromPopupWindow can prefill its form on edit.
        Site.id[0] = id_txt.getText().toString();
        Site.examName[0] = examinationName_txt.getText().toString();

        if (menuItem.getItemId() == R.id.delete) {
            try {
                // The delete endpoint receives one JSON object with id and exam_name, sent as the
                // exams form field.
                JSONObject jexam = new JSONObject();
                jexam.put("id", id_txt.getText().toString());
                jexam.put("exam_name", examinationName_txt.getText().toString());

                delete(jexam.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (menuItem.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();

            ExamSetupFromPopupWindow examSetupFromPopupWindow = new ExamSetupFromPopupWindow();
            // Anchors the popup on the stored Add button, because the popup also reaches btnSearch
            // through that view's parents.
            examSetupFromPopupWindow.showPopupWindow(context);
        }

        return super.onContextItemSelected(menuItem);
    }

    /**
     * Posts the JSON text as the exams parameter. On success it clicks Search to reload the list,
     * which shows its own progress dialog. A reply with success false, or one that is not JSON,
     * only closes the dialog and shows no message.
     */
    private void delete(final String exams) {
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject success = new JSONObject(response);
                            if (success.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ExamSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("exams", exams);

                return param;
            }
        };
        queue.add(stringRequest);
    }

    public View getViewByPosition(int pos, ListView listView) {
        // ListView keeps child views only for visible rows, so a position in [first, last] maps to
        // child pos - first. For example, with rows 5 to 9 visible, position 7 is child 2. Any
        // other position is built by the adapter with no recycled view and is not attached to the
        // list.
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (pos >= first && pos <= last) {
            return listView.getChildAt(pos - first);
        } else {
            return listView.getAdapter().getView(pos, null, listView);
        }
    }

    /**
     * First print step: queries the newest admit_card_header_fontsize setting, stores it in
     * fontsize, then calls getPrintLogo. It also creates the queue that getPrintLogo reuses.
     */
    private void getReportHeader(final String dt) {
        queue = Volley.newRequestQueue(ExamSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject success = new JSONObject(response);
                    if (success.getBoolean("success")) {
                        JSONArray dtaArray = success.getJSONArray("data");

                        if (dtaArray.length() > 0) {
                            JSONObject dtObj = (JSONObject) dtaArray.getJSONObject(0);
                            fontsize = dtObj.getString("value_txt");
                        }
                        // Moves on even when no font size row comes back; the earlier fontsize
                        // value is then used, which is empty on the first run.
                        getPrintLogo(dt);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");

                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second print step: queries the newest print_logo setting, builds the header HTML in head,
     * then calls gridToHtml. The logo image from the server is added only when the value is
     * exactly "1"; otherwise an empty cell of the same width takes its place.
     */
    private void getPrintLogo(final String dt) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject success = new JSONObject(response);
                    if (success.getBoolean("success")) {
                        JSONArray dtaArray = success.getJSONArray("data");

                        printLogo = "";
                        if (dtaArray.length() > 0) {
                            JSONObject dtObj = (JSONObject) dtaArray.getJSONObject(0);
                            printLogo = dtObj.getString("value_txt");
                        }

                            logopath = Server.project_server[0] + "resources/images/logo.png";

                            // The header is a three-column table of 15%, 70% and 15%, so the
                            // center cell with name, address and contact stays centered whether or
                            // not the logo is shown.
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            if (printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // fontsize goes into the CSS as is, with whatever text the setting
                            // holds.
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:" + 12 + "'>" + Site.orgAddress[0] + "</span><br />";

                            // Builds the contact line. Phone and email together give "Contact No.:
                            // x, Email: y", email alone gives "Email: y", and neither gives an
                            // empty span.
                            String contatc = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                contatc += "Contact No.: " + Site.orgContactNo[0];
                            }
                                if (!Site.orgEmail[0].isEmpty()) {
                                    if (contatc == "") {
                                        contatc += "Email: " + Site.orgEmail[0];
                                    } else {
                                        contatc += ", Email: " + Site.orgEmail[0];
                                    }
                                }
                            head += "<span height='15px' style='font-size:" + 8 + ";'>" + contatc + "</span><br />";
                            head += "</td>";

                            head += "<td width='15%' align='right'></td>";

                            head += "</tr></table>";

                            // The title passed to getReportHeader appears below the header as a
                            // white-on-black label.
                            head += "<div align='center' width='100%'>";
                            head += "<div style='margin-bottom:2px'>";
                            head += "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; " +
                                    "border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000;" +
                                    " border-bottom:1px solid #000;padding:2px;border-radius:3px;'> ";
                            head += dt + "</label>";
                            head += "</div>";
                            head += "</div>";

                            reportHeader = head;

                            // gridToHtml is reached only when the reply has success true.
                            gridToHtml();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ExamSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");

                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Final print step: builds an HTML table from the list rows, joins header, break and table
     * into preport, puts it in Site.HTML_CONTENT and starts HtmlViewerActivity.
     */
    private void gridToHtml() {
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; " +
                "border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // getCount covers every row, not only the visible ones; off-screen rows come from
        // getViewByPosition.
        for (int i = 0; i < examSetupList.getCount(); i++) {
            View v = getViewByPosition(i, examSetupList);

            TextView sn_txt = v.findViewById(R.id.sn);
            TextView id_txt = v.findViewById(R.id.id);
            TextView examinationName_txt = v.findViewById(R.id.examination);

            // Row 0 also writes the heading row. Only SN and name are printed; the id view is
            // looked up but left out of the table.
            if (i == 0) {
                tbl += "<tr>";
                // Column widths are the first row's view widths as a percentage of the ListView
                // width, using integer math. For example, a 90 px SN column in a 600 px list gives
                // 15%.
                tbl += "<th style='border:1px solid #CCC' width='" + (sn_txt.getWidth() * 100 / examSetupList.getWidth()) + "%' " +
                        " align='center'>SN</th>";

                tbl += "<th style='border:1px solid #CCC' width='" + (examinationName_txt.getWidth() * 100 / examSetupList.getWidth()) + "%' align='center'>Examination</th>";

                tbl += "</tr><tr>";

                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn_txt.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + examinationName_txt.getText().toString() + "</td>";

                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<tr>";

                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn_txt.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + examinationName_txt.getText().toString() + "</td>";

                tbl += "</tr>";
            }
        }
        tbl += "</table>";

        preport = reportHeader + reportHd + tbl;
        popupDialog.dismissDialog();

        // The report travels through the shared Site field; the intent carries only the process
        // extra.
        Site.HTML_CONTENT[0] = preport;
        Intent proint = new Intent(ExamSetupActivity.this, HtmlViewerActivity.class);
        proint.putExtra("process", "GPA Ledger");
        startActivity(proint);
    }
}
