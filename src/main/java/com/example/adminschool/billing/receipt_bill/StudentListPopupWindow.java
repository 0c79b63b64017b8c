/*
 * Shows a full-screen popup of students found by a server search and copies the chosen student
 * into the form that opened it. showPopupWindow reads the academic year and class from that form,
 * runs a first search and sets up the click handlers. studentListSearch posts the search criteria
 * with Volley, parses the returned "adms" array into ModelStudentList rows and binds them to the
 * list through StudentListPopupWindowAdapter. The studentLists field is filled by the search
 * callback and read by the row click handler, which uses the clicked position as an index into it.
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListPopupWindow {
    /**
     * The search endpoint is built once from the first entry of Server.project_server.
     */
    private static final String apiAdmSearch = Server.project_server[0] + "api/adm/search.php";
    /**
     * context is the view that opened the popup; the error callback uses it to get a Context for
     * its toast.
     */
    View context, parentView;
    ImageButton btnSearch;
    EditText acadYear, classId, firstname, section, rollNo, address, stdId, stdName;
    ImageView windowClose;
    ListView listView;
    /**
     * Replaced only when a search returns a non-empty array, so row indexes match the adapter
     * built from the same list.
     */
    ArrayList<ModelStudentList> studentLists;
    PopupDialog popupDialog;

    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.student_list_popup_window, null);
        this.context = view;
        // The form fields are looked up three ancestors above the clicked view, so this depends on
        // that nesting in the calling layout.
        parentView = (View) view.getParent().getParent().getParent();
        acadYear = parentView.findViewById(R.id.acad_year);
        classId = parentView.findViewById(R.id.class_id);
        section = parentView.findViewById(R.id.section);
        rollNo = parentView.findViewById(R.id.roll_no);
        address = parentView.findViewById(R.id.address);
        stdId = parentView.findViewById(R.id.std_id);
        stdName = parentView.findViewById(R.id.std_name);

        windowClose = popupView.findViewById(R.id.window_close);
        firstname = popupView.findViewById(R.id.firstname);
        btnSearch = popupView.findViewById(R.id.btnSearch);

        // create a full-screen, focusable PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // display the popup in the center
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Searches with an empty first name, filtering only by the form's year and class. The call
        // also assigns listView, so it must come before the listener below is set.
        this.studentListSearch(popupView, acadYear.getText().toString(), classId.getText().toString(), "");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long position) {
                // index is the clicked row's position, which lines up with studentLists because
                // the adapter was given that same list.
                ModelStudentList model = studentLists.get(index);
                section.setText(model.getSection());
                rollNo.setText(model.getRollNo());
                address.setText(model.getAddress());
                stdId.setText(model.getAdmId());
                stdName.setText(model.getStdName());
                // The popup closes only after every form field has been filled.
                popupWindow.dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year and class are read from the parent form again on each click, so edits made
                // there while the popup is open take effect.
                String acarYear = acadYear.getText().toString();
                String classID = classId.getText().toString();
                String firstName = firstname.getText().toString();
                studentListSearch(popupView, acarYear, classID, firstName);
            }
        });

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a blocking progress dialog, posts the criteria, and dismisses the dialog in both the
     * success and error callbacks.
     */
    private void studentListSearch(final View popupView, final String acarYear, final String classId, final String firstName) {
        popupDialog = PopupDialog.getInstance(popupView.getContext());
        PopupDialog.getInstance(popupView.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(000000000)
                .setCancelable(false)
                .showDialog();
        listView = popupView.findViewById(R.id.std_list);
        // A new list is made for each call, so earlier results are replaced rather than appended.
        final ArrayList<ModelStudentList> results = new ArrayList<>();
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiAdmSearch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When success is false nothing changes and the list keeps its previous rows.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("adms");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String admId = object.getString("id");
                                String rollNo = object.getString("roll_no");
                                String first_name = object.getString("first_name");
                                String middle_name = object.getString("middle_name");
                                String last_name = object.getString("last_name");
                                String section = object.getString("section");
                                String address = object.getString("address_permanent");

                                // The name is built from its non-empty parts; for example, first
                                // "Ram", middle "" and last "Shah" give "Ram Shah".
                                String stdName = "";
                                if (!first_name.isEmpty())
                                    stdName = first_name;
                                if (!middle_name.isEmpty())
                                    stdName += " " + middle_name;
                                if (!last_name.isEmpty())
                                    stdName += " " + last_name;
                                results.add(new ModelStudentList(admId, rollNo, stdName, section, address));
                            }
                            // Publishes the new rows for the click handler before they are bound
                            // to the list.
                            studentLists = results;
                            StudentListPopupWindowAdapter adapter = new StudentListPopupWindowAdapter(popupView.getContext(), studentLists);
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty result removes the adapter, so no rows are shown.
                            listView.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key only logs the stack trace and leaves the
                    // list as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                // Network and server errors dismiss the dialog and show a short toast.
                Toast.makeText(context.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every criterion the endpoint reads is sent. Unused ones are blank, and the
                // request asks for page 1 with a limit of 100 rows.
                Map<String, String> param = new HashMap<>();
                param.put("adm_id", "");
                param.put("roll_no", "");
                param.put("acad_year", acarYear);
                param.put("first_name", firstName);
                param.put("middle_name", "");
                param.put("last_name", "");
                param.put("father_name", "");
                param.put("address", "");
                param.put("class_id", classId);
                param.put("faculty_id", "");
                param.put("section_id", "");
                param.put("student_type_id", "");
                param.put("page", "1");
                param.put("limit", "100");
                return param;
            }
        };
        // The request runs asynchronously. Volley delivers the callbacks on the main thread, which
        // is why they can update the views directly.
        requestQueue.add(stringRequest);
    }
}
