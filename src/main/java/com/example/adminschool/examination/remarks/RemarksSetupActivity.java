/*
 * Shows the remarks list fetched from the server and lets the user add, edit, delete and print it.
 * Loading, deleting and each print step post to a server endpoint, show the shared progress dialog
 * first and dismiss it in the response or error callback. Editing and adding do not send requests
 * here: they fill the static Site.id/remarks/status slots and open RemarksSetupFromPopupWindow,
 * which reads those slots and reloads the list by clicking btnSearch. Printing is a chain,
 * getReportHeader then getPrintLogo then gridToHtml, where each step starts only from the previous
 * step's successful response; the finished HTML is passed to HtmlViewerActivity through
 * Site.HTML_CONTENT.
 */
package com.example.adminschool.examination.remarks;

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

public class RemarksSetupActivity extends AppCompatActivity {
    private Button btnClose, btnSearch, btnAdd, btnPrint;
    private ListView remarksList;
    private PopupDialog popupDialog;
    /**
     * Endpoint URLs are built once, when the class loads, from the first entry of
     * Server.project_server.
     */
    private static final String apiRemarksList = Server.project_server[0] + "api/remarks/list.php";
    private static final String apiRemarksListDelete = Server.project_server[0] + "api/remarks/delete.php";
    /**
     * The Add button, kept as the anchor for the edit popup; the popup climbs two parents from
     * this view to find btnSearch, so that layout relation must hold.
     */
    private View context;
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Report fragments are static, so they outlive a single activity instance; fontsize is only
     * overwritten when the font-size setting query returns a row, otherwise it keeps its earlier
     * value.
     */
    private static String reportHd ="",preport="",head="",tbl="",reportHeader="",logopath="",printLogo="", fontsize="";
    private int length = 0; private int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_setup);
        // Looked up through the decor view; it resolves to the same view as btnAdd below.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        remarksList = findViewById(R.id.remarksList);
        // The list loads once on creation; Search, and any successful save or delete, repeat the
        // same load.
        loadRemarksList();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRemarksList();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id tells the popup to create a new remark rather than update one, and
                // status "1" preselects the Active radio button.
                Site.id[0] = "";
                Site.remarks[0] = "";
                Site.status[0] = "1";
                RemarksSetupFromPopupWindow setParams = new RemarksSetupFromPopupWindow();
                setParams.showPopupWindow(view);
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog opened here stays up across the whole print chain and is
                // dismissed in gridToHtml or in a failing step.
                popupDialog = PopupDialog.getInstance(RemarksSetupActivity.this);
                popupDialog.getInstance(RemarksSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // reportHd is placed between the header and the table when the report is joined.
                reportHd = "<br />";
                getReportHeader("Remarks List");
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds a new list on each call. On success with rows it installs a new adapter; on success
     * with an empty array it removes the adapter so old rows disappear; when success is false the
     * current adapter is left as it is. The dialog is dismissed in every branch: success, JSON
     * failure and network error.
     */
    private void loadRemarksList(){
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        ArrayList<ModelRemarksSetupList> remarksSetupLists = new ArrayList<>();
        remarksSetupLists.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRemarksList,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")){
                        JSONArray array = object.getJSONArray("remarks");
                        if (array.length() > 0){
                            for (int i=0;i<array.length();i++){
                                JSONObject jsonObject = array.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String remarks = jsonObject.getString("remarks");
                                String status = jsonObject.getString("status");
                                // The server's status code is turned into display text: "1"
                                // becomes "Active" and any other value "Passive"; the context menu
                                // converts it back.
                                remarksSetupLists.add(new ModelRemarksSetupList(id,remarks, status.equals("1") ? "Active" : "Passive"));
                            }
                            RemarksSetupListAdapter remarksSetupListAdapter = new RemarksSetupListAdapter(RemarksSetupActivity.this, remarksSetupLists);
                            remarksList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            remarksList.setAdapter(remarksSetupListAdapter);
                            // Registers the list for long-press menus each time rows are loaded,
                            // so onCreateContextMenu runs for its items.
                            registerForContextMenu(remarksList);
                        }else {
                            remarksList.setAdapter(null);
                        }
                    }
                    popupDialog.dismissDialog();
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // A new Volley queue is created for each load.
        Volley.newRequestQueue(RemarksSetupActivity.this).add(stringRequest);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // The inflated menu has to contain the items R.id.delete and R.id.edit that
        // onContextItemSelected checks.
        inflater.inflate(R.menu.bill_detail_options,menu);
        menu.setHeaderTitle("Select The Action");
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position of the long-pressed row comes from the adapter's context-menu info.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        popupDialog = PopupDialog.getInstance(RemarksSetupActivity.this);
        popupDialog.getInstance(RemarksSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // The row's values are read back from its displayed TextViews, not from the model list.
        // For example, shown status "Active" becomes "1", and anything else becomes "0".
        View view = getViewByPosition(index, remarksList);
        View row = (View) view.getParent();
        TextView id = view.findViewById(R.id.id);
        TextView remarks = view.findViewById(R.id.remarks);
        TextView status = view.findViewById(R.id.status);
        // The Site slots are filled before the branch, so the edit popup opens with this row's
        // values.
        Site.id[0] = id.getText().toString();
        Site.remarks[0] = remarks.getText().toString();
        Site.status[0] = status.getText().toString().equals("Active") ? "1" : "0";
        if (item.getItemId() == R.id.delete){
            try {
                JSONObject object = new JSONObject();
                object.put("id",id.getText().toString());
                object.put("remarks",remarks.getText().toString());
                object.put("status",status.getText().toString().equals("Active") ? "1" : "0");
                String param = object.toString();
                // For delete the progress dialog stays open; delete's callbacks dismiss it.
                delete(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (item.getItemId() == R.id.edit){
            // Edit sends no request here, so the dialog is closed at once before the form opens.
            popupDialog.dismissDialog();
            RemarksSetupFromPopupWindow setParams = new RemarksSetupFromPopupWindow();
            // Anchored on the Add button instead of the pressed row, because the popup looks for
            // btnSearch two parents above its anchor.
            setParams.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Posts the row as a JSON string in the form field "remarks". On success it clicks btnSearch,
     * which reruns loadRemarksList; when success is false it only shows a toast and the list is
     * not reloaded.
     */
    private void delete(String param){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRemarksListDelete,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")){
                        popupDialog.dismissDialog();
                        btnSearch.callOnClick();
                    } else {
                        popupDialog.dismissDialog();
                        Toast.makeText(RemarksSetupActivity.this, "Failed to delete remarks", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("remarks",param);
                return map;
            }
        };
        Volley.newRequestQueue(RemarksSetupActivity.this).add(stringRequest);
    }
    /**
     * First print step. It asks getData.php for the latest header font-size setting and moves on
     * to getPrintLogo on success even when no row comes back; when success is false it closes the
     * dialog and stops.
     */
    private void getReportHeader(String reportName) {
        // The queue is kept in a field because getPrintLogo adds its request to this same queue,
        // so this method has to run first.
        queue = Volley.newRequestQueue(RemarksSetupActivity.this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")){
                        JSONArray setFontSize = object.getJSONArray("data");
                        if (setFontSize.length() > 0){
                            JSONObject jsonObject4 = setFontSize.getJSONObject(0);
                            fontsize = jsonObject4.getString("value_txt");
                        }
                        getPrintLogo(reportName);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The server endpoint receives the query text as the "queryString" form field.
                map.put("queryString","select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return map;
            }
        };
        queue.add(request);
        // The queue's cache is cleared right after each request is added.
        queue.getCache().clear();
    }
    /**
     * Second print step. It reads the print_logo setting, builds the header HTML into reportHeader
     * and then calls gridToHtml. It relies on the queue field set by getReportHeader.
     */
    private void getPrintLogo(String reportName) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")){
                        JSONArray setFontSize = object.getJSONArray("data");
                        // Reset before reading so an earlier value does not carry over; only the
                        // exact value "1" puts the logo in the header.
                        printLogo = "";
                        if (setFontSize.length() > 0){
                            JSONObject jsonObject4 = setFontSize.getJSONObject(0);
                            printLogo = jsonObject4.getString("value_txt");
                        }
                            logopath = Server.project_server[0] + "resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            if(printLogo.equals("1"))
                                head += "<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                            else head += "<td width='15%' align='right' style='height:50px'></td>";
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // fontsize is placed into the style as it is; if it is still empty,
                            // the rule ends up as "font-size:".
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                            String contact = "";
                            if (!Site.orgContactNo[0].isEmpty() ){
                                contact = "Contact No.: "+Site.orgContactNo[0] ;
                            }
                            // Contact text joins whichever parts are present: with phone P and
                            // email E it reads "Contact No.: P, Email: E"; with only E it reads
                            // "Email: E"; with neither the span is empty.
                            if (!Site.orgEmail[0].isEmpty()) contact += contact.isEmpty() ? "Email: "+Site.orgEmail[0] : ", Email: "+Site.orgEmail[0];
                            head += "<span height='15px' style='font-size:8;'>"+contact+"</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "
                                    + reportName + "</label></div></div>";
                            // Saved for gridToHtml, which puts it in front of the table.
                            reportHeader = head;
                            gridToHtml();
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(RemarksSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("queryString","select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return map;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Last print step. It walks every adapter position, reading each row through
     * getViewByPosition, so rows that are scrolled off screen are inflated by the adapter.
     * Position 0 also writes the header row.
     */
    private void gridToHtml() {
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        for (int c = 0; c < remarksList.getCount(); c++) {
            View convertView = getViewByPosition(c, remarksList);
            TextView id = convertView.findViewById(R.id.id);
            TextView remarks = convertView.findViewById(R.id.remarks);
            TextView status = convertView.findViewById(R.id.status);
            if (c == 0) {
                tbl += "<tr>";
                // Column widths are percentages of the list's width, using integer division: a 150
                // px id column in a 600 px list gives 150*100/600 = 25%.
                tbl += "<th style='border:1px solid #CCC' width='" + id.getWidth() * 100 / remarksList.getWidth() + "%' align='center'>ID</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + remarks.getWidth() * 100 / remarksList.getWidth() + "%' align='center'>Remarks</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + status.getWidth() * 100 / remarksList.getWidth() + "%' align='center'>Status</th>";
                tbl += "</tr><tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + remarks.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + status.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (c > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + remarks.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + status.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";
        // Report order: header from getPrintLogo, then the line break, then the table.
        preport = reportHeader + reportHd + tbl;
        popupDialog.dismissDialog();
        // The HTML goes to the viewer through the static Site slot rather than as an intent extra;
        // only the "process" label travels in the intent.
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }
    /**
     * Returns the on-screen child for visible positions and asks the adapter for a new view
     * otherwise. Example: first visible 5 with 4 children covers 5..8, so pos 7 maps to child 2,
     * while pos 10 calls getView with a null convertView, which builds a fresh row.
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
