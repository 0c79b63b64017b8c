/*
 * Shows a full-screen form for creating or editing one fee head and sends it to the server with
 * Volley. The form is prefilled from the first entries of the Site arrays. showPopupWindow
 * inflates the form, starts two list requests that fill the fee type and billable spinners, and
 * wires up the buttons. Choosing a spinner entry sends a second request, which writes the matching
 * id into feeTypeId or billableId. Save builds one JSON object from the fields and is_taxable,
 * then passes it to create when the id field is empty and to update otherwise. The save handler
 * must set popupDialog before either response arrives.
 */
package com.example.adminschool.adminmgnt.feehead;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

/**
 * Keeps the form's views and state in fields so the listeners and request callbacks created in
 * showPopupWindow can reach them. Each call to showPopupWindow reassigns all of them.
 */
public class FeeHeadSetupFromPopupWindow {
    /**
     * context is the view passed to showPopupWindow, and create and update use it for their
     * failure toasts. parentView is that view's grandparent, which is searched for btnSearch.
     */
    View context, parentView;
    PopupDialog popupDialog;
    /**
     * Endpoint URLs are built once, when the class loads, from the first server base in
     * Server.project_server.
     */
    private static final String apiFeeTypeList = Server.project_server[0] + "api/FeeHead/feetypelist.php";
    private static final String apiGetFeeTypeId = Server.project_server[0] + "api/FeeHead/getFeeTypeId.php";
    private static final String apiBillableList = Server.project_server[0] + "api/billable/list.php";
    private static final String apiGetBillableId = Server.project_server[0] + "api/billable/getBillableId.php";
    private static final String apiFeeHeadCreate = Server.project_server[0] + "api/FeeHead/create.php";
    private static final String apiFeeHeadUpdate = Server.project_server[0] + "api/FeeHead/update.php";
    /**
     * feeTypeId and billableId hold the ids sent on save. They are filled from Site when the form
     * opens and are overwritten by the id lookups whenever a spinner entry is chosen.
     */
    EditText id, feeHead, aliasName, feeTypeId, billableId;
    Spinner feeTypeName, billableName;
    RadioGroup isTaxableGroup;
    /**
     * Taxable flag in the form sent to the server, "1" or "0". The radio group's listener keeps it
     * in step with the buttons.
     */
    String is_taxable = "";
    Button btnSave, btnClose;
    ImageView windowClose;
    Button btnSearch;
    /**
     * The given view must sit two levels below a parent that contains R.id.btnSearch, because that
     * button is looked up there and clicked after a successful save.
     */
    public void showPopupWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.fee_head_setup_form_popup_window, null);

        context = view;
        parentView =(View) view.getParent().getParent();
        //find id's and assign it
        id = (EditText) popupView.findViewById(R.id.id);
        feeHead = (EditText) popupView.findViewById(R.id.feeHead);
        aliasName = (EditText) popupView.findViewById(R.id.aliasName);
        feeTypeId = (EditText) popupView.findViewById(R.id.feeTypeId);
        feeTypeName = (Spinner) popupView.findViewById(R.id.feeTypeName);
        billableId = (EditText) popupView.findViewById(R.id.billableId);
        billableName = (Spinner) popupView.findViewById(R.id.billableName);
        isTaxableGroup = (RadioGroup) popupView.findViewById(R.id.isTaxableGroup);
        // Defaults to not taxable before the prefill runs, so a Site.isTaxable value that matches
        // neither button leaves "0".
        is_taxable = "0";
        // The listener is attached before the prefill calls check(), so check() also updates
        // is_taxable. If it were attached afterwards, a record shown as Yes would still send "0".
        isTaxableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radio_yes)
                    is_taxable = "1";
                else if(i == R.id.radio_no)
                    is_taxable = "0";
            }
        });
        btnSave = (Button) popupView.findViewById(R.id.btnSave);
        btnClose = (Button) popupView.findViewById(R.id.btnClose);
        btnSearch = (Button) parentView.findViewById(R.id.btnSearch);

        //value set
        id.setText(Site.id[0]);
        feeHead.setText(Site.feeHead[0]);
        aliasName.setText(Site.aliasName[0]);
        feeTypeId.setText(Site.feeTypeId[0]);
        billableId.setText(Site.billableId[0]);
        // Only the exact strings "Yes" and "No" select a button. Any other value leaves both
        // buttons unchecked.
        if(Site.isTaxable[0].equals("Yes"))
            isTaxableGroup.check(R.id.radio_yes);
        else if(Site.isTaxable[0].equals("No"))
            isTaxableGroup.check(R.id.radio_no);

        // Both list requests run asynchronously. The spinners stay empty until their responses
        // arrive, while the id fields already show the Site values.
        getFeeTypeList(popupView);
        getBillableList(popupView);

        //show the form as a full-screen popup
        windowClose=(ImageView)popupView.findViewById(R.id.window_close);
        // The popup fills the window and is focusable, so it takes key and touch input. It is
        // shown centred over the given view.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //save click button
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popupDialog must be assigned here because create and update dismiss it from
                // their callbacks. The progress dialog cannot be cancelled, so only those
                // callbacks close it.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog.getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();
                // Values are read at click time, so any id already written by a finished spinner
                // lookup is included.
                final String id_value = id.getText().toString();
                String feeHead_value = feeHead.getText().toString(), aliasName_value = aliasName.getText().toString();
                String feeTypeId_value = feeTypeId.getText().toString(), billableId_value = billableId.getText().toString();

                // An empty id means a new record, so the payload goes to create. Any other id
                // sends the same payload to update.
                if(id_value.isEmpty()) { //insert
                    try {

                        // Keys follow the server's field names, and id is included even when
                        // empty. Example: fee head "Tuition" with no alias, fee type id "3",
                        // billable "0" and taxable No gives id "", fee_head "Tuition", alias_name
                        // "", fee_type_id "3", billable "0", is_taxable "0".
                        JSONObject feeheads = new JSONObject();
                        feeheads.put("id", id_value);
                        feeheads.put("fee_head", feeHead_value);
                        feeheads.put("alias_name", aliasName_value);
                        feeheads.put("fee_type_id", feeTypeId_value);
                        feeheads.put("billable", billableId_value);
                        feeheads.put("is_taxable", is_taxable);
                        String feeheadsStr = feeheads.toString();
                        create(popupWindow, btnSearch, popupView, feeheadsStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else { //update
                    try {
                        JSONObject feeheads = new JSONObject();
                        feeheads.put("id", id_value);
                        feeheads.put("fee_head", feeHead_value);
                        feeheads.put("alias_name", aliasName_value);
                        feeheads.put("fee_type_id", feeTypeId_value);
                        feeheads.put("billable", billableId_value);
                        feeheads.put("is_taxable", is_taxable);
                        String feeheadsStr = feeheads.toString();
                        update(popupWindow, btnSearch, popupView, feeheadsStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }//end of showPopupWindow

    /**
     * Fetches every fee type name, fills the feeTypeName spinner and selects Site.feeTypeName[0].
     * It also attaches the selection listener that turns a chosen name into its id.
     */
    private void getFeeTypeList(View popupView) {
        final ArrayList<String> fee_type_name_list = new ArrayList<>();//arraylist to store fee type names from server

        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeTypeList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply with success false is ignored, and the spinner stays as it was. A
                    // missing key or a body that is not JSON lands in the catch and is only
                    // logged.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray fee_type_arr = jsonObject.getJSONArray("feetypes");// returns json array
                        if(fee_type_arr.length()>0) {
                            for (int i = 0; i < fee_type_arr.length(); i++) {
                                JSONObject object = fee_type_arr.getJSONObject(i);
                                String fee_type_name = object.getString("fee_type");
                                fee_type_name_list.add(fee_type_name);
                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(popupView.getContext(), android.R.layout.simple_spinner_item, fee_type_name_list);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            feeTypeName.setAdapter(spinnerArrayAdapter);
                            // Preselects the record's current fee type. If no entry equals it,
                            // selectValue leaves the spinner where it is.
                            selectValue(feeTypeName, Site.feeTypeName[0]);
                        }else{
                            // An empty list leaves the spinner with no adapter, so nothing can be
                            // chosen and feeTypeId keeps its prefilled value.
                            feeTypeName.setAdapter(null);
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
        // Runs when the spinner's selection changes, including a change made by selectValue. It
        // posts the chosen name and writes the returned fee_type_id into feeTypeId, so the id sent
        // on save follows the spinner rather than the prefill.
        feeTypeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String fee_type_name = adapterView.getItemAtPosition(i).toString();
                RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetFeeTypeId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject resultJsonObj = new JSONObject(response);
                                    if (resultJsonObj.getBoolean("success")) {
                                        String fee_type_id = resultJsonObj.getString("fee_type_id");
                                        feeTypeId.setText(fee_type_id);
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
                }
                ) {
                    // Sends the chosen name as the form field fee_type. The reply carries the id
                    // under fee_type_id.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("fee_type", fee_type_name);
                        return params;
                    }
                };
                requestQueue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Queued after the listener is set. The response is handled later in onResponse, so the
        // listener is already in place when the adapter is filled.
        requestQueue.add(stringRequest);
    }

    /**
     * Follows the same flow as getFeeTypeList for billable entries. The difference is a blank
     * first entry, which lets the user choose no billable.
     */
    private void getBillableList(View popupView) {
        final ArrayList<String> billable_name_list = new ArrayList<>();//arraylist to store billable names from server

        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiBillableList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray billable_arr = jsonObject.getJSONArray("billable");// returns json array
                        if(billable_arr.length()>0) {
                            for (int i = 0; i < billable_arr.length(); i++) {
                                JSONObject object = billable_arr.getJSONObject(i);
                                String billable_name = object.getString("billable");
                                billable_name_list.add(billable_name);
                            }
                            // Blank choice at position 0. Server names ["A", "B"] become ["", "A",
                            // "B"], so each server entry sits one index later in the spinner.
                            billable_name_list.add(0, "");
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(popupView.getContext(), android.R.layout.simple_spinner_item, billable_name_list);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            billableName.setAdapter(spinnerArrayAdapter);
                            // An empty Site.billableName[0] matches the blank entry. Any other
                            // value selects the entry with that exact text, if one exists.
                            selectValue(billableName, Site.billableName[0]);
                        }else{
                            billableName.setAdapter(null);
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
        billableName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String billable_name = adapterView.getItemAtPosition(i).toString();
                // A blank choice skips the lookup and sets billableId to "0", so saving without a
                // billable sends billable "0".
                if (!billable_name.isEmpty()) {
                    RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetBillableId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject resultJsonObj = new JSONObject(response);
                                        if (resultJsonObj.getBoolean("success")) {
                                            String billable_id = resultJsonObj.getString("billable_id");
                                            billableId.setText(billable_id);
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
                    }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            // Sends the chosen name as the form field billable. The reply carries
                            // the id under billable_id.
                            params.put("billable", billable_name);
                            return params;
                        }
                    };
                    requestQueue.add(stringRequest);
                }else{
                    billableId.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the JSON payload as one form field, feeheads, to the create endpoint. If the success
     * flag is true, it closes the progress dialog and the popup and clicks btnSearch. If it is
     * false, only the progress dialog closes, and the form stays open with the entered values.
     */
    private void create(PopupWindow popupWindow, Button btnSearch, View view, String feeheads) {
        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeHeadCreate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed takes the same path as success: the
                            // popup closes and btnSearch is clicked.
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network or HTTP failure the progress dialog closes, the form stays open and a
            // toast is shown through the context view.
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("feeheads", feeheads);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as create, but the request goes to the update endpoint. The payload carries the
     * non-empty id read from the form.
     */
    private void update(PopupWindow popupWindow, Button btnSearch, View view, String feeheads) {
        RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFeeHeadUpdate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                popupDialog.dismissDialog();
                                popupWindow.dismiss();
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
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
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("feeheads", feeheads);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Selects the first entry whose adapter item equals value. If none matches, or the spinner has
     * no adapter so its count is 0, the selection is left unchanged. The match uses equals, so the
     * text must be exact: "Monthly" does not match "monthly".
     */
    private void selectValue(Spinner spinner, Object value)
    {
        for(int i = 0; i < spinner.getCount(); i++) {
            if(spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }


}//end of FeeHeadSetupFromPopupWindow class
