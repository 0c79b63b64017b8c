/*
 * Lists a school's classes from the server, lets the user add, edit or delete one through a popup
 * form and a row context menu, and prints the list as an HTML report. Each load posts to the class
 * list endpoint and binds a fresh adapter, while the add and edit paths pass class values through
 * the shared Site arrays rather than through intents. Printing is a chain of three asynchronous
 * steps: getReportHeader fetches a font size, getPrintLogo fetches the logo flag and builds the
 * header HTML, and gridToHtml turns every list row into a table and opens the viewer. The progress
 * dialog shown at the start of each network action is dismissed by whichever callback ends that
 * action.
 */
package com.example.adminschool.adminmgnt.classes;

import android.content.Intent;
import android.graphics.Color;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassSetupActivity extends AppCompatActivity {
    /**
     * Endpoint URLs are fixed once, when the class is initialised, from the first
     * Server.project_server entry, so a later change to that entry does not reach them.
     */
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    /**
     * Generic data endpoint; getReportHeader and getPrintLogo post a queryString field to it and
     * read value_txt from the first element of its data array.
     */
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiClassDelete = Server.project_server[0] + "api/Class/delete.php";

    /**
     * Shared by the print chain: getReportHeader creates this queue and getPrintLogo adds its
     * request to the same queue, so getPrintLogo must only run after getReportHeader has assigned
     * it.
     */
    private RequestQueue queue;
    private StringRequest request;
    private Button btnAdd, btnPrint, btnClose, btnSearch;
    private ListView classesList;
    /**
     * Holds the progress dialog most recently shown; each network action reassigns it, and the
     * callbacks dismiss whatever this field refers to when they run.
     */
    private PopupDialog popupDialog;
    /**
     * Anchor for the edit popup: the edit menu action has no clicked button of its own, so it
     * opens the form against the Add button's view.
     */
    private View addView;

    private int length = 0, count = 0;

    /**
     * The report pieces are static, so they outlive the activity; fontsize in particular keeps its
     * previous value when the font size query returns no row.
     */
    private static String fontsize = "", printLogo = "", logopath = "", head = "", reportHd = "", tbl = "", reportHeader = "", preport = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_setup);
        addView = this.getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        classesList = findViewById(R.id.classesList);
        // The first load starts before any listener is attached; the search button later reruns
        // the same load to refresh the list.
        loadClassesList();

        btnAdd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //reset class data
                        Site.id[0] = "";
                        Site.className[0] = "";
                        Site.levelId[0] = "";
                        Site.levelName[0] = "";
                        Site.marksheetTypeId[0] = "";
                        Site.marksheetType[0] = "";
                        Site.orgId_[0] = "";
                        Site.useSemesterSystem[0] = "";
                        Site.maintainFaculty[0] = "";

                        ClassSetupFromPopupWindow classSetupFrom = new ClassSetupFromPopupWindow();
                        classSetupFrom.showPopupWindow(v);
                    }
                }
        );

        btnPrint.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupDialog = PopupDialog.getInstance(ClassSetupActivity.this);
                        popupDialog
                                .getInstance(ClassSetupActivity.this)
                                .setStyle(Styles.PROGRESS)
                                .setProgressDialogTint(Color.TRANSPARENT)
                                .setCancelable(false)
                                .showDialog();

                        // The body begins with a single line break, which gridToHtml places
                        // between the header and the table; everything else in the report is built
                        // in the callbacks that follow.
                        reportHd = "";
                        reportHd += "<br />";
                        // The page title given here travels through getPrintLogo into the black
                        // label under the header.
                        getReportHeader("Class List");
                    }
                }
        );

        btnClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadClassesList();
            }
        });
    }

    /**
     * Posts to the class list endpoint with no form parameters and, on a success response, builds
     * one model per element of the class array and binds them with a new adapter.
     */
    private void loadClassesList(){
        popupDialog = PopupDialog.getInstance(ClassSetupActivity.this);
        popupDialog
                .getInstance(ClassSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(Color.TRANSPARENT)
                .setCancelable(false)
                .showDialog();

        // A new list on every call, so repeated searches replace the earlier result instead of
        // appending to it.
        ArrayList<ModelClassSetupList> classes = new ArrayList<ModelClassSetupList>();
        classes.clear();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                this.apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // When success is false the list keeps its current adapter and only
                            // the dialog is dismissed; a malformed body or a missing key throws
                            // and lands in the catch, which also dismisses it.
                            JSONObject jObject = new JSONObject(response);
                            if(jObject.getBoolean("success")){
                                JSONArray jsonArray = jObject.getJSONArray("class");

                                if(jsonArray.length() > 0){
                                    for(int i = 0; i < jsonArray.length(); i++){
                                        JSONObject jData = jsonArray.getJSONObject(i);
                                        String sn = jData.getString("sn"),
                                                id = jData.getString("id"),
                                                className = jData.getString("class_name"),
                                                levelId = jData.getString("level_id"),
                                                levelName = jData.getString("level_name"),
                                                marksheetTypeId = jData.getString("marksheet_type_id"),
                                                marksheetType = jData.getString("marksheet_type"),
                                                orgId = jData.getString("orgId"),
                                                useSemesterSystem = jData.getString("use_semester_system"),
                                                maintainFaculty = jData.getString("maintain_faculty");
                                        // The two flags become display text: exactly "1" gives Yes
                                        // and anything else, such as "0" or an empty string, gives
                                        // No; onContextItemSelected maps Yes back to "1" and the
                                        // rest to "0".
                                        ModelClassSetupList model = new ModelClassSetupList(sn, id, className, levelId, levelName, marksheetTypeId, marksheetType, orgId, (useSemesterSystem.equals("1")) ? "Yes" : "No", (maintainFaculty.equals("1")) ? "Yes" : "No");
                                        classes.add(model);
                                    }

                                    ClassSetupListAdapter classSetupListAdapter = new ClassSetupListAdapter(ClassSetupActivity.this, classes);
                                    classesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    classesList.setAdapter(classSetupListAdapter);
                                    // Registration is repeated on every non-empty load; the
                                    // context menu is the only way to reach the edit and delete
                                    // actions.
                                    ClassSetupActivity.this.registerForContextMenu(classesList);
                                }else{
                                    // An empty array clears the list, so a following print
                                    // produces a table with no rows.
                                    classesList.setAdapter(null);
                                }

                            }
                            popupDialog.dismissDialog();

                        } catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        // Network failures leave the current list in place and only report the
                        // failure.
                        Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every long-pressed row gets the same menu; onContextItemSelected acts on its edit and
        // delete items.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);

        menu.setHeaderTitle("Select The Action");
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the menu is registered only on the ListView, whose long-press
        // info carries the adapter position of the pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;

        // The dialog is shown before either action; edit dismisses it at once, while delete leaves
        // it open for the delete request's callbacks.
        popupDialog = PopupDialog.getInstance(ClassSetupActivity.this);
        popupDialog
                .getInstance(ClassSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(Color.TRANSPARENT)
                .setCancelable(false)
                .showDialog();


        // Values are read back from the row's TextViews rather than from the model list;
        // getViewByPosition returns the on-screen row or builds one from the adapter.
        View listView = getViewByPosition(listPosition, classesList);
        View parentView = (View) listView.getParent();

        TextView
                sno = listView.findViewById(R.id.sn),
                id = listView.findViewById(R.id.id),
                classNames = listView.findViewById(R.id.className),
                levelIds = listView.findViewById(R.id.levelId),
                levelNames = listView.findViewById(R.id.levelName),
                marksheetTypeIds = listView.findViewById(R.id.marksheetTypeId),
                marksheetTypes = listView.findViewById(R.id.marksheetTypeName),
                orgIds = listView.findViewById(R.id.orgId),
                useSemesterSystem = listView.findViewById(R.id.semesterSystem),
                maintainFaculty = listView.findViewById(R.id.maintainFaculty);

        // Both actions copy the row into the shared Site slots, so the edit popup can find the
        // selected class there; the flags revert to codes, e.g. a row showing Yes stores "1" and
        // No stores "0".
        Site.id[0] = String.valueOf(id.getText());
        Site.className[0] = String.valueOf(classNames.getText());
        Site.levelId[0] = String.valueOf(levelIds.getText());
        Site.levelName[0] = String.valueOf(levelNames.getText());
        Site.marksheetTypeId[0] = String.valueOf(marksheetTypeIds.getText());
        Site.marksheetType[0] = String.valueOf(marksheetTypes.getText());
        Site.orgId_[0] = String.valueOf(orgIds.getText());
        Site.useSemesterSystem[0] = String.valueOf(useSemesterSystem.getText().toString().equals("Yes") ? "1" : "0");
        Site.maintainFaculty[0] = String.valueOf(maintainFaculty.getText().toString().equals("Yes") ? "1" : "0");

        if(item.getItemId() == R.id.delete){
            try {
                // The payload uses the text exactly as the row displays it, so use_semester_system
                // and maintain_faculty carry Yes or No here, not "1" or "0".
                JSONObject jData = new JSONObject();
                jData.put("id", id.getText().toString());
                jData.put("class_name", classNames.getText().toString());
                jData.put("level_id", levelIds.getText().toString());
                jData.put("marksheet_type_id", marksheetTypeIds.getText().toString());
                jData.put("use_semester_system", useSemesterSystem.getText().toString());
                jData.put("maintain_faculty", maintainFaculty.getText().toString());
                jData.put("orgId", orgIds.getText().toString());
                delete(jData.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            ClassSetupFromPopupWindow classSetupFrom = new ClassSetupFromPopupWindow();
            classSetupFrom.showPopupWindow(addView);
        }
        // The result comes from the superclass, whichever item was chosen.
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the row as a single form field named class; the parameter receives the whole
     * serialized JSON object built in onContextItemSelected, not only an id.
     */
    private void delete(String id){
        RequestQueue queue = Volley.newRequestQueue(ClassSetupActivity.this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                apiClassDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if(jObject.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                // After a successful delete the list is reloaded through the
                                // search button's handler, which shows its own progress dialog
                                // right after this one is dismissed.
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(ClassSetupActivity.this, "Fail to delete..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("class", id);
                return params;
            }
        };

        queue.add(request);
    }
    /**
     * First step of the print chain: fetches the header font size setting and, on any success
     * response, calls getPrintLogo even when no row came back.
     */
    private void getReportHeader(String page) {
        queue = Volley.newRequestQueue(ClassSetupActivity.this);
        request = new StringRequest(
                Request.Method.POST,
                this.apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if(jObject.getBoolean("success")){
                                JSONArray jsonArray = jObject.getJSONArray("data");

                                if(jsonArray.length() > 0){
                                    JSONObject jData = jsonArray.getJSONObject(0);

                                    // Stored as given and later inserted as the CSS font-size of
                                    // the organisation name.
                                    fontsize = jData.getString("value_txt");
                                }
                                // Passing page along keeps the report title available for the
                                // header built in the next step.
                                getPrintLogo(page);
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");

                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second step of the print chain: reuses the queue from getReportHeader, fetches the
     * print_logo setting, builds the header HTML from the Site organisation fields and hands off
     * to gridToHtml.
     */
    private void getPrintLogo(String page) {
        request = new StringRequest(
                Request.Method.POST,
                this.apiGetData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if(jObject.getBoolean("success")){
                                JSONArray jsonArray = jObject.getJSONArray("data");

                                // Reset before reading, so a missing row means no logo instead of
                                // the flag from an earlier print.
                                printLogo = "";
                                if(jsonArray.length() > 0){
                                    JSONObject jData = jsonArray.getJSONObject(0);

                                    printLogo = jData.getString("value_txt");
                                }

                                    // The logo image is loaded by the viewer from the server's
                                    // resources path, not from the app.
                                    logopath = Server.project_server[0] + "resources/images/logo.png";
                                    head = "<table width='100%' border='0px' align='center'><tr> ";

                                    // Only the exact value "1" adds the logo; otherwise an empty
                                    // cell of the same 50px height keeps the centre column in the
                                    // same place.
                                    if (printLogo.equals("1")) {
                                        head +="<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                                    } else {
                                        head += "<td width='15%' align='right' style='height:50px'></td>";
                                    }

                                    head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                                    head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                                    head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                                    // Joins contact and email: with both set it gives "Contact
                                    // No.: c, Email: e", with only the email it gives "Email: e"
                                    // without the leading comma, and with neither it leaves the
                                    // span empty.
                                    head += "<span height='15px' style='font-size:8;'>" + ((Site.orgContactNo[0].isEmpty()) ? "" : ("Contact No.: " + Site.orgContactNo[0])) + ((Site.orgEmail[0].isEmpty()) ? "" : ((Site.orgContactNo[0].isEmpty()) ? "Email: " + Site.orgEmail[0] : ", Email: " + Site.orgEmail[0])) + "</span><br /></td>";
                                    head += "<td width='15%' align='right'></td></tr></table>";
                                    // The page title appears in a black label with white text
                                    // below the organisation block.
                                    head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + page + "</label></div></div>";

                                    reportHeader = head;

                                    // Called only after the header is ready, since gridToHtml
                                    // concatenates reportHeader into the final report.
                                    gridToHtml();
                            } else {
                                popupDialog.dismissDialog();
                            }

                        } catch (JSONException e) {
                            popupDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(ClassSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");

                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Last step of the print chain: walks every adapter position, reads each row's TextViews into
     * an HTML table, stores the full report in Site.HTML_CONTENT and opens HtmlViewerActivity.
     */
    private void gridToHtml() {
        tbl = "";
        tbl+="<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // getCount gives the adapter's item count, so rows scrolled off screen are included
        // through getViewByPosition; with no adapter the count is zero and no row is written.
        for (int i = 0; i < classesList.getCount(); i++) {
            View listView = getViewByPosition(i, classesList);

            TextView
                    sno = listView.findViewById(R.id.sn),
                    id = listView.findViewById(R.id.id),
                    classNames = listView.findViewById(R.id.className),
                    levelIds = listView.findViewById(R.id.levelId),
                    levelNames = listView.findViewById(R.id.levelName),
                    marksheetTypeIds = listView.findViewById(R.id.marksheetTypeId),
                    marksheetTypes = listView.findViewById(R.id.marksheetTypeName),
                    orgIds = listView.findViewById(R.id.orgId),
                    useSemesterSystem = listView.findViewById(R.id.semesterSystem),
                    maintainFaculty = listView.findViewById(R.id.maintainFaculty);

            // Only the first row writes the header row, and the column widths are taken from that
            // row's views.
            if (i == 0) {
                tbl += "<tr>";

                // Each width is the cell's share of the list width: an SN cell of 90px in a 1080px
                // list gives 8.33, truncated to width='8%'; a row built off screen has not been
                // laid out, so its widths read as 0%.
                tbl+="<th style='border:1px solid #CCC' width='" + (int)(((float)sno.getWidth() / (float)classesList.getWidth()) * 100.00) + "%' align='center'>SN</th>";
                tbl+="<th style='border:1px solid #CCC' width='" + (int)(((float)classNames.getWidth() / (float)classesList.getWidth()) * 100.00) + "%' align='center'>Class Name</th>";
                tbl+="<th style='border:1px solid #CCC' width='" + (int)(((float)levelNames.getWidth() / (float)classesList.getWidth()) * 100.00) + "%' align='center'>Level Name</th>";
                tbl+="<th style='border:1px solid #CCC' width='" + (int)(((float)marksheetTypes.getWidth() / (float)classesList.getWidth()) * 100.00) + "%' align='center'>Evaluation System</th>";
                tbl+="<th style='border:1px solid #CCC' width='" + (int)(((float)useSemesterSystem.getWidth() / (float)classesList.getWidth()) * 100.00) + "%' align='center'>Semester System</th>";
                tbl+="<th style='border:1px solid #CCC' width='" + (int)(((float)maintainFaculty.getWidth() / (float)classesList.getWidth()) * 100.00) + "%' align='center'>Maintain Faculty?</th>";

                tbl += "</tr>";

                tbl += "<tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sno.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + classNames.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + levelNames.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + marksheetTypes.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + useSemesterSystem.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + maintainFaculty.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sno.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + classNames.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + levelNames.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + marksheetTypes.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + useSemesterSystem.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + maintainFaculty.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";
        // The report is the header, then the line break set by the print button, then the table.
        preport = reportHeader + reportHd + tbl;
        // Dismissing here ends the progress dialog that the print button opened.
        popupDialog.dismissDialog();

        // The viewer gets the HTML through the shared Site slot, not through the intent; the only
        // extra sent is the process string.
        Site.HTML_CONTENT[0] = preport;
        Intent htmlViewer = new Intent(ClassSetupActivity.this, HtmlViewerActivity.class);
        htmlViewer.putExtra("process", "GPA Ledger");
        startActivity(htmlViewer);
    }

    /**
     * Returns the row view for an adapter position, reusing the on-screen child when the position
     * is visible.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Visible positions run from the first visible one across the current child count: first 5
        // with 4 children gives last 8.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Outside that range the adapter builds a new, detached view with nothing to recycle,
            // so its text is filled in but it has no measured size.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Children are indexed from the first visible row: position 7 with first visible 5 is
            // child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
