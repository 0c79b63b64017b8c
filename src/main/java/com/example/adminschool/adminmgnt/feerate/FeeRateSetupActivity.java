/*
 * Android screen for setting up the fee rates of one class for one academic year, backed by a PHP
 * server that it reaches with Volley POST requests whose JSON replies carry a "success" flag. On
 * start it fetches the current year and the class list. Picking a class fetches its id, and
 * whenever both the year and class id fields hold text the list reloads, with the server's rows
 * followed by unsaved rows kept in static lists. Save deletes every stored rate for that class and
 * year, then posts the rows read back from the list. Print chains two setting lookups to build an
 * HTML header, renders the list as a table and hands it to an HTML viewer through the static Site
 * arrays, which also carry values to and from the add/edit popup.
 */
package com.example.adminschool.adminmgnt.feerate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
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

public class FeeRateSetupActivity extends AppCompatActivity {

    private Button btnAdd, btnPrint, btnClose, btnSearch, btnSave;
    private EditText acadYear, classId;
    private Spinner className;
    private ListView feeRateList;
    /**
     * Holds the Add button, found through the window's decor view; it serves as the anchor view
     * for the edit popup and as the context for a toast in create.
     */
    private View context;
    /**
     * Holds the last instance returned by PopupDialog.getInstance; the request callbacks dismiss
     * the progress dialog through this field, so it has to be assigned before a request that
     * dismisses it is sent.
     */
    private PopupDialog popupDialog;
    /**
     * Shared by getReportHeader and getPrintLogo: getPrintLogo adds its request to the queue that
     * getReportHeader created, so it can only run after getReportHeader.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Pieces of the printed HTML page: reportHd is set by the Print button, fontsize by
     * getReportHeader, head and reportHeader by getPrintLogo, and tbl and preport by gridToHtml;
     * being static, they keep their values between visits.
     */
    private static String head = "", logopath = "", printLogo = "", fontsize = "", preport = "", reportHd = "", reportHeader = "", tbl = "";

