/*
 * Manages fee heads, the charge items grouped under a fee type. On start it loads fee type names
 * into a spinner. Picking one asks the server for that type's id, writes it to the id field and
 * loads the fee heads into a list. Long-pressing a row opens a menu that copies the row's texts
 * into the shared Site arrays and either opens the edit popup or deletes the row on the server and
 * reloads the list. Print chains two settings lookups, builds an HTML report from the list rows
 * and opens it in a viewer. Each network step shows or dismisses the one shared progress dialog.
 */
package com.example.adminschool.adminmgnt.feehead;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Every server call is a Volley POST whose response is a JSON object with a boolean "success"
 * flag. All results are applied to views on the main thread in Volley callbacks.
 */
public class FeeHeadSetupActivity extends AppCompatActivity {
    /**
     * The spinner lists fee type names only; the matching id is fetched from the server on each
     * selection.
     */
    private Spinner feeTypeName;
    /**
     * The search button reads its fee type id from this field, whether the spinner selection
     * filled it or the user typed it.
     */
    private EditText feeTypeId;
    private Button btnSearch, btnAdd, btnClose, btnPrint;

    private ListView feeHeadList;
    /**
     * The request and queue fields are shared by the print chain: getReportHeader creates the
     * queue and getPrintLogo adds its request to that same queue, so the header step must run
     * first.
     */
    private StringRequest request;
    private RequestQueue queue;
    /**
     * Holds the progress dialog shown by the most recent step that opened one; response and error
     * callbacks dismiss it through this reference.
     */
    private PopupDialog popupDialog;
    /**
     * Every endpoint is built from the first entry of Server.project_server, so all requests go to
     * one host.
     */
    private final static String apiFeeTypeList = Server.project_server[0]+ "api/FeeHead/feetypelist.php";
    private final static String apiGetFeeTypeId = Server.project_server[0]+ "api/FeeHead/getFeeTypeId.php";
    private final static String apiFeeHeadList = Server.project_server[0]+ "api/FeeHead/list.php";
    /**
     * A generic endpoint that runs the "queryString" parameter and returns the rows under "data".
     * The print chain uses it for app settings.
     */
    private final static String apiGetData = Server.project_server[0]+ "includes/getData.php";
    private final static String apiFeeHeadDelete = Server.project_server[0]+ "api/FeeHead/delete.php";

