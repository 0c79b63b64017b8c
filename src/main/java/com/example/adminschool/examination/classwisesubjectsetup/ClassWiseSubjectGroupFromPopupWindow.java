/*
 * Shows a full-screen form for creating or editing a class-wise subject group and sends it to the
 * server. showPopupWindow fills the form from the shared Site arrays, falling back to the fields
 * of the list popup's static popupView where those are empty. It then wires Save to build a JSON
 * payload and pass it to create or update. Each of those sends a Volley POST and, once a result
 * dialog is dismissed, closes the form and clicks the list popup's search button to reload the
 * list. The list popup must already be inflated, because its static view is read as soon as the
 * form opens.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;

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
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassWiseSubjectGroupFromPopupWindow {
    ImageView windowClose;
    /**
     * Static and replaced on every showPopupWindow call, so it always refers to the most recently
     * opened form.
     */
    public static View popupView;
    Button btnSave, btnClose, btnSearch;
    /**
     * Fields that belong to this form's own layout.
     */
    EditText id, acadYear, classId, className, subjectGroup;
    /**
     * Fields that belong to the list popup, used only as fallbacks when the Site values are empty.
     */
    EditText acad_year, class_id, class_name;
    /**
     * Both endpoints are built once, when the class loads, from the first server entry.
     */
    private static final String apiSubjectGroupCreate = Server.project_server[0] + "api/Subjectgroup/create.php";
    private static final String apiSubjectGroupUpdate = Server.project_server[0] + "api/Subjectgroup/update.php";

    /**
     * The anchor view passed to showPopupWindow; the network error handlers take their Toast
     * context from it.
     */
    View context;
    /**
     * Holds the progress dialog opened by Save, so the response handlers in create and update can
     * dismiss it.
     */
    PopupDialog popupDialog;

    @SuppressLint("SetTextI18n")
    public void showPopupWindow(final View anchor) {
        LayoutInflater layoutInflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.class_wise_subject_group_from_popup_window, null);
        this.context = anchor;

        // These lookups fail with a NullPointerException if
        // ClassWiseSubjectGroupListPopupWindow.popupView has not been set yet.
        acad_year = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.acadYear);
        class_id = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.classId);
        class_name = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.className);
        btnSearch = ClassWiseSubjectGroupListPopupWindow.popupView.findViewById(R.id.btnSearch);


        id = popupView.findViewById(R.id.id);
        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        subjectGroup = popupView.findViewById(R.id.subjectGroup);

        btnSave = popupView.findViewById(R.id.btnSave);
        btnClose = popupView.findViewById(R.id.btnClose);

        // With an empty Site.id, Save stays disabled until the subject group field is edited,
        // because the watcher below then re-enables it.
        if (Site.id[0].isEmpty()) {
            btnSave.setEnabled(false);
        }


        id.setText(Site.id[0]);
        acadYear.setText(!Site.acadYear[0].isEmpty() ? Site.acadYear[0] : acad_year.getText().toString());
        // An id of "0" forces the class id to "0" and the class name to empty. For example, id "5"
        // with an empty Site.classId and "3" in the list's field gives "3".
        classId.setText(!Site.id[0].equals("0") ? (!Site.classId[0].isEmpty() ? Site.classId[0] : class_id.getText().toString()) : "0");
        className.setText(!Site.id[0].equals("0") ? (!Site.className[0].isEmpty() ? Site.className[0] : class_name.getText().toString()) : "");
        // This text is set before the watcher is attached, so pre-filling it does not toggle Save.
        subjectGroup.setText(Site.subjectGroup[0]);

        subjectGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled exactly while the subject group is non-empty, so clearing the
                // field blocks submission.
                if (subjectGroup.getText().toString().isEmpty())
                    btnSave.setEnabled(false);
                else
                    btnSave.setEnabled(true);
            }
        });

        windowClose = popupView.findViewById(R.id.window_close);
        // The window is created focusable so its EditTexts can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The instance is stored so the asynchronous handlers can dismiss the same dialog
                // later.
                popupDialog = PopupDialog.getInstance(popupView.getContext());
                PopupDialog
                        .getInstance(popupView.getContext())
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(Color.TRANSPARENT)
                        .setCancelable(false)
                        .showDialog();

                // Values are read at click time, so any edits made after the form opened are
                // included.
                final String id_ = id.getText().toString();
                final String acad_year_ = acadYear.getText().toString();
                final String class_id_ = classId.getText().toString();
                final String subject_group_ = subjectGroup.getText().toString();

                // An empty id means a new subject group; otherwise the existing one is updated
                if (id_.isEmpty()) {
                    try {
                        // Both branches build the same four fields; the create payload carries the
                        // empty id as well.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", id_);
                        jsonObject.put("acad_year", acad_year_);
                        jsonObject.put("class_id", class_id_);
                        jsonObject.put("subject_group", subject_group_);
                        final String subjectgroups = jsonObject.toString();
                        create(popupWindow, btnSearch, popupView, subjectgroups);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", id_);
                        jsonObject.put("acad_year", acad_year_);
                        jsonObject.put("class_id", class_id_);
                        jsonObject.put("subject_group", subject_group_);
                        final String subjectgroups = jsonObject.toString();
                        update(popupWindow, btnSearch, popupView, subjectgroups);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Posts the payload to the create endpoint using a new RequestQueue, which is built on each
     * call.
     */
    private void create(final PopupWindow popupWindow, final Button btnSearch, final View popupView, final String subjectgroups) {
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectGroupCreate, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws if "success" is missing or not a boolean; the catch below
                    // then shows the failure dialog, and a non-JSON body goes the same way.
                    if (jsonObject.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        PopupDialog.getInstance(popupView.getContext())
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription("Data Create Successful.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                        popupWindow.dismiss();
                                        // Clicking the list popup's search button reloads the list
                                        // so the new group appears.
                                        btnSearch.callOnClick();
                                    }
                                });
                    } else {
                        // A false "success" only shows a Toast and leaves the form open, so the
                        // user can retry.
                        popupDialog.dismissDialog();
                        Toast.makeText(popupView.getContext(), "Data Create Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    PopupDialog.getInstance(popupView.getContext())
                            .setStyle(Styles.FAILED)
                            .setHeading("Message")
                            .setDescription("Data Create Failed.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    // Even after an unreadable reply, the form is closed and the
                                    // list is reloaded once the dialog is dismissed.
                                    popupWindow.dismiss();
                                    btnSearch.callOnClick();
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                // Transport errors only dismiss the progress dialog and show a Toast; the form
                // stays open.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is form-encoded with a single key, "subjectgroups", whose value is the
                // whole JSON string.
                Map<String, String> map = new HashMap<>();
                map.put("subjectgroups", subjectgroups);
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Works like create, but posts to the update endpoint and shows update messages.
     */
    private void update(final PopupWindow popupWindow, final Button btnSearch, final View popupView, final String subjectgroups) {
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiSubjectGroupUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")) {
                        popupDialog.dismissDialog();
                        PopupDialog.getInstance(popupView.getContext())
                                .setStyle(Styles.SUCCESS)
                                .setHeading("Message")
                                .setDescription("Data Successfully Updated.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                        popupWindow.dismiss();
                                        // The list is refreshed after a successful update, so the
                                        // edited name is shown.
                                        btnSearch.callOnClick();
                                    }
                                });
                    } else {
                        popupDialog.dismissDialog();
                        // Rejection by the server keeps the form open with the entered values
                        // intact.
                        Toast.makeText(popupView.getContext(), "Data Update Failed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    PopupDialog.getInstance(popupView.getContext())
                            .setStyle(Styles.FAILED)
                            .setHeading("Message")
                            .setDescription("Data Update Failed.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    popupWindow.dismiss();
                                    btnSearch.callOnClick();
                                }
                            });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popupDialog.dismissDialog();
                // The Toast uses the anchor's context rather than the form's, so it still works if
                // the form was closed meanwhile.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The same single-key body as create; the server tells create from update only by
                // the endpoint.
                Map<String, String> map = new HashMap<>();
                map.put("subjectgroups", subjectgroups);
                return map;
            }
        };
        // The request runs asynchronously; the handlers above run on the main thread when the
        // reply arrives.
        requestQueue.add(stringRequest);
    }

}