    /**
     * Every endpoint is built from the first entry of Server.project_server, so all requests go to
     * the same server root.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";
    private static final String apiFeeRateList = Server.project_server[0] + "api/FeeRate/list.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";
    private static final String apiCreateMultiFeeRate = Server.project_server[0] + "api/FeeRate/createMultiFeeRate.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    private static final String apiFeeRateDelete = Server.project_server[0] + "api/FeeRate/delete.php";
    private int length = 0, count = 0;
    /**
     * Rows added but not yet saved. feeRateSetupArrayLists is the copy that loadFeeRateList
     * appends after the server rows; when a pending row is deleted, the same index is removed from
     * both lists and the second is rebuilt from the first with fresh serial numbers and "new-<n>"
     * ids.
     */
    public static ArrayList<ModelFeeRateSetupList> feeRateSetupArrayList = new ArrayList<>();
    public static ArrayList<ModelFeeRateSetupList> feeRateSetupArrayLists = new ArrayList<>();
    /**
     * row_no counts the rows on display and is reset by each load; indexId is the running number
     * used in the ids of pending rows.
     */
    public static int row_no = 0;
    public static int indexId = 0;
    /**
     * Position and SN text of the row that was last long-pressed.
     */
    public static int selectedItemId;
    public static String row_sn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_rate_setup);

        // Static fields outlive the activity, so they are reset here; otherwise pending rows and
        // counters from an earlier visit would show up in this one.
        feeRateSetupArrayList.clear();
        feeRateSetupArrayLists.clear();
        row_no = 0;
        indexId = 0;
        selectedItemId = 0;
        row_sn = "";

        context = this.getWindow().getDecorView().findViewById(R.id.btnAdd);

        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        btnSave = findViewById(R.id.btnSave);
        feeRateList = findViewById(R.id.feeRateList);

        // Both requests run at the same time. getCurAcadYear shows the progress dialog and assigns
        // popupDialog, which the callbacks of getClassList also use to dismiss it.
        getCurAcadYear();
        getClassList();

        // Setting the year from the server or the class id from the spinner fires these watchers,
        // so the list reloads by itself; a reload runs only when both fields hold text.
        acadYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                if(!acad_year.isEmpty() && !class_id.isEmpty()) {
                    loadFeeRateList(acad_year, class_id);
                }
            }
        });

        // Mirrors the year watcher, so whichever of the two fields is filled last starts the load.
        classId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                if(!acad_year.isEmpty() && !class_id.isEmpty()) {
                    loadFeeRateList(acad_year, class_id);
                }
            }
        });

        // Records the pressed row's position and SN. Returning false leaves the long click
        // unconsumed, so the context menu registered in loadFeeRateList still opens.
        feeRateList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                selectedItemId = position;
                row_sn = "";
                // Gets the on-screen row view, or a freshly built one if the row is scrolled out
                // of sight.
                View v = getViewByPosition(selectedItemId, feeRateList);
                TextView sn = v.findViewById(R.id.sn);
                row_sn = sn.getText().toString();
                return false;
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the id, fee head and rate slots and fills the year and class from the
                // screen, so the popup opens empty for a new rate of the class being shown.
                Site.id[0] = ""; Site.acadYear[0] = acadYear.getText().toString(); Site.classId[0] = classId.getText().toString();
                Site.className[0] = className.getSelectedItem().toString();
                Site.feeHeadId[0] = ""; Site.feeHead[0] = ""; Site.feeRate[0] = "";
                FeeRateSetupFromPopupWindow fromPopupWindow = new FeeRateSetupFromPopupWindow();
                fromPopupWindow.showPopupWindow(view);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress dialog, then starts the chain getReportHeader, getPrintLogo,
                // gridToHtml; the dialog is closed in gridToHtml or on a failure along the way.
                popupDialog = PopupDialog.getInstance(FeeRateSetupActivity.this);
                PopupDialog.getInstance(FeeRateSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Line break placed between the header and the table in the final page.
                reportHd = "<br />";
                String reportName = "Fee Rate List";
                getReportHeader(reportName);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadFeeRateList dismisses the dialog after a reply or an error, so showing it
                // here is balanced by that call.
                popupDialog = PopupDialog.getInstance(FeeRateSetupActivity.this);
                PopupDialog.getInstance(FeeRateSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String acad_year = acadYear.getText().toString(); String class_id = classId.getText().toString();
                loadFeeRateList(acad_year, class_id);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the save chain: deleteAllFeeRate removes the stored rates, and on success
                // create posts the rows now in the list; the dialog is closed by whichever step
                // ends the chain.
                popupDialog = PopupDialog.getInstance(FeeRateSetupActivity.this);
                PopupDialog.getInstance(FeeRateSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String acad_year = acadYear.getText().toString();
                String class_id = classId.getText().toString();
                deleteAllFeeRate(acad_year, class_id);
            }
        });
    }

    /**
     * Fills the year field from the server. On success the dialog is left open; it is closed later
     * by loadFeeRateList, which the text watchers start once both fields hold text. A false flag,
     * a parse error or a network error closes it here.
     */
    private void getCurAcadYear() {
        popupDialog = PopupDialog.getInstance(FeeRateSetupActivity.this);
        PopupDialog.getInstance(FeeRateSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonBody = new JSONObject(response);
                    boolean status = jsonBody.getBoolean("success");
                    if(status == true) {
                        String cur_acad_year = jsonBody.getString("acadyear");
                        // Setting the text fires the year watcher, which may reload the list.
                        acadYear.setText(cur_acad_year);
                        Site.acadYear[0] = cur_acad_year;
                    }
                    else {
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
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(FeeRateSetupActivity.this);
        requestQueue.add(request);
    }

    /**
     * Fills the class spinner with the class_name values from the "class" array, in the order the
     * server sends them. An empty array, a false flag or a failure closes the progress dialog and
     * leaves the spinner empty.
     */
    private void getClassList() {
        ArrayList<String> class_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(FeeRateSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    boolean status = jsonBody.getBoolean("success");
                    if(status == true) {
                        JSONArray class_array = jsonBody.getJSONArray("class");
                        if(class_array.length() > 0) {
                            for(int i=0; i<class_array.length(); i++) {
                                JSONObject class_obj = class_array.getJSONObject(i);
                                String class_name = class_obj.getString("class_name");
                                class_name_list.add(class_name);
                            }
                            ArrayAdapter adapter = new ArrayAdapter(FeeRateSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting an adapter that has items selects the first class, which
                            // fires the selection listener below and so looks up that class's id.
                            className.setAdapter(adapter);
                        }
                        else {
                            popupDialog.dismissDialog();
                        }
                    }
                    else {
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
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);

        // Each selection stores the class name in Site.className[0], posts it to fetch the class
        // id and writes the id into the class id field, whose watcher then reloads the list.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Site.className[0] = adapterView.getItemAtPosition(pos).toString();
                if(!Site.className[0].isEmpty()) {
                    RequestQueue queue_inner = Volley.newRequestQueue(FeeRateSetupActivity.this);
                    StringRequest request_inner = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonBody = new JSONObject(response);
                                boolean status = jsonBody.getBoolean("success");
                                if(status == true) {
                                    String class_id = jsonBody.getString("class_id");
                                    classId.setText(class_id);
                                    Site.classId[0] = class_id;
                                }
                                else {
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
                            Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("class_name", Site.className[0]);
                            return params;
                        }
                    };
                    queue_inner.add(request_inner);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds a new list each time: first the server rows for the year and class, then the pending
     * rows, with row_no counting both. For example, 3 server rows and 2 pending rows give row_no 5
     * and 5 rows on screen. When both sources are empty the list is cleared.
     */
    private void loadFeeRateList(String acad_year, String class_id) {
        ArrayList<ModelFeeRateSetupList> modelFeeRateSetupArrayList = new ArrayList<>();
        modelFeeRateSetupArrayList.clear();
        RequestQueue queue = Volley.newRequestQueue(FeeRateSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiFeeRateList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    boolean status = jsonBody.getBoolean("success");
                    if(status == true) {
                        // Each server row is read field by field; a missing key throws
                        // JSONException, which skips the rest of the rebuild and leaves the old
                        // list on screen.
                        JSONArray fee_rate_list = jsonBody.getJSONArray("feerates");
                        row_no = 0;
                        if(fee_rate_list.length() + feeRateSetupArrayLists.size() > 0) {
                            for(int i=0; i<fee_rate_list.length(); i++) {
                                JSONObject obj = fee_rate_list.getJSONObject(i);
                                String sn = obj.getString("sn");
                                String id = obj.getString("id");
                                String acad_year = obj.getString("acad_year");
                                String class_id = obj.getString("class_id");
                                String class_name = obj.getString("class_name");
                                String fee_head_id = obj.getString("fee_id");
                                String fee_head = obj.getString("fee_head");
                                String fee_rate = obj.getString("rate");
                                row_no++;
                                modelFeeRateSetupArrayList.add(new ModelFeeRateSetupList(sn, id, acad_year, class_id, class_name, fee_head_id, fee_head, fee_rate));
                            }
                            // Pending rows are copied with their own SN and "new-<n>" id, so they
                            // appear after the server rows and can be told apart when deleted.
                            if(feeRateSetupArrayLists.size() > 0) {
                                for(int i=0; i<feeRateSetupArrayLists.size(); i++){
                                    ModelFeeRateSetupList obj = feeRateSetupArrayLists.get(i);
                                    String sn = obj.getSn();
                                    String id = obj.getId();
                                    String acad_year = obj.getAcadYear();
                                    String class_id = obj.getClassId();
                                    String class_name = obj.getClassName();
                                    String fee_head_id = obj.getFeeHeadId();
                                    String fee_head = obj.getFeeHeadName();
                                    String fee_rate = obj.getFeeRate();
                                    row_no++;
                                    modelFeeRateSetupArrayList.add(new ModelFeeRateSetupList(sn, id, acad_year, class_id, class_name, fee_head_id, fee_head, fee_rate));
                                }
                            }
                            FeeRateSetupListAdapter feeRateSetupListAdapter = new FeeRateSetupListAdapter(FeeRateSetupActivity.this, modelFeeRateSetupArrayList);
                            // The context menu is registered each time the list is filled, so the
                            // long-press menu only opens once some rows have been loaded.
                            feeRateList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            feeRateList.setAdapter(feeRateSetupListAdapter);
                            registerForContextMenu(feeRateList);
                        }
                        else {
                            feeRateList.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any reply, including a false flag or a parse failure, so the dialog
                // from Search or the start-up calls is always closed here.
                popupDialog.dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                // This list request posts an empty faculty_id, while create posts "0".
                params.put("faculty_id", "");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Inflates the bill_detail_options menu; onContextItemSelected acts only on its delete and
     * edit items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater obj = getMenuInflater();
        obj.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Copies the chosen row's fields from its TextViews into the Site slots so the edit popup
     * opens filled in, then deletes or edits. A pending row is removed locally, a stored row is
     * deleted on the server, and edit opens the popup.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemPosition = info.position;
        popupDialog = PopupDialog.getInstance(FeeRateSetupActivity.this);
        PopupDialog.getInstance(FeeRateSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        View v = getViewByPosition(itemPosition, feeRateList);
        // Parent of the row view.
        View pv = (View) v.getParent();

        TextView id = v.findViewById(R.id.id);
        TextView acad_year = v.findViewById(R.id.acadYear);
        TextView class_id = v.findViewById(R.id.classId);
        TextView class_name = v.findViewById(R.id.className);
        TextView fee_head_id = v.findViewById(R.id.feeHeadId);
        TextView fee_head = v.findViewById(R.id.feeHead);
        TextView fee_rate = v.findViewById(R.id.feeRate);

        Site.id[0] = id.getText().toString(); Site.acadYear[0] = acad_year.getText().toString();
        Site.classId[0] = class_id.getText().toString(); Site.className[0] = class_name.getText().toString();
        Site.feeHeadId[0] = fee_head_id.getText().toString(); Site.feeHead[0] = fee_head.getText().toString();
        Site.feeRate[0] = fee_rate.getText().toString();

        if(item.getItemId() == R.id.delete) {
            // rows added locally but not saved yet carry ids of the form "new-<index>"
            if(id.getText().toString().contains("new-")) {
                // A pending id such as "new-3" splits into "new" and "3", giving list index 2,
                // because pending ids count from 1.
                String[] id_array = id.getText().toString().split("-");
                String actual_id = id_array[1];
                int list_index = Integer.parseInt(actual_id) - 1;

                // Both counters are lowered by the number of pending rows before the removal, and
                // the loop then adds one back for each remaining row, so the ids stay consecutive.
                // With 5 server rows and 3 pending rows (row_no 8, indexId 3), deleting "new-2"
                // sets row_no 5 and indexId 0; the two rows left are rebuilt with SN 6 and 7 and
                // ids "new-1" and "new-2", so "new-n" still maps to index n-1.
                row_no = row_no - feeRateSetupArrayList.size(); indexId = indexId - feeRateSetupArrayList.size();
                feeRateSetupArrayList.remove(list_index);
                feeRateSetupArrayLists.remove(list_index);
                if(feeRateSetupArrayList.size() > 0) {
                    feeRateSetupArrayLists.clear();
                    for(int i=0; i<feeRateSetupArrayList.size(); i++){
                        ModelFeeRateSetupList obj = feeRateSetupArrayList.get(i);
                        String get_acad_year = obj.getAcadYear();
                        String get_class_id = obj.getClassId();
                        String get_class_name = obj.getClassName();
                        String get_fee_head_id = obj.getFeeHeadId();
                        String get_fee_head = obj.getFeeHeadName();
                        String get_fee_rate = obj.getFeeRate();
                        row_no++; indexId++;
                        feeRateSetupArrayLists.add(new ModelFeeRateSetupList("" + row_no, "new-" + Integer.toString(indexId), get_acad_year, get_class_id, get_class_name, get_fee_head_id, get_fee_head, get_fee_rate));
                    }
                }
                popupDialog.dismissDialog();
                // Search shows a fresh dialog and reloads the list, so the rebuilt pending rows
                // are redrawn.
                btnSearch.callOnClick();
            }
            else {
                try {
                    // A stored row is deleted by posting a JSON object holding its id, such as
                    // {"id":"12"}, as the "feerates" parameter.
                    JSONObject obj = new JSONObject();
                    obj.put("id", id.getText().toString());
                    delete(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (item.getItemId() == R.id.edit) {
            // A menu item has no view of its own, so the popup is anchored on the Add button view
            // kept in context.
            popupDialog.dismissDialog();
            FeeRateSetupFromPopupWindow fromPopupWindow = new FeeRateSetupFromPopupWindow();
            fromPopupWindow.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the given JSON to the delete endpoint. On success the dialog is closed and the list
     * reloaded through Search; a false flag or a failure only closes the dialog.
     */
    private void delete(String fee_rates) {
        RequestQueue queue = Volley.newRequestQueue(FeeRateSetupActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, apiFeeRateDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    boolean status = jsonBody.getBoolean("success");
                    if(status == true) {
                        popupDialog.dismissDialog();
                        btnSearch.callOnClick();
                    }
                    else {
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
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("feerates", fee_rates);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * First step of printing: reads the header font size setting into fontsize. If no row comes
     * back, fontsize keeps its previous static value, which starts as an empty string. It then
     * calls getPrintLogo whenever the success flag is true.
     */
    private void getReportHeader(String repName) {
        // Kept in the field so getPrintLogo can add its request to the same queue.
        queue = Volley.newRequestQueue(FeeRateSetupActivity.this);
        final String repName_ = repName;
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success") == true) {
                        JSONArray fz_array = object.getJSONArray("data");
                        if(fz_array.length() > 0) {
                            JSONObject fz_obj = fz_array.getJSONObject(0);
                            fontsize = fz_obj.getString("value_txt");
                        }
                        getPrintLogo(repName_);
                    }
                    else {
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
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second step of printing: reads the print_logo setting and builds the header, a three-column
     * table of 15%, 70% and 15% with the logo cell only when the setting is "1". The middle cell
     * holds the organisation name, address and contact line, and a labelled banner with the report
     * name follows; then gridToHtml runs.
     */
    private void getPrintLogo(String rpnm) {
        final String rpname = rpnm;
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getBoolean("success") == true) {
                        JSONArray data_array = object.getJSONArray("data");
                        // Reset first so that a missing setting row means no logo rather than the
                        // value from an earlier print.
                        printLogo = "";
                        if(data_array.length() > 0) {
                            JSONObject data_obj = data_array.getJSONObject(0);
                            printLogo = data_obj.getString("value_txt");
                        }
                            logopath = Server.project_server[0] + "resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            if(printLogo.equals("1")) head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            else head += "<td width='15%' align='right' style='height:50px'></td>";
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                            // Joins whichever contact parts exist: both give "Contact No.: X,
                            // Email: Y", and only an email gives "Email: Y".
                            String contactDet = "";
                            if(!Site.orgContactNo[0].isEmpty()) {
                                contactDet = "Contact No.: " + Site.orgContactNo[0];
                            }
                            if(Site.orgEmail[0] != null && !Site.orgEmail[0].isEmpty()) {
                                if(contactDet.isEmpty()) contactDet = "Email: " + Site.orgEmail[0];
                                else contactDet += ", Email: " + Site.orgEmail[0];
                            }
                            head += "<span height='15px' style='font-size:8;'>" + contactDet + "</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'>";
                            head += "<label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + rpname + "</label></div></div>";
                            reportHeader = head;
                            gridToHtml();
                    }
                    else {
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
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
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
     * Last step of printing: turns every list row into table cells of SN, fee head and fee rate,
     * writing the header row together with the first data row. It joins the report header, the
     * line break and the table, stores the page in Site.HTML_CONTENT[0] for HtmlViewerActivity and
     * opens that viewer. With no rows, only the empty table tags are added.
     */
    private void gridToHtml() {
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        for(int i = 0; i < feeRateList.getCount(); i++) {
            View view = getViewByPosition(i, feeRateList);
            TextView sn = view.findViewById(R.id.sn);
            TextView id = view.findViewById(R.id.id);
            TextView fh = view.findViewById(R.id.feeHead);
            TextView fr = view.findViewById(R.id.feeRate);

            if(i == 0) {
                tbl += "<tr>";
                // Each column width is the cell's share of the list width in whole percent: a 90
                // px SN cell in a 600 px list gives 90*100/600 = 15%. Integer division drops any
                // fraction.
                tbl += "<th style='border:1px solid #CCC' width='" + (sn.getWidth() * 100 / feeRateList.getWidth()) + "%' align='center'>SN</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (fh.getWidth() * 100 / feeRateList.getWidth()) + "%' align='center'>Fee Head</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (fr.getWidth() * 100 / feeRateList.getWidth()) + "%' align='center'>Fee Rate</th>";
                tbl += "</tr><tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + fh.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + fr.getText().toString() + "</td>";
                tbl += "</tr>";
            }
            else if(i > 0) {
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + sn.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + fh.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + fr.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        tbl += "</table>";
        preport = reportHeader + reportHd + tbl;
        // The dialog is closed before the viewer starts, since this step ends the print chain.
        popupDialog.dismissDialog();
        Site.HTML_CONTENT[0] = preport;
        Intent intent = new Intent(this, HtmlViewerActivity.class);
        // The viewer receives the page through Site.HTML_CONTENT[0]; this extra only passes a
        // "process" label.
        intent.putExtra("process", "GPA Ledger");
        startActivity(intent);
    }

    /**
     * Returns the on-screen child when the position is visible, otherwise a view built by the
     * adapter with no view to reuse, which is not attached to the list. For example, with the
     * first visible position 4 and 6 children, positions 4 to 9 are visible and position 7 maps to
     * child 3, while position 12 is built afresh.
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

    /**
     * First step of Save: runs a delete of all fee_rate rows for the class and year through the
     * generic query endpoint, then, on success, posts the rows now in the list to create. The
     * stored set therefore ends up equal to what the list shows.
     */
    private void deleteAllFeeRate(String acad, String class_) {
        // Backslashes are doubled and single quotes are doubled before the values go inside quoted
        // literals; for example, a class id 5'A becomes 5''A.
        String safeClass = class_.replace("\\", "\\\\").replace("'", "''");
        String safeAcad = acad.replace("\\", "\\\\").replace("'", "''");
        String cond = "delete from fee_rate where class_id='" + safeClass + "' and acad_year='" + safeAcad + "'";
        StringRequest request = new StringRequest(Request.Method.POST, apiRunQuery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    boolean status = jsonBody.getBoolean("success");
                    if (status == true) {
                        try {
                            // Rows are read from the list views when the delete reply arrives, so
                            // they include both server rows and pending rows; a failure to build
                            // the array is rethrown unchecked.
                            JSONArray jsonArray = FeeRateSetupActivity.this.getListItems();
                            String fData = jsonArray.toString();
                            create(acad, class_, fData);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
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
                Toast.makeText(FeeRateSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("queryString", cond);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(FeeRateSetupActivity.this);
        queue.add(request);
    }

    /**
     * Second step of Save: posts the year, the class, faculty_id "0" and the row array to the
     * multi-create endpoint; method 1 is Volley's POST. On success the pending lists and indexId
     * are cleared, because those rows are now stored, and the list is reloaded.
     */
    private void create(String acad, String class_, String fData) {
        StringRequest request = new StringRequest(1, apiCreateMultiFeeRate, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    boolean status = Boolean.valueOf(jsonBody.getBoolean("success"));
                    if(status == true) {
                        popupDialog.dismissDialog();
                        feeRateSetupArrayList.clear(); feeRateSetupArrayLists.clear(); indexId = 0;
                        btnSearch.callOnClick();
                    }
                    else {
                        popupDialog.dismissDialog();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    // A reply that cannot be parsed still reloads the list, so the screen shows
                    // what the server actually holds.
                    btnSearch.callOnClick();
                }
            }
        }
                , new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Nullable
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", acad);
                params.put("class_id", class_);
                params.put("faculty_id", "0");
                params.put("fee_data", fData);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Builds the array that create posts, one object per list row in list order, holding only
     * fee_id and rate, for example [{"fee_id":"4","rate":"1500"}]. It reads through
     * getViewByPosition, so rows scrolled out of sight are included as well.
     */
    private JSONArray getListItems() throws JSONException {
        JSONArray rowArray = new JSONArray();
        for(int i = 0; i < feeRateList.getCount(); i++) {
            JSONObject rowObj = new JSONObject();
            View view = getViewByPosition(i, feeRateList);
            TextView fee_head_id = view.findViewById(R.id.feeHeadId);
            TextView fee_rate = view.findViewById(R.id.feeRate);
            rowObj.put("fee_id", fee_head_id.getText().toString());
            rowObj.put("rate", fee_rate.getText().toString());
            rowArray.put(rowObj);
        }
        return rowArray;
    }
}
