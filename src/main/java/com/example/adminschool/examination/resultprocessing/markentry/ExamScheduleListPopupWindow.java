/*
 * Shows a full-screen popup listing the subjects scheduled for the exam chosen on a mark entry
 * form, then loads that subject's student marks into the form's own list. showPopupWindow reads
 * academic year, class and exam from form fields three view levels above the anchor and fetches
 * the schedule. A row click copies subject, full mark and pass mark back into the form, closes the
 * popup and starts a chain of requests. searchMark checks the marks are set, studentFound asks the
 * server whether any student matches, and only then does loadStudentMarkList fill the form's mark
 * list. The fields hold views, lists and the progress dialog shared between these asynchronous
 * Volley callbacks.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamScheduleListPopupWindow {

    /**
     * Each endpoint is built once, when the class loads, from Server.project_server[0], so a base
     * changed later in that array is not picked up here.
     */
    private final static String apiExamScheduleList = Server.project_server[0]+"api/ExamSchedule/list.php";
    private final static String apiGetData = Server.project_server[0]+"includes/getData.php";
    private final static String apiCountRecord = Server.project_server[0]+"includes/countRecord.php";
    private final static String apiMarkEntryList =  Server.project_server[0]+"api/MarkEntry/marklist.php";
    /**
     * Holds the progress dialog opened by studentListSearch and searchMark so the response
     * callbacks can dismiss it.
     */
    PopupDialog popupDialog;
    ListView listView;
    /**
     * Backs the popup's list; onItemClick indexes it by the clicked position, which lines up
     * because the adapter is built from this same list.
     */
    ArrayList<ModelExamScheduleList> examScheduleLists;
    /**
     * Rows for the form's mark list, replaced with a fresh list on each loadStudentMarkList call.
     */
    ArrayList<ModelMarkEntryList> markEntryLists;
    /**
     * Form fields found in parentView; the schedule request reads three of them and a row click
     * writes four.
     */
    EditText acadYear,classId,examId,sectionId,subjectId,subjectName, fullMark, passMark;
    /**
     * context is the anchor view, not a Context; Toasts and the mark list queue call getContext()
     * on it.
     */
    View parentView,context;
    ListView markListView;
    ImageView windowClose;

    public void showPopupWindow(final View anchorView) {

        // Inflated with a null root, so the layout's root params are ignored and the PopupWindow
        // size below decides the size.
        View popupView = ((LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exam_schedule_list_popup_window, null);

        context = anchorView;

        // Assumes the anchor sits exactly three levels below the view holding the form fields; in
        // any other layout these lookups return null and the getText calls below fail.
        parentView = (View) anchorView.getParent().getParent().getParent();
        acadYear = (EditText) parentView.findViewById(R.id.acadYear);
        classId = (EditText) parentView.findViewById(R.id.classId);
        examId = (EditText) parentView.findViewById(R.id.examId);
        sectionId = (EditText) parentView.findViewById(R.id.section);
        subjectId = (EditText) parentView.findViewById(R.id.subId);
        subjectName = (EditText) parentView.findViewById(R.id.subName);
        fullMark = (EditText) parentView.findViewById(R.id.fullMark);
        passMark = (EditText) parentView.findViewById(R.id.passMark);
        markListView = (ListView) parentView.findViewById(R.id.markEntryList);

        // Initialize a new instance of popup window
        windowClose = (ImageView)popupView.findViewById(R.id.window_close);
        // MATCH_PARENT for both sides covers the screen, and the true argument makes the popup
        // focusable so it takes touches and key input.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                true
        );

        // Centered with zero offsets; the anchor only supplies the window to attach to.
        popupWindow.showAtLocation(
                anchorView,
                Gravity.CENTER,
                0,
                0
        );

        //exam schedule list
        studentListSearch(popupView,
                acadYear.getText().toString(),classId.getText().toString(),examId.getText().toString());

        //On selected item listening
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Runs on a row click; listView is assigned inside studentListSearch, so that call
            // must stay before the listener is attached or the attach hits a null field.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the clicked position and indexes examScheduleLists directly, matching the
                // adapter's getItemId.
                ModelExamScheduleList modelExamScheduleList = examScheduleLists.get(i);
                subjectId.setText(modelExamScheduleList.getSubjectId());
                subjectName.setText(modelExamScheduleList.getSubjectName());
                fullMark.setText(modelExamScheduleList.getFullMark());
                passMark.setText(modelExamScheduleList.getPassMark());
                // popupView is still passed on after dismissal; the later steps use it only to
                // obtain a Context.
                popupWindow.dismiss();

                //load mark entry and student info

                String acad_year = acadYear.getText().toString();
                String exam_id = examId.getText().toString();
                String class_id = classId.getText().toString();
                String section = sectionId.getText().toString();
                String subject_id = modelExamScheduleList.getSubjectId();
                String subject_name = modelExamScheduleList.getSubjectName();
                String full_mark = modelExamScheduleList.getFullMark();
                String pass_mark = modelExamScheduleList.getPassMark();

                // Full and pass mark are also kept in the static Site arrays, which outlive this
                // popup instance.
                Site.fullMark[0] = modelExamScheduleList.getFullMark();
                Site.passMark[0] = modelExamScheduleList.getPassMark();
                //search mark and load
                searchMark(popupView,acad_year,exam_id,class_id,section,subject_id,subject_name,full_mark,pass_mark);

            }
        });

        // Set a click listener for the popup window close button
        windowClose.setOnClickListener(new View.OnClickListener(){
            // The close button only dismisses; the form fields keep whatever they held before.
            @Override
            public void onClick(View view){
                // Dismiss the popup window
                popupWindow.dismiss();
            }
        });
    }


    //get exam schedule list
    private void studentListSearch(final View popupView,final String acad_year, final String class_id, final String exam_id) {
        // The instance is stored in the field before showing so the callbacks below can dismiss
        // this non-cancelable progress dialog.
        popupDialog = PopupDialog.getInstance(popupView.getContext());
        PopupDialog.getInstance(popupView.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // listView is assigned here because the list lives in the popup layout, not in the form.
        listView = (ListView) popupView.findViewById(R.id.exam_schedule_list);
        // A fresh list per call, so rows from an earlier search are never mixed in.
        examScheduleLists = new ArrayList<>();
        examScheduleLists.clear();
        StringRequest request = new StringRequest(Request.Method.POST, apiExamScheduleList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // The response needs a boolean success and an examschedules array; a false
                    // success and malformed JSON both end in the same failure toast.
                    if(obj.getBoolean("success")){
                        JSONArray examSchedules = obj.getJSONArray("examschedules");

                        // With zero rows the adapter is cleared so the list shows empty, and no
                        // toast is shown.
                        if(examSchedules.length() > 0){
                            for(int i=0;i<examSchedules.length();i++){
                                JSONObject schedule = examSchedules.getJSONObject(i);

                                String subject_id = schedule.getString("subject_id");
                                String subject_name = schedule.getString("subject_name");
                                String full_mark = schedule.getString("full_mark");
                                String pass_mark = schedule.getString("pass_mark");
                                // A missing key makes getString throw, which aborts the whole list
                                // and shows the failure toast rather than skipping one row.
                                examScheduleLists.add(new ModelExamScheduleList(subject_id,subject_name,full_mark,pass_mark));
                            }
                            ExamScheduleListPopupWindowAdapter adapter = new ExamScheduleListPopupWindowAdapter(popupView.getContext(),examScheduleLists);
                            // Single choice mode lets one subject row be marked as chosen at a
                            // time.
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            listView.setAdapter(adapter);
                            popupDialog.dismissDialog();
                        }else{
                            // When no data is returned set adapter to null
                            listView.setAdapter(null);
                            popupDialog.dismissDialog();
                        }
                    }else{
                        popupDialog.dismissDialog();
                        Toast.makeText(context.getContext(),"Failed to load exam schedule list.",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    Toast.makeText(context.getContext(),"Failed to load exam schedule list.",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                // Network or server errors close the progress dialog and show a generic toast.
                Toast.makeText(context.getContext(),"Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sent as form fields of the POST body; faculty_id and subject_id are always empty
                // here.
                Map<String,String> params = new HashMap<>();
                params.put("acad_year",acad_year);
                params.put("class_id",class_id);
                params.put("exam_id",exam_id);
                params.put("faculty_id","");
                params.put("subject_id","");
                return params;
            }
        };
        // A new RequestQueue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        requestQueue.add(request);
    }

    //search mark
    private void searchMark(final View popupView,final String acad_year, final String exam_id, final String class_id, final String section, final String subject_id,
                            final String subject_name, final String full_mark, final String pass_mark){

        popupDialog = PopupDialog.getInstance(popupView.getContext());
        PopupDialog.getInstance(popupView.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // The alert appears only when both marks are empty; if just one is set, the flow goes on
        // to the student check.
        if(full_mark.isEmpty() && pass_mark.isEmpty()){
            popupDialog.dismissDialog();
            //full mark and pass mark not set up in exam schedule
            PopupDialog.getInstance(popupView.getContext())
                    .setStyle(Styles.ALERT)
                    .setHeading("Message")
                    .setDescription("Please Set Up Full Mark and Pass Mark for this "+subject_name+" from Full Mark/Pass Mark setup menu.")
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {

                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }
                    });
        }else {
            // The filter starts with and so it can follow the class clause, e.g. year Y1 and
            // section A give and acad_year='Y1'  and section='A'; an empty section adds nothing.
            String filter = " and acad_year='"+escapeSql(acad_year)+"'";
            if (!section.isEmpty()) {
                filter += "  and section='" + escapeSql(section) + "'";
            }


            // The progress dialog closes here, before studentFound sends its request, so the count
            // and mark list requests run without it showing.
            popupDialog.dismissDialog();

            studentFound(popupView,acad_year,exam_id, class_id, section, subject_id, filter);

        }


    }


    private void studentFound(final View popupView,final String acad_year, final String exam_id, final String class_id, final String section,
                              final String subject_id, final String filter) {
        // With class C5 and the filter above this becomes select * from student_acad where
        // class_id='C5' and acad_year='Y1'  and section='A'.
        String queryString = "select * from student_acad where class_id='"+escapeSql(class_id)+"'"+filter;
        StringRequest request = new StringRequest(Request.Method.POST, apiCountRecord, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // Only found equal to the text 1 loads the marks; any other value shows the no
                    // student alert, and success false shows nothing at all.
                    if(obj.getBoolean("success")){
                        String found = obj.getString("found");
                        if(found.equals("1")){
                            //student found

                            loadStudentMarkList(popupView,acad_year,exam_id,class_id,section,subject_id);

                        }else{
                            // no student found
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(popupView.getContext())
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("No student found in this class.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {

                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the user sees no message.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(popupView.getContext(),"Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String > params = new HashMap<>();
                // The whole query text goes in a single parameter to the count endpoint.
                params.put("queryString",queryString);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(popupView.getContext());
        requestQueue.add(request);
    }

    // Escapes a value placed inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        // Doubles backslashes and single quotes so a quote inside the value stays part of the
        // literal, e.g. a'b becomes a''b and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    private void loadStudentMarkList(final View popupView,final String acad_year, final String exam_id, final String class_id, final String section_id, final String subject_id) {
        // A fresh list per call; the form's list keeps its old adapter until a successful response
        // replaces it.
        markEntryLists = new ArrayList<>();
        markEntryLists.clear();
        StringRequest request = new StringRequest(Request.Method.POST, apiMarkEntryList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Requires success and a markentries array; success false or bad JSON leaves
                    // the previous adapter in place.
                    if (obj.getBoolean("success")) {
                        JSONArray markentries = obj.getJSONArray("markentries");
                        if (markentries.length() > 0) {
                            for (int i = 0; i < markentries.length(); i++) {
                                JSONObject jsonObject = markentries.getJSONObject(i);
                                String roll_no = jsonObject.getString("roll_no");
                                String adm_id = jsonObject.getString("adm_id");
                                String student_name = jsonObject.getString("student_name");
                                String obt = jsonObject.getString("obt_mark");
                                // org.json returns the text null for a JSON null, so a mark not
                                // yet entered shows as 0.
                                if (obt.equals("null")) {
                                    obt = "0";
                                }
                                // Trailing zeros after the point are trimmed, e.g. 45.50 becomes
                                // 45.5 and 40.00 becomes 40; the contains check keeps whole
                                // numbers like 100 from losing their zeros.
                                if (obt.contains(".")) {
                                    obt = obt.replaceAll("\\.?0+$", "");
                                }
                                markEntryLists.add(new ModelMarkEntryList(roll_no, adm_id, student_name, obt));


                            }
                            // The adapter is built with the popup's Context but attached to the
                            // form's list.
                            MarkEntryListAdapter adapter = new MarkEntryListAdapter(popupView.getContext(), markEntryLists);
                            markListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            markListView.setAdapter(adapter);
                            popupDialog.dismissDialog();
                        } else {
                            // When no data is returned set adapter to null
                            markListView.setAdapter(null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(popupView.getContext(),"Fail to get response..",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params = new HashMap<>();
                params.put("acad_year",acad_year);
                params.put("exam_id",exam_id);
                params.put("class_id",class_id);
                // section_id carries the form's section text, which may be empty.
                params.put("section_id",section_id);
                params.put("faculty_id","");
                params.put("subject_id",subject_id);
                return params;
            }
        };

        // This queue uses the anchor's Context, whereas the other requests use popupView's.
        RequestQueue queue = Volley.newRequestQueue(context.getContext());
        queue.add(request);
    }

}
