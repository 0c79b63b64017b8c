/*
 * Lists subjects fetched from the server, lets the user add, edit or delete one, and turns the
 * list into an HTML report. loadSubjectList posts to the list endpoint and fills the ListView
 * through SubjectSetupListAdapter. The context menu copies the pressed row into static Site
 * fields, then either posts a delete or opens SubjectSetupFromPopupWindow. Printing runs as a
 * chain: getReportHeader reads a font size, getPrintLogo reads the logo flag and builds the
 * header, and gridToHtml reads the row views into a table and opens HtmlViewerActivity.
 */
package com.example.adminschool.examination.subjectsetup;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class SubjectSetupActivity extends AppCompatActivity {
    private Button
            btnAdd,
            btnPrint,
            btnClose,
            btnSearch
            ;
    private ListView subjectSetupList;
    /**
     * These endpoints are built once, when the class loads, from Server.project_server[0]. A later
     * change to that base address does not reach them.
     */
    private static final String
            apiSubjectList = Server.project_server[0]+ "api/Subject/list.php",
            apiSubjectDelete = Server.project_server[0]+ "api/Subject/delete.php"
            ;
    /**
     * Every operation reassigns this field through PopupDialog.getInstance. Each callback
     * dismisses whatever instance was stored here last.
     */
    private PopupDialog popupDialog;
    /**
     * Holds the Add button view. It is used as the anchor when the edit popup opens from the
     * context menu, because onContextItemSelected gets only a MenuItem and no clicked view.
     */
    private View context;

    //print related data
    private static String
            reportHeader = "",
            reportHd = "",
            tbl = "",
            preport = "",
            head = "",
            logopath = "",
            printLogo = "",
            fontsize = ""
                    ;
    /**
     * request and queue are fields because getPrintLogo adds its request to the queue that
     * getReportHeader created. So getPrintLogo must only run after getReportHeader.
     */
    private StringRequest request;
    private RequestQueue queue;
    /**
     * Both report settings are read here by posting a queryString parameter. The reply is read as
     * a success flag plus a data array of value_txt rows.
     */
    private static final String apiGetData = Server.project_server[0]+ "includes/getData.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_setup);

        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        subjectSetupList = findViewById(R.id.subjectSetupList);
        // The list loads at once on create. btnSearch repeats the same call, and a successful
        // delete triggers it through btnSearch.callOnClick.
        loadSubjectList();
        //Add new subject
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared Site fields before the popup opens, so no values from an
                // earlier row selection remain in them.
                Site.id[0] = "";
                Site.code[0] = "";
                Site.subjectName[0] = "";
                Site.shortName[0] = "";
                Site.isPrimary[0] = "";
                new SubjectSetupFromPopupWindow().showPopupWindow(v);
            }
        });

        //Create Report of Subject List
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opened here stays up across all three print requests. It is
                // dismissed at the end of gridToHtml, or when a request fails on the network or
                // replies with success false.
                popupDialog = PopupDialog.getInstance(SubjectSetupActivity.this);
                popupDialog
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // reportHd is the spacer that gridToHtml places between the header block and the
                // table.
                reportHd = "<br />";
                getReportHeader("Subject List");
            }
        });

        //close Activity
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectSetupActivity.this.finish();
            }
        });

        //Reload subject list
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubjectList();
            }
        });
    }
    private void loadSubjectList() {
        // Shows a blocking progress dialog, posts a request for page 1 and rebuilds the adapter
        // from the reply. Both callbacks dismiss the dialog before doing anything else.
        popupDialog = PopupDialog.getInstance(SubjectSetupActivity.this);
        popupDialog
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // A new list is built on each call, so a reload replaces the adapter contents instead of
        // adding to them.
        final ArrayList<ModelSubjectSetupList> subjectSetupLists = new ArrayList<>();
        subjectSetupLists.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When success is false nothing changes and the old rows stay on screen. A
                    // missing key throws JSONException, which ends in the "Invalid response"
                    // toast.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("subjects");
                        if (jsonArray.length()>0) {
                            // sn is a display counter made on the device, not a server value. The
                            // i-th entry, counting from zero, gets sn i+1, so three subjects show
                            // 1, 2, 3.
                            int sn = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                //This is line number
                                sn = sn + 1;
                                //read subject data
                                String id = jo.getString("id");
                                // getString throws for any absent key in any entry. That skips
                                // setting the adapter for the whole reply, not just for one row.
                                String code = jo.getString("code");
                                String subject_name = jo.getString("subject_name");
                                String short_name = jo.getString("short_name");
                                String is_primary = jo.getString("is_primary");
                                //add data to subject buffer
                                subjectSetupLists.add(new ModelSubjectSetupList(String.valueOf(sn),id,code,subject_name,short_name,is_primary));
                            }
                        SubjectSetupListAdapter subjectSetupListAdapter = new SubjectSetupListAdapter(SubjectSetupActivity.this, subjectSetupLists);
                        // Single choice mode together with registerForContextMenu makes a long
                        // press on a row open the menu built in onCreateContextMenu.
                        subjectSetupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        subjectSetupList.setAdapter(subjectSetupListAdapter);
                        registerForContextMenu(subjectSetupList);
                        }else {
                            // An empty subjects array clears the list instead of leaving the
                            // previous rows visible.
                            subjectSetupList.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubjectSetupActivity.this, "Invalid response..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Asks for page 1 with a limit of 100. No further pages are requested here.
                params.put("page","1");
                params.put("limit", "100");
                return params;
            }
        };
        // A new RequestQueue is created for each load; the queue field is not reused.
        RequestQueue requestQueue = Volley.newRequestQueue(SubjectSetupActivity.this);
        requestQueue.add(stringRequest);
    }

    //Context menu for subject rows
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // This menu resource supplies the delete and edit items that onContextItemSelected checks
        // by id.
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // info.position is the adapter position of the row that was long-pressed.
        // getViewByPosition turns it into a row view whose TextViews hold the values to edit or
        // delete.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        //Show Popup Window with Progress Bar
        popupDialog = PopupDialog.getInstance(SubjectSetupActivity.this);
        popupDialog
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        View mView = getViewByPosition(index,subjectSetupList);
        View parent = (View) mView.getParent();
        final TextView
                id = mView.findViewById(R.id.id),
                code = mView.findViewById(R.id.code),
                subjectName = mView.findViewById(R.id.subjectName),
                shortName = mView.findViewById(R.id.shortName),
                isPrimary = mView.findViewById(R.id.isPrimary)
                ;
        // The row values are copied into the shared Site fields before either branch runs, so they
        // hold this row when the edit popup opens.
        Site.id[0] = id.getText().toString();
        Site.code[0] = code.getText().toString();
        Site.subjectName[0] = subjectName.getText().toString();
        Site.shortName[0] = shortName.getText().toString();
        // The display text is turned back into a flag. Only the exact text "Yes" gives "1"; any
        // other text, "yes" or empty included, gives "0".
        Site.isPrimary[0] = isPrimary.getText().toString().equals("Yes") ? "1" : "0"
                ;
        //launch delete process
        if (item.getItemId()==R.id.delete) {
            // The delete payload is the row as a JSON object string, sent in the subjects form
            // field. The progress dialog stays up until delete's callbacks dismiss it.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",id.getText().toString());
                jsonObject.put("code",code.getText().toString());
                jsonObject.put("subject_name",subjectName.getText().toString());
                jsonObject.put("short_name",shortName.getText().toString());
                jsonObject.put("is_primary",isPrimary.getText().toString().equals("Yes") ? "1" :"0");
                delete(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId()==R.id.edit) { //launch edit process
            // Edit makes no network request, so the progress dialog is dismissed here before the
            // popup opens.
            popupDialog.dismissDialog();
            new SubjectSetupFromPopupWindow().showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }
    /*Delete single subject*/

    private void delete(String subjects) {
        // On success it reloads through btnSearch.callOnClick, which runs loadSubjectList with its
        // own progress dialog. A false success or an unreadable reply only shows a toast and
        // leaves the list as it is.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        btnSearch.callOnClick();
                    } else {
                        Toast.makeText(SubjectSetupActivity.this, "Fail to delete subject..", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubjectSetupActivity.this, "Fail to delete subject..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("subjects",subjects);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(SubjectSetupActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the on-screen child for a visible position, and otherwise asks the adapter to build
     * a new view. Example: with first visible position 5 and 4 children, the last visible is 8.
     * Position 7 gives child index 2; position 10 goes to getView with no view to reuse.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // A view built here is not attached to the ListView. It is made only so its TextViews
            // can be read.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**Print Report START*/
    private void getReportHeader(String reportName){
        // First step of the print chain. It reads the newest admit_card_header_fontsize setting
        // into fontsize, then calls getPrintLogo. If the data array is empty, fontsize keeps the
        // value left in the static field by an earlier print, or "" on the first print.
        queue = Volley.newRequestQueue(SubjectSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            fontsize = jsonArray.getJSONObject(0).getString("value_txt");
                        }
                        getPrintLogo(reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString","select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };

        // The queue is stored in the field so that getPrintLogo can add its request to it next.
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Second step. It reads the print_logo setting, builds the HTML header from it, fontsize and
     * the Site organisation fields, then calls gridToHtml. Only the value "1" adds the logo image;
     * any other value, or no row at all, leaves an empty 50px cell.
     */
    private void getPrintLogo(String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Reset first, so an empty data array means no logo rather than the value
                        // from the previous print.
                        printLogo = "";
                        if (jsonArray.length() > 0) {
                            printLogo = jsonArray.getJSONObject(0).getString("value_txt");
                        }
                            logopath = Server.project_server[0]+ "resources/images/logo.png";
                            head="<table width='100%' border='0px' align='center'><tr> ";
                            if (printLogo.equals("1")) {
                                head+="<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                            } else {
                                head+="<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head+="<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head+="<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+Site.orgName[0]+"</b></span><br />";
                            head+="<span height='15px' style='font-size:12'>"+Site.orgAddress[0]+"</span><br />";
                            // Contact number and email are joined only when present. Both give
                            // "Contact No.: X, Email: Y", only the email gives "Email: Y", and
                            // neither gives an empty span.
                            String orgPhoneEmail = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                orgPhoneEmail = "Contact No.: "+Site.orgContactNo[0];
                            }
                            if (!Site.orgEmail[0].isEmpty()) {
                                orgPhoneEmail = (orgPhoneEmail.isEmpty()?"Email: "+Site.orgEmail[0]:orgPhoneEmail+", Email: "+Site.orgEmail[0]);
                            }
                            head+="<span height='15px' style='font-size:8;'>"+orgPhoneEmail+"</span><br />";
                            head+="</td>";
                            head+="<td width='15%' align='right'></td>";
                            head+="</tr></table>";
                            // The report name is shown as a black label with white text under the
                            // organisation block.
                            head+="<div align='center' width='100%'><div style='margin-bottom:2px'>"+
                                    "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+reportName+"</label></div></div>";
                            reportHeader = head;
                            gridToHtml();
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(SubjectSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString","select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Last step of the chain. It reads each row view through getViewByPosition and writes an HTML
     * table with header cells taken from the first row. It then stores header, spacer and table in
     * Site.HTML_CONTENT and opens HtmlViewerActivity. The cells use the text shown in each row's
     * TextViews, not the model objects.
     */
    private void gridToHtml(){
        tbl="";
        tbl+="<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        /**Table header and rows of the subject list*/
        View mView;
        // getCount covers every adapter row, including rows scrolled off screen. With no adapter
        // set it is 0, and only the opening and closing table tags are written.
        for (int i = 0;i < subjectSetupList.getCount();i++) {
            mView = getViewByPosition(i, subjectSetupList);
            final TextView
                    sn = mView.findViewById(R.id.sn),
                    id = mView.findViewById(R.id.id),
                    code = mView.findViewById(R.id.code),
                    subjectName = mView.findViewById(R.id.subjectName),
                    shortName = mView.findViewById(R.id.shortName),
                    isPrimary = mView.findViewById(R.id.isPrimary)
                    ;
            if (i==0) {
                tbl += "<tr>";
                // Column widths are integer percentages of the list width, taken from the first
                // row's view widths. A 90px SN cell in a 900px list gives 10%; 95px also gives
                // 10%, because the integer division truncates.
                tbl += "<th style='border:1px solid #CCC' width='" + (sn.getWidth()*100/subjectSetupList.getWidth()) + "%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (code.getWidth()*100/subjectSetupList.getWidth()) + "%' align='center'>Code</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (subjectName.getWidth()*100/subjectSetupList.getWidth()) + "%' align='center'>Subject</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (shortName.getWidth()*100/subjectSetupList.getWidth()) + "%' align='center'>Short Name</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (isPrimary.getWidth()*100/subjectSetupList.getWidth()) + "%' align='center'>Primary</th>";
                tbl += "</tr><tr>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+sn.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+code.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+subjectName.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+shortName.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+isPrimary.getText().toString()+"</td>";
                tbl+="</tr>";
            } else if (i>0) {
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+sn.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+code.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+subjectName.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+shortName.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+isPrimary.getText().toString()+"</td>";
                tbl+="</tr>";
            }
        }
        tbl+="</table>";
        // The page is the header, then the reportHd spacer, then the table.
        preport = reportHeader+reportHd+tbl;
        popupDialog.dismissDialog();
        // The HTML reaches the viewer through the static Site.HTML_CONTENT field, not through the
        // intent. The intent carries only the process extra.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("process","GPA Ledger");
        startActivity(intent);
    }
}
