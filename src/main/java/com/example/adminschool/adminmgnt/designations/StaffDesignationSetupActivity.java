/*
 * Shows a server-backed list of staff designations, filtered by typed text and an
 * Active/Passive/Both status, and supports adding, editing, deleting and printing them. Searching
 * posts the filter and rebuilds the ListView from the JSON reply. A long press opens a context
 * menu that copies the row's values into the shared one-element Site slots, then either posts a
 * delete and re-runs the search or opens the setup popup. Printing chains two setting lookups
 * (header font size, then logo flag) before turning the visible rows into an HTML report for
 * HtmlViewerActivity. A progress dialog is shown before each network step and dismissed at every
 * end of that chain.
 */
package com.example.adminschool.adminmgnt.designations;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class StaffDesignationSetupActivity extends AppCompatActivity {
    private PopupDialog popupDialog;
    /**
     * Holds the Add button view; the edit action from the context menu has no clicked view, so
     * this is used as the popup's anchor instead.
     */
    private View context;
    private EditText designation, statusId;
    private Spinner statusName;
    private Button btnAdd, btnPrint, btnClose;
    private ImageButton btnSearch;
    private ListView designationsList;
    /**
     * Static report pieces that persist across instances. fontsize is set by getReportHeader, head
     * and reportHeader by getPrintLogo, reportHd by the Print button, and preport is their final
     * join in gridToHtml.
     */
    private static String printLogo = "", head = "", logopath = "", tbl = "", reportHd = "", reportHeader = "", preport = "", fontsize = "";
    /**
     * Shared between getReportHeader and getPrintLogo: the first creates the queue and the second
     * reuses it, so getPrintLogo must only run after getReportHeader.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Endpoint URLs are built once from the first server entry when the class loads.
     */
    private static final String apiDesignationSearch = Server.project_server[0] + "api/Designation/search.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiDesignationDelete = Server.project_server[0] + "api/Designation/delete.php";
    private int length = 0, count = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_designation_setup);

        context = (View) getWindow().getDecorView().findViewById(R.id.btnAdd);

        designation = findViewById(R.id.designation);
        statusId = findViewById(R.id.statusId);
        statusName = findViewById(R.id.statusName);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        designationsList = findViewById(R.id.designationsList);

        // Filling the spinner also triggers the first list load, because the Spinner reports its
        // initial selection after the adapter is set.
        getStatusList();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making the Hidden Variable(On Update or Delete) Empty
                Site.id[0]="";
                Site.designation[0]="";
                Site.status[0]="";

                // The popup is anchored to the clicked Add button, with the Site slots already
                // cleared above.
                StaffDesignationSetupFromPopupWindow classObj = new StaffDesignationSetupFromPopupWindow();
                classObj.showPopupWindow(v);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is kept in popupDialog so the asynchronous callbacks in the print
                // chain can dismiss it later.
                popupDialog = PopupDialog.getInstance(StaffDesignationSetupActivity.this);
                PopupDialog.getInstance(StaffDesignationSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // reportHd is the separator placed between the report header and the table in
                // gridToHtml.
                reportHd="<br />";
                // Starts the chain getReportHeader, then getPrintLogo, then gridToHtml; the dialog
                // is closed in gridToHtml or at whichever step fails.
                getReportHeader("Staff Designation List");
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
                // statusId is kept in step with the spinner, so the search repeats the filter the
                // spinner last applied.
                String d = designation.getText().toString();
                String s = statusId.getText().toString();
                loadDesignationsList(d, s);
            }
        });
    }

    /**
     * Fixed three-entry status list; each selection is translated to the status code the search
     * endpoint receives.
     */
    private void getStatusList(){
        List<String> statuslist = new ArrayList<String>();
        statuslist.add("Both");
        statuslist.add("Active");
        statuslist.add("Passive");

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, statuslist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusName.setAdapter(dataAdapter);
        statusName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = parent.getItemAtPosition(position).toString();
                String status = "";

                // For example, choosing "Active" sends "1", "Passive" sends "0", and "Both" sends
                // an empty string.
                switch(selected){
                    case "Both":
                        status = "";
                        break;
                    case "Active":
                        status = "1";
                        break;
                    case "Passive":
                        status = "0";
                        break;
                }

                // Written back to statusId so later searches and the reload after a delete reuse
                // this status.
                statusId.setText(status);
                // Every selection reloads the list immediately, with the designation text as
                // currently typed.
                loadDesignationsList(designation.getText().toString(), status);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the designation text and status code, and on a successful reply replaces the list
     * adapter with rows built from the "designations" array.
     */
    private void loadDesignationsList(String designation, String status){
        popupDialog = PopupDialog.getInstance(StaffDesignationSetupActivity.this);
        PopupDialog.getInstance(StaffDesignationSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        ArrayList<ModelStaffDesignationSetupList> modelStaffDesignationSetupLists = new ArrayList<>();
        modelStaffDesignationSetupLists.clear();

        // A new RequestQueue is created on every call rather than reusing the queue field.
        RequestQueue queue1  = Volley.newRequestQueue(StaffDesignationSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiDesignationSearch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseOBJ = new JSONObject(response);
                    boolean success = responseOBJ.getBoolean("success");

                    if (success) {
                        JSONArray JArray = responseOBJ.getJSONArray("designations");
                        if(JArray.length()>0){
                            // sn is a 1-based running number shown in the list, independent of the
                            // server id; the third row gets "3".
                            int sn=0;
                            for (int i = 0; i < JArray.length(); i++) {
                                JSONObject JOBJ = JArray.getJSONObject(i);
                                sn++;

                                String id = JOBJ.getString("id");
                                String designation = JOBJ.getString("designation");
                                String sts = JOBJ.getString("status");
                                // Any status value other than "1" is shown as Passive.
                                String status = sts.equals("1")?"Active":"Passive";

                                modelStaffDesignationSetupLists.add( new ModelStaffDesignationSetupList(""+sn, id, designation, status));
                            }
                            StaffDesignationSetupListAdapter adapter = new StaffDesignationSetupListAdapter(StaffDesignationSetupActivity.this, modelStaffDesignationSetupLists);
                            // The context menu is registered again on each non-empty load so long
                            // presses on the rows open it.
                            designationsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            designationsList.setAdapter(adapter);
                            registerForContextMenu(designationsList);
                        }
                        else
                            designationsList.setAdapter(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the dialog for every parsed reply, including a
                    // malformed one that throws JSONException.
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list stays as it was and only a toast is shown.
                popupDialog.dismissDialog();
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();
                maps.put("designation",designation);
                maps.put("status",status);
                return maps;
            }
        };
        queue1.add(request);
    }

    /**
     * The inflated menu supplies the delete and edit item ids handled in onContextItemSelected.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter position of the long-pressed row, not its index among the
        // visible children.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;

        // The dialog is shown before branching: the edit branch closes it at once, while delete
        // leaves it open until the server replies.
        popupDialog = PopupDialog.getInstance(StaffDesignationSetupActivity.this);
        PopupDialog.getInstance(StaffDesignationSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Returns the visible row view if the position is on screen, otherwise a row newly built
        // by the adapter.
        View convertView = (View) getViewByPosition(listPosition, designationsList);
        View parent = (View) convertView.getParent();
        // Getting Individual List View according to list Item position
        TextView id = (TextView) convertView.findViewById(R.id.id);
        TextView designation = (TextView) convertView.findViewById(R.id.designation);
        TextView status = (TextView) convertView.findViewById(R.id.status);

        // Initializing Variable(On Update or Delete) used to hold List Item View Value
        Site.id[0]=id.getText().toString();
        Site.designation[0]=designation.getText().toString();
        // Reverses the list's display mapping, so "Active" becomes "1" and anything else "0".
        Site.status[0]=status.getText().toString().equals("Active")?"1":"0";

        if(item.getItemId()==R.id.delete){
            try{
                // The row is sent as one JSON string in the "designations" parameter, carrying id,
                // designation and status.
                JSONObject designationDetail = new JSONObject();
                designationDetail.put("id", id.getText().toString());
                designationDetail.put("designation", designation.getText().toString());
                designationDetail.put("status", status.getText().toString().equals("Active")?"1":"0");

                delete(designationDetail.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(item.getItemId()== R.id.edit) {
            popupDialog.dismissDialog();

            StaffDesignationSetupFromPopupWindow classObj = new StaffDesignationSetupFromPopupWindow();
            // Opened at the saved Add button view, since a context menu item has no view of its
            // own to anchor on.
            classObj.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the JSON row to the delete endpoint; on success the list is refreshed with the current
     * filter.
     */
    private void delete(String designations){
        RequestQueue queue1  = Volley.newRequestQueue(StaffDesignationSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiDesignationDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseOBJ = new JSONObject(response);
                    boolean success = responseOBJ.getBoolean("success");

                    if (success) {
                        popupDialog.dismissDialog();
                        // Re-running the search reads the current designation and statusId fields
                        // and shows its own progress dialog.
                        btnSearch.callOnClick();
                    }
                    else
                        popupDialog.dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();
                maps.put("designations",designations);
                return maps;
            }
        };
        queue1.add(request);
    }



    /**
     * First step of printing: reads the latest header font size setting, then moves on to the logo
     * lookup only if the reply reports success.
     */
    private void getReportHeader(final String reportName){
        queue = Volley.newRequestQueue(StaffDesignationSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if(success){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            // With an empty data array, fontsize keeps whatever value an earlier
                            // print left in the static field.
                            fontsize = jsonArray.getJSONObject(0).getString("value_txt");
                        }

                        getPrintLogo(reportName);
                    }
                    else
                        popupDialog.dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  maps = new HashMap<>();
                maps.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return maps;
            }
        };

        queue.add(request);
        // The cache is cleared straight after queuing so settings are fetched fresh rather than
        // served from cache.
        queue.getCache().clear();
    }

    /**
     * Second step: reads the print_logo setting and builds the HTML header from it and the
     * organisation fields held in Site.
     */
    private void getPrintLogo(final String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if(success){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Defaults to "0", so with no setting row the logo is left out.
                        printLogo = "0";
                        if(jsonArray.length()>0){
                            printLogo = jsonArray.getJSONObject(0).getString("value_txt");
                        }
                            logopath=Server.project_server[0] + "resources/images/logo.png";

                            head="<table width='100%' border='0px' align='center'><tr> ";
                            // The logo image is added only when the setting is exactly "1";
                            // otherwise an empty cell of the same height keeps the layout.
                            if(printLogo.equals("1"))
                                head+="<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                            else
                                head+="<td width='15%' align='right' style='height:50px'></td>";

                            head+="<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head+="<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+ Site.orgName[0]+"</b></span><br />";
                            head+="<span height='15px' style='font-size:12'>"+ Site.orgAddress[0]+"</span><br />";

                            // With both values set the line reads "Contact No.: <number>, Email:
                            // <email>"; with only an email it reads "Email: <email>"; with neither
                            // it is empty.
                            String con="";
                            if(!Site.orgContactNo[0].isEmpty()){
                                con = "Contact No.: "+Site.orgContactNo[0];
                            }
                            if(!Site.orgEmail[0].isEmpty()){
                                con = con==""?"Email: "+Site.orgEmail[0]: con+", Email: "+Site.orgEmail[0];
                            }

                            head+="<span height='15px' style='font-size:8;'>"+con+"</span><br /></td>";
                            head+="<td width='15%' align='right'></td></tr></table>";
                            // Adds the report title as a dark banner under the header table.
                            head+="<div align='center' width='100%'>" +
                                    "<div style='margin-bottom:2px'>" +
                                    "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+reportName+"</label></div></div>";

                            reportHeader=head;

                            // Final step, only reached after both settings replies succeed.
                            gridToHtml();
                    }
                    else
                        popupDialog.dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(StaffDesignationSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  maps = new HashMap<>();
                maps.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return maps;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }


    /**
     * Builds an HTML table from the row views for every adapter position, not just the visible
     * ones, then opens the viewer.
     */
    private void gridToHtml(){
        tbl="";
        tbl+="<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        for(int row=0;row<designationsList.getCount();row++){
            // Positions off screen get a newly built view from the adapter, so their text is still
            // read.
            View rowView=getViewByPosition(row, designationsList);
            TextView sn = (TextView) rowView.findViewById(R.id.sn);
            TextView id = (TextView) rowView.findViewById(R.id.id);
            TextView designation = (TextView) rowView.findViewById(R.id.designation);
            TextView status = (TextView) rowView.findViewById(R.id.status);

            if(row==0){
                tbl+="<tr>";
                // Column widths are percentages of the list's width taken from the first row,
                // truncated by integer division; a 90 px SN column in a 600 px list gives 15%.
                tbl+="<th style='border:1px solid #CCC' width='"+(sn.getWidth()*100/designationsList.getWidth())+"%' align='center'>SN</th>";
                tbl+="<th style='border:1px solid #CCC' width='"+(designation.getWidth()*100/designationsList.getWidth())+"%' align='center'>Designation</th>";
                tbl+="<th style='border:1px solid #CCC' width='"+(status.getWidth()*100/designationsList.getWidth())+"%' align='center'>Status</th>";
                // Row 0 writes the header row and then its own data row, so an empty list yields a
                // table with no header.
                tbl+="</tr><tr>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+sn.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+designation.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+status.getText().toString()+"</td>";
                tbl+="</tr>";
            }
            else if(row>0){
                tbl+="<tr>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+sn.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+designation.getText().toString()+"</td>";
                tbl+="<td style='border:1px solid #CCC' align ='left'>"+status.getText().toString()+"</td>";
                tbl+="</tr>";
            }
        }
        tbl+="</table>";

        // The report is the header, the separator and the table, in that order.
        preport = reportHeader+reportHd + tbl;
        popupDialog.dismissDialog();

        // The HTML reaches the viewer through Site.HTML_CONTENT; only the process label travels in
        // the intent.
        Site.HTML_CONTENT[0]=preport;
        Intent intentOBJ = new Intent(this, HtmlViewerActivity.class);
        intentOBJ.putExtra("process","GPA Ledger");
        startActivity(intentOBJ);
    }



    /**
     * Maps an adapter position to a row view. With the first visible position 5 and 4 children,
     * the last visible is 8; position 7 returns getChildAt(2), while position 10 is rebuilt
     * through the adapter with no recycled view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
