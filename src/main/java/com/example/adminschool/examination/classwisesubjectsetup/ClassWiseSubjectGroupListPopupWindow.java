/*
 * Shows a full-screen popup listing the subject groups for one academic year and class, and lets
 * the user pick, add, edit or delete a group. Opening the popup copies year, class id and class
 * name from the setup form's popup, then posts them to the list endpoint. Each fetched group
 * becomes a model row, after a fixed compulsory row. Tapping a row writes its id and name back
 * into the setup form. A long press offers edit, which fills the shared Site slots and opens the
 * group form, or delete, which posts the row and re-runs the search on success.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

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
 * Holds the list rows and the widgets of one popup instance; the row handlers and the network
 * callbacks read these fields after showPopupWindow returns.
 */
public class ClassWiseSubjectGroupListPopupWindow {
    /**
     * Static, so the newest popup's view is reachable from other classes; each call to
     * showPopupWindow replaces it.
     */
    public static View popupView;
    ArrayList<ModelClassWiseSubjectGroupList> classWiseSubjectGroupLists;
    /**
     * Both endpoints are built from the first entry of Server.project_server when the class loads.
     */
    private final static String apiSubjectGroupList = Server.project_server[0] + "api/Subjectgroup/subjectgrouplist.php";
    private final static String apiSubjectGroupDelete = Server.project_server[0] + "api/Subjectgroup/delete.php";
    View context;
    ImageView windowClose;
    Button btnClose;
    Button btnSearch;
    Button btnAdd;
    EditText acadYear;
    EditText classId;
    EditText className;
    EditText subject_group;
    EditText subject_group_id;
    EditText acad_year;
    EditText class_id;
    EditText class_name;
    ListView listView;
    PopupDialog popupDialog;
    /**
     * Builds and shows the popup, starts the first load and wires every button and list handler.
     * ClassWiseSubjectSetupFromPopupWindow.popupView must already be set, or the lookups below
     * throw a NullPointerException.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void showPopupWindow(final View context) {
        LayoutInflater inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.class_wise_subject_group_list_popup_window, null);

        this.context = context;
        // These five fields belong to the setup form, not to this popup; a tap on a row writes the
        // chosen group into two of them.
        acad_year = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.acadYear);
        class_id = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.classId);
        class_name = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.className);
        subject_group_id = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.subjectGroupId);
        subject_group = ClassWiseSubjectSetupFromPopupWindow.popupView.findViewById(R.id.subjectGroup);

        acadYear = popupView.findViewById(R.id.acadYear);
        classId = popupView.findViewById(R.id.classId);
        className = popupView.findViewById(R.id.className);
        btnAdd = popupView.findViewById(R.id.btnAdd);
        btnClose = popupView.findViewById(R.id.btnClose);
        btnSearch = popupView.findViewById(R.id.btnSearch);
        listView = popupView.findViewById(R.id.subjectGroupList);

        acadYear.setText(acad_year.getText().toString());
        classId.setText(class_id.getText().toString());
        className.setText(class_name.getText().toString());
        // The first load uses the setup form's values; later searches use whatever the user has
        // typed in this popup's fields.
        getSubjectGroupList(popupView, acad_year.getText().toString(), class_id.getText().toString());
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared Site slots before opening the form, so none of them still
                // holds values from an earlier edit.
                Site.id[0] = "";
                Site.acadYear[0] = "";
                Site.classId[0] = "";
                Site.className[0] = "";
                Site.subjectGroup[0] = "";
                new ClassWiseSubjectGroupFromPopupWindow().showPopupWindow(context);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acadYearTxt = acadYear.getText().toString();
                String classIdTxt = classId.getText().toString();
                getSubjectGroupList(popupView, acadYearTxt, classIdTxt);
            }
        });
        windowClose = popupView.findViewById(R.id.window_close);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        // Focusable, so the popup takes key and touch input while it is shown. It fills the parent
        // and is centred on the view passed in.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.showAtLocation(context, Gravity.CENTER, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter was built from, so row 0 is always
                // the compulsory entry with id "0".
                ModelClassWiseSubjectGroupList model = classWiseSubjectGroupLists.get(i);
                subject_group_id.setText(model.getId());
                subject_group.setText(model.getSubjectGroup());
                popupWindow.dismiss();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final ModelClassWiseSubjectGroupList model = classWiseSubjectGroupLists.get(i);

                // The menu is inflated from R.menu.bill_detail_options; only the delete and edit
                // item ids are handled below.
                PopupMenu popup = new PopupMenu(popupView.getContext(), view, Gravity.CENTER);
                popup.getMenuInflater().inflate(R.menu.bill_detail_options, popup.getMenu());
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(@NonNull MenuItem option) {
                        popupDialog = PopupDialog.getInstance(popupView.getContext());
                        PopupDialog progressPopupMessageDialog = PopupDialog.getInstance(popupView.getContext());
                        // The progress dialog is non-cancelable and stays up until a branch
                        // dismisses it: the edit branch does so at once, the delete branch in the
                        // callbacks of delete().
                        progressPopupMessageDialog
                                .setStyle(Styles.PROGRESS)
                                .setProgressDialogTint(0)
                                .setCancelable(false)
                                .showDialog();

                        // The Site slots are filled for both menu choices. They take the pressed
                        // row's id and name, and the year, class id and class name currently typed
                        // in this popup.
                        Site.id[0] = model.getId();
                        Site.acadYear[0] = acadYear.getText().toString();
                        Site.classId[0] = classId.getText().toString();
                        Site.className[0] = className.getText().toString();
                        Site.subjectGroup[0] = model.getSubjectGroup();

                        if (option.getItemId() == R.id.delete) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // Builds a single JSON object as a string. For a row with id "7"
                                // and name "Science" it sends
                                // {"id":"7","subject_group":"Science"}.
                                jsonObject.put("id", model.getId());
                                jsonObject.put("subject_group", model.getSubjectGroup());
                                String subjectgroups = jsonObject.toString();
                                // btnSearch is passed on, so a successful delete can reload the
                                // list with the current search fields.
                                delete(popupView, btnSearch, subjectgroups);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (option.getItemId() == R.id.edit) {
                            popupDialog.dismissDialog();
                            ClassWiseSubjectGroupFromPopupWindow fromPopupWindow = new ClassWiseSubjectGroupFromPopupWindow();
                            fromPopupWindow.showPopupWindow(context);
                        }
                        return true;
                    }
                });
                return true;
            }
        });

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Shows a progress dialog and posts the year and class to the list endpoint. When the reply
     * comes, it rebuilds classWiseSubjectGroupLists and the list adapter, then dismisses the
     * dialog on every path.
     */
    private void getSubjectGroupList(View popupView, String acadYear, String classId) {
        popupDialog = PopupDialog.getInstance(popupView.getContext());
        PopupDialog progressPopupMessageDialog = PopupDialog.getInstance(popupView.getContext());
        progressPopupMessageDialog
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // A fresh list is created on each call, and the click handlers read this field, so they
        // always see the rows of the latest load.
        classWiseSubjectGroupLists = new ArrayList<>();

        classWiseSubjectGroupLists.clear();
        // A new Volley queue is created for each request.
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiSubjectGroupList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and getJSONArray throw JSONException if a key is missing
                            // or has the wrong type. That lands in the catch, which dismisses the
                            // dialog and shows a toast.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray subjectGroupArr = jsonObject.getJSONArray("subjectgroups");
                                if (subjectGroupArr.length() > 0) {
                                    // srl is raised before use, so fetched groups are numbered
                                    // from 2. With two groups returned they get "2" and "3", and
                                    // the compulsory row inserted next takes "1".
                                    int srl = 1;
                                    for (int i = 0; i < subjectGroupArr.length(); i++) {
                                        srl = srl + 1;
                                        JSONObject subjectGroupObj = subjectGroupArr.getJSONObject(i);
                                        String groupId = subjectGroupObj.getString("id");
                                        String subjectGroup = subjectGroupObj.getString("subject_group");

                                        classWiseSubjectGroupLists.add(
                                                new ModelClassWiseSubjectGroupList(
                                                        String.valueOf(srl),
                                                        groupId,
                                                        subjectGroup
                                                )
                                        );
                                    }
                                }
                                // The compulsory group always comes first with serial "1" and id "0"
                                classWiseSubjectGroupLists.add(0,
                                        new ModelClassWiseSubjectGroupList(
                                                "1",
                                                "0",
                                                "Compulsory Subject"
                                        )
                                );
                                ClassWiseSubjectGroupListAdapter adapter = new ClassWiseSubjectGroupListAdapter(popupView.getContext(), classWiseSubjectGroupLists);
                                // Single choice mode lets the list mark one selected row at a
                                // time.
                                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                listView.setAdapter(adapter);
                                popupDialog.dismissDialog();
                            } else {
                                // When success is false the list shows nothing;
                                // classWiseSubjectGroupLists is still the empty list made at the
                                // start of this call.
                                listView.setAdapter(null);
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acadYear);
                params.put("class_id", classId);
                return params;
            }
        };
        queue.add(request);

    }

    /**
     * Posts the JSON string under the key subjectgroups. The progress dialog shown by the
     * long-press handler is dismissed through the popupDialog field on success, on a false result,
     * on a parse failure and on a network error.
     */
    private void delete(View popupView, Button btnSearch, String subjectgroups
    ) {
        RequestQueue queue = Volley.newRequestQueue(popupView.getContext());
        StringRequest request = new StringRequest(Request.Method.POST, apiSubjectGroupDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                popupDialog.dismissDialog();
                                // Triggers the search button's listener, which reloads the list
                                // with the year and class currently in the popup's fields.
                                btnSearch.callOnClick();
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popupDialog.dismissDialog();
                            Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and a toast is shown; the list
                // is left as it was.
                popupDialog.dismissDialog();
                Toast.makeText(popupView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("subjectgroups", subjectgroups);
                return params;
            }
        };
        queue.add(request);
    }
    /**
     * Returns the row view for an adapter position. A visible row gives its existing child view; a
     * row off screen gets a new view built by the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // For example, with the first visible position 5 and 4 children, the last visible position
        // is 8.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // Continuing the example, position 7 maps to child index 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
