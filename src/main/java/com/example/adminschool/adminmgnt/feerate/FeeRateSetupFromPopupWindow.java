/*
 * Shows a full-screen popup form for adding or editing one fee rate row, prefilled from the first
 * entries of the shared Site arrays. While the form is open it loads the fee head names from the
 * server into a spinner. Each selection in that spinner asks the server for the matching fee head
 * id and writes it into the hidden id field. On save, a blank id appends a new local row to both
 * static lists in FeeRateSetupActivity, and an id starting "new-" replaces an unsaved local row.
 * Any other id is posted to the update endpoint. After a local save or a successful update, the
 * popup closes and the parent screen's search button is clicked so the list reloads.
 */
package com.example.adminschool.adminmgnt.feerate;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeRateSetupFromPopupWindow {

    /**
     * Each endpoint is built from the first entry of Server.project_server, and each response is
     * parsed as JSON with a boolean "success" key.
     */
    private static final String apiFeeList = Server.project_server[0] + "api/FeeHead/feelist.php";
    private static final String apiGetFeeListId = Server.project_server[0] + "api/FeeHead/getFeeListId.php";
    private static final String apiFeeRateCreate = Server.project_server[0] + "api/FeeRate/create.php";
    private static final String apiFeeRateUpdate = Server.project_server[0] + "api/FeeRate/update.php";
    private static final String apiRunQuery = Server.project_server[0] + "includes/runQuery.php";

    /**
     * These view fields are reassigned on every showPopupWindow call, so the listeners and
     * callbacks read the views of the most recently opened popup.
     */
    EditText acadYear, classId, className, feeHeadId, feeRate, idField;
    Spinner feeHeadName;
    ImageView windowClose;
    Button btnSave, btnClose, btnSearch;
    PopupDialog popupDialog;
    /**
     * context is the view passed to showPopupWindow, and update's toasts use its Context;
     * parentView is that view's grandparent, searched for the search button.
     */
    View context, parentView;

    /**
     * Inflates the form, fills it from Site, starts the fee head load, shows the popup centred
     * over the given view, and wires the close, save and cancel buttons.
     */
    public void showPopupWindow(final View view) {

        // Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.fee_rate_setup_form_popup_window, null);

        this.context = view;
        // The view's grandparent must contain R.id.btnSearch, because every save path clicks that
        // button to refresh the list.
        this.parentView = (View) view.getParent().getParent();

        // Specify the length and width through constants
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        // Find Edit Text
        idField = (EditText) popupView.findViewById(R.id.id);
        acadYear = (EditText) popupView.findViewById(R.id.acadYear);
        classId = (EditText) popupView.findViewById(R.id.classId);
        className = (EditText) popupView.findViewById(R.id.className);
        feeHeadId = (EditText) popupView.findViewById(R.id.feeHeadId);
        feeHeadName = (Spinner) popupView.findViewById(R.id.feeHeadName);
        feeRate = (EditText) popupView.findViewById(R.id.feeRate);
        btnSave = (Button) popupView.findViewById(R.id.btnSave);
        btnClose = (Button) popupView.findViewById(R.id.btnClose);
        btnSearch = (Button) parentView.findViewById(R.id.btnSearch);

        // Set Text
        idField.setText(Site.id[0]);
        acadYear.setText(Site.acadYear[0]);
        classId.setText(Site.classId[0]);
        className.setText(Site.className[0]);
        feeHeadId.setText(Site.feeHeadId[0]);
        feeRate.setText(Site.feeRate[0]);

        // Get Fee List
        getFeeList(popupView);

        // Initialize popup window
        windowClose = (ImageView) popupView.findViewById(R.id.window_close);
        // focusable is true so the EditTexts in the popup can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // Show popup window
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Window close occur when window_close is clicked
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Form submit
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Loading Dialog */
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext()).setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // Get Values
                String id1 = idField.getText().toString();
                String acadYear1 = acadYear.getText().toString();
                String classId1 = classId.getText().toString();
                String className1 = className.getText().toString();
                String feeHeadId1 = feeHeadId.getText().toString();
                // A selected item must exist here; until the fee list has loaded, or when it came
                // back empty, getSelectedItem() returns null.
                String feeHeadName1 = feeHeadName.getSelectedItem().toString();
                String feeRate1 = feeRate.getText().toString();

                if (id1.isEmpty()) {
                    // New entry: kept locally until saved from the list screen
                    int row_no1 = FeeRateSetupActivity.row_no + 1;
                    FeeRateSetupActivity.indexId ++;
                    FeeRateSetupActivity.feeRateSetupArrayList.add(new ModelFeeRateSetupList("" + row_no1, "new-" + FeeRateSetupActivity.indexId, acadYear1, classId1, className1, feeHeadId1, feeHeadName1, feeRate1));
                    FeeRateSetupActivity.feeRateSetupArrayLists.add(new ModelFeeRateSetupList("" + row_no1, "new-" + FeeRateSetupActivity.indexId, acadYear1, classId1, className1, feeHeadId1, feeHeadName1, feeRate1));
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    // Clicking the parent's search button makes the list screen rebuild its rows,
                    // including the one just added.
                    btnSearch.callOnClick();
                } else if (id1.contains("new-")) {
                    // Edit of a not yet saved entry: its index follows the "new-" prefix
                    String sn = FeeRateSetupActivity.row_sn;
                    // The number after the hyphen, minus one, is used as the list index; for
                    // example, "new-3" splits into "new" and "3" and replaces position 2 in both
                    // lists, keeping the sn from FeeRateSetupActivity.row_sn.
                    int id2 = Integer.parseInt(id1.split("-")[1]);
                    FeeRateSetupActivity.feeRateSetupArrayList.set((id2 - 1), new ModelFeeRateSetupList(sn, id1, acadYear1, classId1, className1, feeHeadId1, feeHeadName1, feeRate1));
                    FeeRateSetupActivity.feeRateSetupArrayLists.set((id2 - 1), new ModelFeeRateSetupList(sn, id1, acadYear1, classId1, className1, feeHeadId1, feeHeadName1, feeRate1));
                    popupDialog.dismissDialog();
                    popupWindow.dismiss();
                    btnSearch.callOnClick();
                } else {
                    // Rows with a server id are updated remotely; the progress dialog and popup
                    // are closed from update's callbacks.
                    update(popupWindow, btnSearch, popupView, id1, acadYear1, classId1, feeHeadId1, feeRate1);
                }
            }
        });

        // Form close
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Posts with no parameters to the fee list endpoint, fills the spinner with each "fee_head"
     * string in response order, and attaches the selection listener that resolves a name to its
     * id.
     */
    private void getFeeList(View popupView) {

        final ArrayList<String> fee_head_name_list = new ArrayList<String>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray arrayItem = jsonObject.getJSONArray("feelist");
                                // An empty array clears the adapter, while success false leaves
                                // the spinner as it was.
                                if (arrayItem.length() > 0) {
                                    // Add Options
                                    for (int i = 0; i < arrayItem.length(); i++) {
                                        JSONObject object = arrayItem.getJSONObject(i);
                                        String feeHeadName_ = object.getString("fee_head");
                                        fee_head_name_list.add(feeHeadName_);
                                    }
                                    ArrayAdapter<String> fee_head_adapter = new ArrayAdapter<>(popupView.getContext(), android.R.layout.simple_spinner_item, fee_head_name_list);
                                    fee_head_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    feeHeadName.setAdapter(fee_head_adapter);
                                    // The selection listener is attached synchronously below,
                                    // before this response can run, so the preselection here
                                    // already triggers the fee head id lookup.
                                    selectValue(feeHeadName, Site.feeHead[0]);
                                } else {
                                    feeHeadName.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created for each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        requestQueue.add(stringRequest);

        // Fee Name select Event
        feeHeadName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fee_head_name = parent.getItemAtPosition(position).toString();
                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, apiGetFeeListId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        String feeHeadId_ = jsonObject.getString("fee_head_id");
                                        feeHeadId.setText(feeHeadId_);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fee_head", fee_head_name);
                        return map;
                    }
                };
                RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
                requestQueue.add(stringRequest1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void create(PopupWindow popupWindow, Button btnSearch, View view, String queryString) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiRunQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryString", queryString);
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts id, acad_year, class_id, fee_id and rate. Success closes the progress dialog and
     * popup, then refreshes the list. A false success closes only the progress dialog and shows a
     * toast, leaving the form open to try again. An unparsable response is treated like success,
     * while a network error keeps the popup open.
     */
    private void update(PopupWindow popupWindow, Button btnSearch, View view, String id, String acadYear, String classId, String feeId, String rate) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeRateUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                                Toast.makeText(context.getContext(), "Update failed..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("acad_year", acadYear);
                map.put("class_id", classId);
                map.put("fee_id", feeId);
                map.put("rate", rate);
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
        requestQueue.add(stringRequest);
    }

    // Value search in spinner adapter
    private void selectValue(Spinner spinner, Object value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