    /**
     * The Add button's view, kept so the edit popup can be anchored from the context menu, which
     * has no clicked view to pass.
     */
    private View context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_head_setup);

        context = (View)this.getWindow().getDecorView().findViewById(R.id.btnAdd);

        feeTypeId = (EditText) findViewById(R.id.feeTypeId);
        feeTypeName = (Spinner) findViewById(R.id.feeTypeName);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnPrint = (Button) findViewById(R.id.btnPrint);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        feeHeadList = (ListView) findViewById(R.id.feeHeadList);

        // Fills the spinner and registers its selection listener; that listener then triggers the
        // first list load.
        getFeeTypeList();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feeTypeId_ = feeTypeId.getText().toString();
                loadFeeHeadList(feeTypeId_);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared Site fields so the popup form opens blank for a new entry,
                // with taxable set to "No" by default.
                Site.id[0] = "";
                Site.feeHead[0] = "";
                Site.aliasName[0] = "";
                Site.feeTypeName[0] = "";
                Site.isTaxable[0] = "No";
                Site.billableName[0] = "";
                new FeeHeadSetupFromPopupWindow().showPopupWindow(view);
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initilize popup dialog with style PROGRESS
                popupDialog = PopupDialog.getInstance(FeeHeadSetupActivity.this);
                PopupDialog.getInstance(FeeHeadSetupActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

                // A line break placed between the report header and the table when gridToHtml
                // joins them.
                reportHd = "<br />";
                // Starts the print chain getReportHeader, then getPrintLogo, then gridToHtml. The
                // progress dialog opened above is dismissed at the end of that chain or on any
                // failure along the way.
                getReportHeader("Fee List");
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeeHeadSetupActivity.this.finish();
            }
        });
    }

    /**
     * Shows progress, requests the fee type list and binds the names to the spinner. The progress
     * dialog is dismissed as soon as the response or an error arrives.
     */
    private void getFeeTypeList(){
        // initilize popup dialog with style PROGRESS
        popupDialog = PopupDialog.getInstance(FeeHeadSetupActivity.this);
        PopupDialog.getInstance(FeeHeadSetupActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

        // A new list is built on each call and captured by the response callback, which fills it
        // before the adapter is created.
        ArrayList<String> fee_type_name_list = new ArrayList<String>();

        RequestQueue requestQueue = Volley.newRequestQueue(FeeHeadSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeTypeList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        popupDialog.dismissDialog();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            if(object.getBoolean("success")){
                                JSONArray feetypes = object.getJSONArray("feetypes");
                                // On an empty array no adapter is set, so the spinner stays empty
                                // and no selection fires.
                                if(feetypes.length() > 0){
                                    for(int i = 0; i < feetypes.length(); i++){
                                        JSONObject jsonObject = feetypes.getJSONObject(i);
                                        String fee_type = jsonObject.getString("fee_type");

                                       fee_type_name_list.add(fee_type);
                                    }

                                    ArrayAdapter arrayAdapter = new ArrayAdapter(FeeHeadSetupActivity.this, android.R.layout.simple_spinner_item, fee_type_name_list);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    feeTypeName.setAdapter(arrayAdapter);
                                }
                            }
                        } catch (JSONException e) {e.printStackTrace();}
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        popupDialog.dismissDialog();
                    }
                }
        );
        requestQueue.add(stringRequest);

        // Registered right away, before the response arrives. It fires when the selection changes,
        // including the spinner's initial selection once the adapter is set, so the first fee
        // type's heads load without a tap.
        feeTypeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fee_type_name =  parent.getItemAtPosition(position).toString();
                // An empty name is skipped, so no id lookup is sent for it.
                if(fee_type_name.isEmpty()) return;

                // Resolves the selected name to its id. On success it writes the id into the id
                // field, so a later Search or post-delete reload uses it, and then loads the list.
                RequestQueue requestQueuec = Volley.newRequestQueue(FeeHeadSetupActivity.this);
                StringRequest stringRequestc = new StringRequest(Request.Method.POST, apiGetFeeTypeId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(response);
                                    // When "success" is false, the id field and the list are left
                                    // unchanged.
                                    if(object.getBoolean("success")){
                                        String fee_type_id = object.getString("fee_type_id");

                                        feeTypeId.setText(fee_type_id);

                                        loadFeeHeadList(fee_type_id);
                                    }
                                } catch (JSONException e) {e.printStackTrace(); popupDialog.dismissDialog();}
                            }
                        },

                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                popupDialog.dismissDialog();
                            }
                        }
                )
                {
                    @Override
                    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                        Map<String,String> params = new HashMap<String, String>();
                        // The server looks the type up by the display name exactly as shown in the
                        // spinner.
                        params.put("fee_type", fee_type_name);
                        return params;
                    }
                };
                requestQueuec.add(stringRequestc);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Posts the fee type id and builds one ModelFeeHeadSetupList per returned row. It binds them
     * to the list view or clears the list when no rows come back. It asks for page "1" with a
     * limit of "100", so only that first page of rows is requested.
     */
    private void loadFeeHeadList(String fee_type_id) {
        ArrayList<ModelFeeHeadSetupList> feeHeadSetupLists = new ArrayList<>();
        feeHeadSetupLists.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(FeeHeadSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeHeadList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            if(object.getBoolean("success")){
                                JSONArray feeheads = object.getJSONArray("feeheads");
                                if(feeheads.length() > 0){
                                    for(int i = 0; i < feeheads.length(); i++){

                                        JSONObject jsonObject = feeheads.getJSONObject(i);

                                        String sn = jsonObject.getString("sn");
                                        String id = jsonObject.getString("id");
                                        String fee_head = jsonObject.getString("fee_head");
                                        String fee_type = jsonObject.getString("fee_type");
                                        String billable = jsonObject.getString("billable");
                                        // Taxable maps "1" to "Yes"; any other value, such as "0",
                                        // becomes "No".
                                        String is_taxable = jsonObject.getString("is_taxable").equals("1") ? "Yes" : "No";
                                        // Billable has three cases: "0" shows blank, "1" shows
                                        // "Yes", and any other value, such as "2", shows "No".
                                        if(billable.equals("0")) billable = "";
                                        else if(billable.equals("1")) billable = "Yes";
                                        else billable = "No";

                                        ModelFeeHeadSetupList model = new ModelFeeHeadSetupList(sn, id, jsonObject.getString("alias_name"), fee_head, fee_type, is_taxable, billable);
                                        feeHeadSetupLists.add(model);
                                    }

                                    FeeHeadSetupListAdapter adapter = new FeeHeadSetupListAdapter(FeeHeadSetupActivity.this, feeHeadSetupLists);
                                    // Registering for the context menu here means a long-press on
                                    // any row opens the options menu defined below.
                                    feeHeadList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    feeHeadList.setAdapter(adapter);
                                    registerForContextMenu(feeHeadList);
                                }else{
                                    // Clearing the adapter keeps rows of a previous fee type from
                                    // staying on screen when the new type has none.
                                    feeHeadList.setAdapter(null);
                                }

                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {e.printStackTrace(); popupDialog.dismissDialog();}
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        popupDialog.dismissDialog();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("fee_type_id", fee_type_id);
                params.put("page", "1");
                params.put("limit", "100");

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the long-press menu from the bill_detail_options resource; the item ids checked below
     * are R.id.delete and R.id.edit.
     */
    @Override
    public  void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        getMenuInflater().inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Locates the pressed row and copies its visible texts into the shared Site fields. Delete
     * then sends the row's id and name to the server; edit opens the popup form, which is
     * prefilled from those fields.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int listPosition = info.position;
        int positionIndex = listPosition;

        // Progress is shown before the action is known. Edit dismisses it at once, and delete
        // leaves it for the delete callbacks to dismiss.
        popupDialog = PopupDialog.getInstance(FeeHeadSetupActivity.this);
        PopupDialog.getInstance(FeeHeadSetupActivity.this).setStyle(Styles.PROGRESS).setProgressDialogTint(0).setCancelable(false).showDialog();

        View targetView;

        // Get the current item from ListView
        targetView = getViewByPosition(positionIndex, feeHeadList);
        View v = (View) targetView.getParent();

        TextView id =         (TextView) targetView.findViewById(R.id.id);
        TextView feeHead =    (TextView) targetView.findViewById(R.id.feeHead);
        TextView aliasName =    (TextView) targetView.findViewById(R.id.aliasName);
        TextView feeType =    (TextView) targetView.findViewById(R.id.feeType);
        TextView isTaxable =  (TextView) targetView.findViewById(R.id.isTaxable);
        TextView billableDesc = (TextView) targetView.findViewById(R.id.billableDesc);

        // These values are read from the row's TextViews, so they are the display forms, for
        // example "Yes"/"No" rather than the server's "1"/"0".
        Site.id[0] =            id.getText().toString();
        Site.feeHead[0] =       feeHead.getText().toString();
        Site.aliasName[0] =       aliasName.getText().toString();
        Site.feeTypeName[0] =   feeType.getText().toString();
        Site.isTaxable[0] =     isTaxable.getText().toString();
        Site.billableName[0] =  billableDesc.getText().toString();

        if (item.getItemId() == R.id.delete) {
            // The delete payload is a JSON string such as {"id":"12","fee_head":"Tuition"}, sent
            // as the "feeheads" parameter.
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("id", id.getText().toString());
                object.put("fee_head",feeHead.getText().toString());
                this.delete(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            // The popup needs an anchor view, so the stored Add button view is used here.
            new FeeHeadSetupFromPopupWindow().showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the JSON string of identities. On success it re-runs Search, which reloads the list
     * for the id currently in the id field. On failure it shows a toast.
     */
    private void delete(String identities){
        RequestQueue requestQueue = Volley.newRequestQueue(FeeHeadSetupActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeHeadDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            if(object.getBoolean("success")){
                                popupDialog.dismissDialog();
                                // callOnClick runs the Search listener directly, so the reload
                                // uses the same path as a user tap.
                                btnSearch.callOnClick();
                            }else{
                                popupDialog.dismissDialog();
                                Toast.makeText(FeeHeadSetupActivity.this, "Fail to delete..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {e.printStackTrace(); popupDialog.dismissDialog();}
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        popupDialog.dismissDialog();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<>();

                params.put("feeheads", identities);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Static report parts that persist across print runs, so a setting lookup that returns no row
     * leaves the previous run's value in place.
     */
    private static String reportHeader = "", head = "", printLogo = "", fontsize = "", logopath = "";
    private int length=0,count=0;
    private static String reportHd="", preport = "";

    /**
     * First step of the print chain. It reads the latest header font size setting into fontsize,
     * taking the first row only, and then calls getPrintLogo even when no row came back. When
     * "success" is false it stops and dismisses progress.
     */
    private void getReportHeader(String reportName){
        queue = Volley.newRequestQueue(FeeHeadSetupActivity.this);

        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    if(object.getBoolean("success")) {
                        JSONArray array = object.getJSONArray("data");

                        if(array.length() > 0){
                            JSONObject jsonObject = array.getJSONObject(0);

                            fontsize =        jsonObject.getString("value_txt");
                        }

                        getPrintLogo(reportName);
                    }else{
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {e.printStackTrace(); popupDialog.dismissDialog();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<>();

                // The query orders by id descending with limit 1, so the most recently stored
                // value of the setting is used.
                String queryString = "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1";
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
        // The response cache is cleared after queueing so later lookups are not answered from
        // Volley's cache.
        queue.getCache().clear();
    }
    /**
     * Second step of the print chain. It reads the print_logo setting and assembles the report
     * header into reportHeader, then calls gridToHtml. It reuses the queue created by
     * getReportHeader. The header is a three-column table of 15%, 70% and 15% with the logo cell
     * on the left, then a titled label.
     */
    private void getPrintLogo(String reportName){
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object = null;

                try {
                    object = new JSONObject(response);
                    if(object.getBoolean("success")) {
                        JSONArray array = object.getJSONArray("data");

                        // Reset before reading so a missing row means no logo, not the last run's
                        // setting.
                        printLogo = "";
                        if(array.length() > 0){
                            JSONObject jsonObject = array.getJSONObject(0);
                            printLogo = jsonObject.getString("value_txt");
                        }

                            logopath = Server.project_server[0]+ "resources/images/logo.png";

                            head = "<table width='100%' border='0px' align='center'><tr> ";

                            // Only the value "1" adds the logo image; any other value keeps an
                            // empty 50px-high cell so the name stays centered.
                            if(printLogo.equals("1")){
                                head = head + "<td width='15%' align='right'><img src='"+logopath+"' style='height:50px; width:50px' /></td>";
                            }else{
                                head = head + "<td width='15%' align='right' style='height:50px'></td>";
                            }

                            head = head + "<td width='70%' align='center' style='border-bottom:1px solid black'>";

                            // Inserts fontsize exactly as stored, so the setting's text must be a
                            // valid CSS size.
                            head = head + "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>" + Site.orgName[0] + "</b></span><br />";

                            head = head +  "<span height='15px' style='font-size:12'>"+ Site.orgAddress[0] +"</span><br />";

                            // Both values set gives "Contact No.: X, Email: Y"; only an email
                            // gives "Email: Y"; neither leaves an empty span.
                            String contact = "";
                            if(!Site.orgContactNo[0].isEmpty()) {
                                contact = "Contact No.: "+ Site.orgContactNo[0];
                            }
                            if(!Site.orgEmail[0].isEmpty()) {
                                contact = (contact=="") ? "Email: "+Site.orgEmail[0] : contact + ", Email: "+Site.orgEmail[0];
                            }
                            head = head +  "<span height='15px' style='font-size:8;'>"+ contact +"</span><br /></td>";

                            head = head + "<td width='15%' align='right'></td></tr></table>";

                            // Puts the report name passed from the Print button ("Fee List") in a
                            // black label under the header.
                            head = head + "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+reportName+"</label></div></div>";

                            reportHeader = head;

                            // Runs only after both settings are read, so the header and font size
                            // are ready when the page is joined.
                            gridToHtml();
                    }else{
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {e.printStackTrace(); popupDialog.dismissDialog();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FeeHeadSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<>();

                String queryString = "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1";
                params.put("queryString", queryString);

                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    private static String tbl = "";
    /**
     * Last step of the print chain. It walks every adapter row through getViewByPosition and reads
     * the same TextViews the list shows. The first row also emits the header row. Each column
     * width is that row-0 view's width as a whole-number percent of the list width, for example
     * 90px of 1080px gives 9000/1080 = 8%.
     */
    private void gridToHtml(){
        tbl = "";
        tbl = tbl + "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";

        // With an empty list the loop does not run and the report holds only the header and an
        // empty table.
        for(int i=0; i<feeHeadList.getCount(); i++){
            // Rows that are off-screen come from a new, unmeasured view, so only texts are read
            // from them; the widths are read on row 0 only.
            View targetView = getViewByPosition(i, feeHeadList);

            TextView sn = (TextView) targetView.findViewById(R.id.sn);
            TextView id = (TextView) targetView.findViewById(R.id.id);
            TextView feeHead =  (TextView) targetView.findViewById(R.id.feeHead);
            TextView aliasName =  (TextView) targetView.findViewById(R.id.aliasName);
            TextView feeType =  (TextView) targetView.findViewById(R.id.feeType);
            TextView isTaxable = (TextView) targetView.findViewById(R.id.isTaxable);
            TextView billableDesc = (TextView) targetView.findViewById(R.id.billableDesc);

            if (i == 0) {
                tbl = tbl + "<tr>";

                tbl = tbl + "<th style='border:1px solid #CCC' width='"+(sn.getWidth()*100/feeHeadList.getWidth())+"%' align='center'>SN</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='"+(aliasName.getWidth()*100/feeHeadList.getWidth())+"%' align='center'>Alias Name</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='"+(feeHead.getWidth()*100/feeHeadList.getWidth())+"%' align='center'>Fee Head</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='"+(feeType.getWidth()*100/feeHeadList.getWidth())+"%' align='center'>Fee Type</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='"+(isTaxable.getWidth()*100/feeHeadList.getWidth())+"%' align='center'>Taxable</th>";
                tbl = tbl + "<th style='border:1px solid #CCC' width='"+(billableDesc.getWidth()*100/feeHeadList.getWidth())+"%' align='center'>Billable</th>";

                tbl = tbl + "</tr><tr>";

                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + aliasName.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + feeHead.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + feeType.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + isTaxable.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + billableDesc.getText().toString()+ "</td>";
                tbl = tbl + "</tr>";
            } else if (i > 0) {
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + aliasName.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + feeHead.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + feeType.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + isTaxable.getText().toString()+"</td>";
                tbl = tbl + "<td style='border:1px solid #CCC' align ='left'>" + billableDesc.getText().toString()+ "</td>";

                tbl = tbl + "</tr>";
            }
        }

        tbl = tbl + "</table>";

        // The final page is header, then line break, then table.
        preport = reportHeader + reportHd+ tbl;

        popupDialog.dismissDialog();

        // generate html
        Site.HTML_CONTENT[0] = preport;

        Intent htmlViewerActivity = new Intent(FeeHeadSetupActivity.this, HtmlViewerActivity.class);
        htmlViewerActivity.putExtra("process", "GPA Ledger");
        startActivity(htmlViewerActivity);
    }

    /**
     * Returns the view for an adapter position. Given first visible 5 and 4 children, the visible
     * range is 5 to 8. Position 6 maps to child index 1. Position 10 is outside that range, so the
     * adapter builds a new view with no recycled view and no parent, which is not attached to the
     * list.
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
