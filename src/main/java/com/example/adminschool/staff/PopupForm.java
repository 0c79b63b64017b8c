/*
 * Shared helpers for the popup edit forms. picker ties a Spinner to two endpoints: one lists
 * names, the other turns a chosen name into an id. show puts a form into a full-screen PopupWindow
 * and wires its close and save buttons. On Save, the form's Record lambda is evaluated, show picks
 * the create or update URL and save posts the JSON text as a single form field under a
 * non-cancelable progress dialog. Every request goes through the MySingleton queue, and every
 * answer is read as JSON carrying a boolean "success".
 */
package com.example.adminschool.staff;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//what the popup forms of staff, notices and homework share: pickers filled from the server, and saving the record
public class PopupForm {

    //fills the spinner with the nameKey of each row of arrayKey from listUrl and selects the name selected (else the first);
    //each pick sends its name as nameParam to idUrl and shows the idKey of the answer in idView
    public static void picker(final Spinner spinner, String listUrl, final String arrayKey, final String nameKey, final String selected,
                              final String idUrl, final String nameParam, final String idKey, final TextView idView) {
        // The spinner's context serves for the adapter, the toasts and the request queue.
        final Context context = spinner.getContext();
        StringRequest names = new StringRequest(Request.Method.GET, listUrl,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        // When "success" is false the spinner is left as it was, with no message.
                        if (res.getBoolean("success")) {
                            List<String> list = new ArrayList<>();
                            JSONArray rows = res.getJSONArray(arrayKey);
                            for (int i = 0; i < rows.length(); i++) {
                                list.add(rows.getJSONObject(i).getString(nameKey));
                            }
                            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, list));
                            // indexOf gives -1 for a name not in the list, so max falls back to 0:
                            // with ["Teacher", "Clerk"], "Clerk" selects 1 and "Driver" selects 0.
                            spinner.setSelection(Math.max(list.indexOf(selected), 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show());
        MySingleton.getInstance(context).addToRequestQueue(names);

        // The listener is set at once, before the list arrives; each selection, the preselected
        // one included, sends its own id lookup.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                final String name = adapterView.getItemAtPosition(i).toString();
                StringRequest id = new StringRequest(Request.Method.POST, idUrl,
                        response -> {
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getBoolean("success")) {
                                    // The id is read as text; on a false "success" idView keeps
                                    // its previous text.
                                    idView.setText(res.getString(idKey));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show()) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put(nameParam, name);
                        return map;
                    }
                };
                MySingleton.getInstance(context).addToRequestQueue(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //the record a form saves
    public interface Record {
        /**
         * Declared to throw JSONException because JSONObject.put throws it, which lets forms build
         * the record in a single chained lambda.
         */
        JSONObject get() throws JSONException;
    }

    //shows the form over the screen of view: window_close and btnCancel close it, btnSave sends the record as param
    //to apiCreate (its "id" empty) or apiUpdate; once saved the form closes and the list behind loads again
    public static void show(View view, View popupView, final View btnSearch, final String apiCreate, final String apiUpdate,
                            final String param, final Record record) {
        // Focusable, so the form's text fields can take keyboard input while the window covers the
        // whole screen.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        popupView.findViewById(R.id.window_close).setOnClickListener(close);
        popupView.findViewById(R.id.btnCancel).setOnClickListener(close);
        popupView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject json = record.get();
                    // The "id" field decides the endpoint: "" goes to apiCreate, "12" to
                    // apiUpdate; a record without an "id" key throws and is only printed.
                    save(popupWindow, btnSearch, json.getString("id").isEmpty() ? apiCreate : apiUpdate, param, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //sends the record as param to url, the progress dialog shown; on success closes the form and lists again
    private static void save(final PopupWindow popupWindow, final View btnSearch, String url, final String param, JSONObject record) {
        final Context context = popupWindow.getContentView().getContext();
        // setStyle marks this instance, so later getInstance calls create new ones and popupDialog
        // keeps the dialog this save showed.
        final PopupDialog popupDialog = PopupDialog.getInstance(context);
        popupDialog
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        StringRequest save = new StringRequest(Request.Method.POST, url,
                response -> {
                    // The progress dialog is closed first on both paths, so it never outlasts the
                    // request.
                    popupDialog.dismissDialog();
                    try {
                        //the form stays open when the record was not saved
                        if (new JSONObject(response).getBoolean("success")) {
                            popupWindow.dismiss();
                            btnSearch.callOnClick();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    popupDialog.dismissDialog();
                    Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The record goes as its compact JSON text, for example
                // staffs={"id":"","staffName":...}, under the name the form passed in.
                map.put(param, record.toString());
                return map;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(save);
    }
}
