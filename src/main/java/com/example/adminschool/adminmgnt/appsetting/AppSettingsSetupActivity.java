/*
 * Shows the app settings fetched from the server in a ListView and lets the user add, edit, delete
 * and print them. Each network call builds its own Volley request and shows the shared progress
 * dialog, which the response and error callbacks dismiss. Add and edit pass data to the popup form
 * through the static Site.id, Site.settingName and Site.value slots. After a save or delete, the
 * list reloads when the search button is clicked in code. Printing is a chain of three steps:
 * getReportHeader fetches a font size, getPrintLogo fetches the logo flag and builds the HTML
 * heading, and gridToHtml renders the rows and opens the HTML viewer.
 */
package com.example.adminschool.adminmgnt.appsetting;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsSetupActivity extends AppCompatActivity {
    private Button btnAdd, btnPrint, btnClose, btnSearch;
    private ListView appSettingList;
    /**
     * The endpoint URLs are built from Server.project_server[0] once, when the class is
     * initialised, so later changes to that slot do not reach these constants.
     */
    private static final String apiAppSettingList = Server.project_server[0] + "api/appsetting/list.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiAppSettingDelete = Server.project_server[0] + "api/appsetting/delete.php";
    private RequestQueue queue;
    private StringRequest request;
    private PopupDialog popupDialog;
    /**
     * These report pieces are static, so they are shared across instances and survive between
     * prints. They carry values from one step of the print chain to the next.
     */
    private static String fontsize="", head="", printLogo = "", logopath= "";
    private static  String reportHd = "";
    private static  String tbl = "";
    private static String preport = "", reportHeader = "";
    /**
     * Holds the Add button, not a window context. It is the anchor for the edit popup opened from
     * the context menu, because the popup looks for btnSearch in its anchor's grandparent.
     */
    private View context;
    private int length = 0, count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings_setup);

        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        appSettingList = findViewById(R.id.appSettingList);

        loadAppSettingList();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAppSettingList();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared slots makes the popup open blank. An empty id also makes its
                // Save button create a new record instead of updating one.
                Site.id[0] = "";
                Site.settingName[0] = "";
                Site.value[0] = "";
                new AppSettingsSetupFromPopupWindow().showPopupWindow(view);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog = PopupDialog.getInstance(AppSettingsSetupActivity.this);
                popupDialog.getInstance(AppSettingsSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // This line break sits between the report heading and the table when gridToHtml
                // joins them.
                reportHd = "<br />";

                // Starts the print chain. The progress dialog shown above stays up until
                // gridToHtml finishes or a step fails.
                getReportHeader("App Settings List");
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
     * Posts a request for the first page of up to 500 settings and turns each JSON row into a
     * model. A successful reply with rows replaces the adapter. A successful reply with no rows
     * clears the list. A reply with success false leaves the current adapter in place and only
     * dismisses the dialog.
     */
    private void loadAppSettingList() {
        popupDialog = PopupDialog.getInstance(AppSettingsSetupActivity.this);
        popupDialog.getInstance(AppSettingsSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A new list is created on every call, so each load gives the adapter fresh data and no
        // rows are left over from a previous load.
        ArrayList<ModelAppSettingsSetupList> appSettingsSetupLists = new ArrayList<>();
        appSettingsSetupLists.clear();

        RequestQueue queue = Volley.newRequestQueue(AppSettingsSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("appsettings");
                        int length = jsonArray.length();
                        if(length>0) {
                            for(int i = 0; i < length; i++) {
                                // The row object reuses the outer jsonObject variable, which is
                                // safe because the outer value is no longer needed once the array
                                // is read.
                                jsonObject = jsonArray.getJSONObject(i);

                                String id = jsonObject.getString("id");
                                String settingName = jsonObject.getString("setting_name");
                                String value = jsonObject.getString("value_txt");

                                ModelAppSettingsSetupList model = new ModelAppSettingsSetupList(id, settingName, value);
                                appSettingsSetupLists.add(model);
                            }

                            AppSettingsSetupListAdapter obj = new AppSettingsSetupListAdapter(AppSettingsSetupActivity.this, appSettingsSetupLists);
                            appSettingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            appSettingList.setAdapter(obj);

                            // The list is registered again on each load so that a long press opens
                            // the menu built in onCreateContextMenu.
                            registerForContextMenu(appSettingList);
                        } else {
                            appSettingList.setAdapter(null);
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
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("page","1");
                params.put("limit","500");
                return params;
            }
        };
        queue.add(request);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        // This reuses the bill_detail_options menu. Only the delete and edit item ids are acted on
        // in onContextItemSelected.
        menuInflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter position of the long-pressed row, which may differ from its
        // child index in the ListView.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        popupDialog = PopupDialog.getInstance(AppSettingsSetupActivity.this);
        popupDialog.getInstance(AppSettingsSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Row values are read back from the row's TextViews. If the row is off screen,
        // getViewByPosition builds a new view from the adapter.
        View view =  getViewByPosition(position, appSettingList);
        View wrapper = (View) view.getParent();

        TextView id = view.findViewById(R.id.id);
        TextView settingName = view.findViewById(R.id.settingName);
        TextView value = view.findViewById(R.id.value);

        // The shared slots are filled before the branch, so delete sets them as well. For edit,
        // the popup reads them to prefill its fields.
        Site.id[0] = id.getText().toString();
        Site.settingName[0] = settingName.getText().toString();
        Site.value[0] = value.getText().toString();
        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject jsonObject = new JSONObject();

                // The row is sent as one JSON string in the "appsettings" form field. For example,
                // {"id":"3","setting_name":"x","value_txt":"y"}.
                jsonObject.put("id", id.getText().toString());
                jsonObject.put("setting_name", settingName.getText().toString());
                jsonObject.put("value_txt", value.getText().toString());

                String jsonStr = jsonObject.toString();
                delete(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();

            // The popup is anchored on the Add button, not on the row, so that it can reach
            // btnSearch two parents up.
            new AppSettingsSetupFromPopupWindow().showPopupWindow(context);
        }

        return super.onContextItemSelected(item);
    }

    private void delete(String appsettings) {
        RequestQueue queue = Volley.newRequestQueue(AppSettingsSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiAppSettingDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");
                    popupDialog.dismissDialog();
                    if(success) {
                        // Clicking search in code runs loadAppSettingList, which shows its own
                        // progress dialog while the list reloads.
                        btnSearch.callOnClick();
                    } else {
                        Toast.makeText(AppSettingsSetupActivity.this, "Fail to delete..", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("appsettings", appsettings);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Stores its queue and request in the fields. getPrintLogo adds its request to this same
     * queue, so this method must run first.
     */
    private void getReportHeader(final String reportName) {
        queue = Volley.newRequestQueue(AppSettingsSetupActivity.this);
        request  = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if(success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        if(length>0){
                            jsonObject = jsonArray.getJSONObject(0);
                            // Only the first row is read. If there are no rows, fontsize keeps
                            // whatever value it had from an earlier print.
                            fontsize = jsonObject.getString("value_txt");
                        }

                        // The chain continues only on success. Otherwise the dialog is dismissed
                        // and no report opens.
                        getPrintLogo(reportName);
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
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // The query string is posted to getData.php and asks for the newest
                // admit_card_header_fontsize value.
                String queryString = "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1";
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
        // The queue's cache is cleared right after the request is queued.
        queue.getCache().clear();
    }

    /**
     * Second print step. It relies on the queue field set by getReportHeader and on fontsize
     * already being filled.
     */
    private void getPrintLogo(final String reportName) {
        request  = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if(success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        // The flag is reset first, so a reply with no rows counts as "no logo"
                        // instead of reusing an old flag.
                        printLogo = "";
                        if (length > 0) {
                            jsonObject = jsonArray.getJSONObject(0);
                            printLogo = jsonObject.getString("value_txt");
                        }

                            logopath = Server.project_server[0] + "resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            // The logo image is shown only when the flag is exactly "1". Any other
                            // value, for example "0", gives an empty 50px cell in its place.
                            if(printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+Site.orgName[0]+"</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>"+Site.orgAddress[0]+"</span><br />";
                            // Builds the contact line. Both values give "Contact No.: 123, Email:
                            // a@b", an email alone gives "Email: a@b", and neither gives an empty
                            // span.
                            String contactNo_email = "";
                            if (!Site.orgContactNo[0].isEmpty())
                                contactNo_email += "Contact No.: "+Site.orgContactNo[0];
                            if (!Site.orgEmail[0].isEmpty()) {
                                if(contactNo_email.isEmpty())
                                    contactNo_email += "Email: "+Site.orgEmail[0];
                                else
                                    contactNo_email += ", Email: "+Site.orgEmail[0];
                            }
                            head += "<span height='15px' style='font-size:8;'>"+contactNo_email+"</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'>" +
                                    "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; " +
                                    "border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;" +
                                    "padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

                            reportHeader = head;

                            // Last step of the chain. By now reportHeader holds the finished
                            // heading.
                            gridToHtml();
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
                Toast.makeText(AppSettingsSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String queryString = "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1";
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Builds an HTML table from the list's row views, not from the adapter's data. It joins the
     * table to the heading and hands the result to HtmlViewerActivity.
     */
    private void gridToHtml() {
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; " +
                "font-family:Arial Narrow;  font-size:12;'>";

        // getCount includes rows that are off screen, and getViewByPosition builds views for
        // those. An empty list gives a table with no header row.
        for(int i=0; i< appSettingList.getCount(); i++) {
            View view =  getViewByPosition(i, appSettingList);

            TextView id = view.findViewById(R.id.id);
            TextView settingName = view.findViewById(R.id.settingName);
            TextView value = view.findViewById(R.id.value);

            if (i == 0) {
                tbl += "<tr>";
                // Each header width is the column's pixel width as an integer percentage of the
                // list width. For example, a 120px column in a 600px list gives 120*100/600 = 20%.
                tbl += "<th style='border:1px solid #CCC' width='" + (id.getWidth() * 100 / appSettingList.getWidth()) + "%' align='center'>" + "ID" + "</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (settingName.getWidth() * 100 / appSettingList.getWidth()) + "%' align='center'>" + "Setting Name" + "</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (value.getWidth() * 100 / appSettingList.getWidth()) + "%' align='center'>" + "Value" + "</th>";
                tbl += "</tr>";

                tbl += "<tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + settingName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + value.getText().toString() + "</td>";
                tbl += "</tr>";
            } else if (i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + id.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + settingName.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + value.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";

        // The heading comes first, then the line-break separator, then the table.
        preport = reportHeader + reportHd + tbl;

        popupDialog.dismissDialog();
        // The HTML is passed in the static Site.HTML_CONTENT slot. The intent itself carries only
        // the "process" label.
        Site.HTML_CONTENT[0] = preport;
        Intent html_view = new Intent(AppSettingsSetupActivity.this, HtmlViewerActivity.class);
        html_view.putExtra("process", "GPA Ledger");
        startActivity(html_view);
    }

    /**
     * Reuses an on-screen child when the position is visible. For example, with the first visible
     * position at 5 and 4 children, positions 5 to 8 are visible, and position 7 maps to child
     * 7-5=2. Other positions get a new view from the adapter with no convertView.
     */
    public View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
