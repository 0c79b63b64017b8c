/*
 * Lists the admit-card batches for a class and exam in the current academic year, and turns a
 * chosen batch into printable HTML. Loading runs as a chain of Volley callbacks: academic year,
 * then class names, then exam names. Spinner selections look up IDs and rerun the search. A
 * context menu on a list row deletes the batch or builds a header, and the routine option first
 * builds a routine table from one subject lookup per schedule row. Static HTML fields and the
 * shared queue and request fields carry state between steps, so each step must finish before the
 * next reads them.
 */
package com.example.adminschool.examination.admitcardprint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most network steps end by starting the next step or by dismissing popupDialog. A chain begun
 * under a progress dialog closes it on a false success flag or a Volley error. A JSONException in
 * any callback only prints the stack trace.
 */
public class AdmitCardPrintActivity extends AppCompatActivity {

    /**
     * Assigned from PopupDialog.getInstance(this) when getCurAcadYear or onContextItemSelected
     * opens a progress dialog; the dismissDialog calls in the callbacks all go through this field.
     */
    private PopupDialog popupDialog;

    /**
     * search reads these three text fields, and the lookup callbacks write the resolved year and
     * IDs into them as well as into the Site arrays.
     */
    private EditText acadYear, examId, classId;
    /**
     * Filled from the class and exam name lists; their selection listeners send the selected name
     * to the server to get the matching ID.
     */
    private Spinner examName, className;
    private ListView admitCardListView;
    private Button btnAdd, btnClose, btnSearch;

    /**
     * Shared by the admit-card build chain. getAdmitCardHeader and getExamSchedule each create a
     * new queue, and the later steps add to whichever queue is current, overwriting request each
     * time.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * HTML fragments built across the callback chain. Being static, they outlive one activity
     * instance; head and routine are reassigned at the start of each build, while fontsize keeps
     * its last value when no setting row is found.
     */
    private static String fontsize = "", hdr = "", logopath = "", printLogo = "", head = "", routine = "", subjHd = "", subj = "";
    /**
     * length is the number of schedule rows waiting for a subject lookup, and count is how many
     * lookups have answered successfully; getExamSchedule resets both to zero before querying.
     */
    private int length = 0, count = 0;
    /**
     * Sized to the schedule row count. A slot stays null when its subject is not primary or has no
     * date, and null slots are skipped when the table is joined.
     */
    private String[] routineDates, routineSubjects; // routine cells in schedule order

    /**
     * Every endpoint is the first entry of Server.project_server plus a fixed path, computed once
     * when the class is initialised.
     */
    private static final String apiCurAcadYear = Server.project_server[0]+"api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0]+"api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0]+"api/Class/getClassId.php";
    private static final String apiExamList = Server.project_server[0]+"api/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0]+"api/Exam/getExamId.php";
    private static final String apiAdmitCardList = Server.project_server[0]+"api/admitcard/list.php";
    private static final String apiAdmitCardDelete = Server.project_server[0]+"api/admitcard/delete.php";

    /**
     * Takes a single queryString parameter and answers with a success flag and a data array of
     * rows; the settings, schedule, subject and is_primary lookups all go through it.
     */
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    /**
     * Both card endpoints return the finished card markup in the cards field of their JSON answer.
     */
    private static final String apiGetAdmitCard = Server.project_server[0]+"api/admitcard/getAdmitCard.php";
    private static final String apiGetAdmitCardWithRoutine = Server.project_server[0]+"api/admitcard/getAdmitCardWithRoutine.php";

    /**
     * Binds the views, starts the loading chain, then wires the buttons. The chain's callbacks are
     * delivered later on the main thread, after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admit_card_print);

        acadYear = findViewById(R.id.acadYear);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);

        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        btnAdd = findViewById(R.id.btnAdd);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);
        admitCardListView = findViewById(R.id.admitCardList);

        // Starts the chain of academic year, then class list, then exam list; the spinner
        // listeners attached along the way trigger the first search.
        getCurAcadYear();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AdmitCardPrintPopupWindow is created on every click and handed the clicked
                // view.
                AdmitCardPrintPopupWindow admitCardPrintPopupWindow = new AdmitCardPrintPopupWindow();
                admitCardPrintPopupWindow.showPopupWindow(v);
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
            public void onClick(View v) {
                // Uses whatever the three fields hold at click time, that is, the values last
                // written by the ID lookups or typed by the user.
                search(acadYear.getText().toString(), examId.getText().toString(), classId.getText().toString());
            }
        });

        admitCardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                View view1 = (View) view.getParent();

                TextView nId = view1.findViewById(R.id.id);
                TextView startDateBs = view1.findViewById(R.id.start_date_bs);
                TextView startTime = view1.findViewById(R.id.start_time);
                TextView symbolNoStartFrom = view1.findViewById(R.id.symbol_no_start_from);
                String id_ = nId.getText().toString();
                String startDateBs_ = startDateBs.getText().toString();
                String startTime_ = startTime.getText().toString();
                String symbolNoStartFrom_ = symbolNoStartFrom.getText().toString();

                return false;
            }
        });
    }

    /**
     * Opens the non-cancellable progress dialog that the loading chain later dismisses, then posts
     * to apiCurAcadYear with no parameters. On success the year goes into the acadYear field and
     * Site.acadYear[0] before getClassList runs, so later search calls can read it from the field.
     */
    private void getCurAcadYear() {
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        RequestQueue curAcadYearQueue = Volley.newRequestQueue(this);
        StringRequest curAcadYearRequest = new StringRequest(
                Request.Method.POST,
                apiCurAcadYear,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")){
                                String acadyear = jsonObject.getString("acadyear");
                                acadYear.setText(acadyear);
                                Site.acadYear[0] = acadyear;
                                getClassList();
                            } else {
                                // A false flag ends the chain here, and neither the class list nor
                                // the exam list is requested.
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        curAcadYearQueue.add(curAcadYearRequest);
    }

    /**
     * Fills the class spinner from the class list, and goes on to getExamList only when at least
     * one class arrives. The selection listener is attached as soon as the request is queued,
     * before any response, so it is already in place when the adapter is set.
     */
    private void getClassList() {
        final ArrayList<String> class_name_list = new ArrayList<>();

        RequestQueue classQueue = Volley.newRequestQueue(this);
        StringRequest classRequest = new StringRequest(
                Request.Method.POST,
                apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")){
                                // Expects a class array of objects with class_name. The spinner
                                // holds names only, and the ID is fetched by name when a class is
                                // selected.
                                JSONArray jArray = jsonObject.getJSONArray("class");
                                if (jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject json = jArray.getJSONObject(i);
                                        String class_name = json.getString("class_name");
                                        class_name_list.add(class_name);
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                            AdmitCardPrintActivity.this,
                                            android.R.layout.simple_spinner_item,
                                            class_name_list);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    className.setAdapter(dataAdapter);

                                    // The exam list is requested only after the class spinner has
                                    // its adapter.
                                    getExamList(); //call Method to get Exam Name List

                                } else {
                                    // With no classes, no exam list is fetched, so neither spinner
                                    // can trigger a search from this load.
                                    className.setAdapter(null);
                                    popupDialog.dismissDialog();
                                }
                            } else {
                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        popupDialog.dismissDialog();
                        Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        classQueue.add(classRequest);

        // get Class Name selected Item here
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is stored in Site.className[0], and getParams reads that value when
                // Volley builds the request body.
                Site.className[0] = parent.getItemAtPosition(position).toString();
                if (!Site.className[0].isEmpty()) {
                    RequestQueue getClassIdQueue = Volley.newRequestQueue(AdmitCardPrintActivity.this);
                    StringRequest getClassIdRequest = new StringRequest(
                            Request.Method.POST,
                            apiGetClassId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getBoolean("success")){
                                            String cid = jsonObject.getString("class_id");
                                            classId.setText(cid);
                                            Site.classId[0] = cid;
                                            // Searches at once with the new class ID and whatever
                                            // exam ID the field holds. On load both spinner
                                            // lookups call search, so the list can be fetched
                                            // twice, and whichever answer arrives last sets the
                                            // adapter.
                                            search(acadYear.getText().toString(), examId.getText().toString(), cid);
                                        } else {
                                            popupDialog.dismissDialog();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    popupDialog.dismissDialog();
                                    Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("class_name",  Site.className[0]);
                            return params;
                        }
                    };
                    getClassIdQueue.add(getClassIdRequest);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Mirrors getClassList for exams. Unlike getClassList, neither a false success flag nor a
     * Volley error here dismisses popupDialog; the dialog is closed by the search that the class
     * spinner starts.
     */
    private void getExamList() {
        final ArrayList<String> exam_name_list = new ArrayList<>();

        RequestQueue examQueue = Volley.newRequestQueue(this);
        StringRequest examRequest = new StringRequest(
                Request.Method.POST,
                apiExamList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")){
                                // Expects an exams array of objects with exam_name; as with
                                // classes, the ID is fetched by name on selection.
                                JSONArray jArray = jsonObject.getJSONArray("exams");
                                if (jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject json = jArray.getJSONObject(i);
                                        String exm_name = json.getString("exam_name");
                                        exam_name_list.add(exm_name);
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                            AdmitCardPrintActivity.this,
                                            android.R.layout.simple_spinner_item,
                                            exam_name_list);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    examName.setAdapter(dataAdapter);

                                } else {
                                    examName.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                });
        examQueue.add(examRequest);

        // get Exam Name selected Item here
        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the class spinner: the name goes into Site.examName[0], the ID
                // comes back as exam_id, and search runs with it. A false success flag does
                // nothing further.
                Site.examName[0] = parent.getItemAtPosition(position).toString();
                if (!Site.examName[0].isEmpty()) {
                    RequestQueue getExamIdQueue = Volley.newRequestQueue(AdmitCardPrintActivity.this);
                    StringRequest getExamIdRequest = new StringRequest(
                            Request.Method.POST,
                            apiGetExamId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getBoolean("success")){
                                            String eid = jsonObject.getString("exam_id");
                                            examId.setText(eid);
                                            Site.examId[0] = eid;
                                            search(acadYear.getText().toString(), eid, classId.getText().toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("exam_name",  Site.examName[0]);
                            return params;
                        }
                    };
                    getExamIdQueue.add(getExamIdRequest);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the current filters to the admit-card list endpoint and rebuilds the list view from
     * the admitcards array. Each row becomes a ModelAdmitCardPrintList of id, start date, start
     * time and first symbol number, shown through AdmitCardPrintListAdapter in single-choice mode.
     * The list is a new local object on each call, so rows from earlier searches never carry over.
     */
    private void search(String acad_year, String exam_id, String class_id) {
        ArrayList<ModelAdmitCardPrintList> admitCardPrintLists = new ArrayList<ModelAdmitCardPrintList>();
        admitCardPrintLists.clear();

        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiAdmitCardList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        // Each element must carry id, start_date_bs, start_time and
                        // symbol_no_start_from. A missing key throws JSONException, which leaves
                        // the list view and the dialog as they were.
                        JSONArray jArray = jsonObject.getJSONArray("admitcards");
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json = jArray.getJSONObject(i);
                                String id = json.getString("id");
                                String start_date_bs = json.getString("start_date_bs");
                                String start_time = json.getString("start_time");
                                String symbol_no_start_from = json.getString("symbol_no_start_from");
                                admitCardPrintLists.add(new ModelAdmitCardPrintList(id, start_date_bs, start_time, symbol_no_start_from));
                            }

                            AdmitCardPrintListAdapter admitCardPrintListAdapter = new AdmitCardPrintListAdapter(AdmitCardPrintActivity.this, admitCardPrintLists);
                            // The list's item long-click listener returns false, which lets the
                            // long press go on to open this context menu for the pressed row.
                            admitCardListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            admitCardListView.setAdapter(admitCardPrintListAdapter);
                            registerForContextMenu(admitCardListView);
                            popupDialog.dismissDialog();

                        } else {
                            // An empty result clears the list instead of leaving rows from the
                            // previous filter.
                            admitCardListView.setAdapter(null);
                            popupDialog.dismissDialog();
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                popupDialog.dismissDialog();
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Always asks for page 1 with a limit of 20 and an empty faculty_id. The other
                // three values are the arguments captured when search was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("exam_id", exam_id);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("page", "1");
                params.put("limit", "20");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Inflates admit_card_print_options; onContextItemSelected handles the delete,
     * generateAdmitCard and generateAdmitCardWithRoutine items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.admit_card_print_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Finds the pressed row by adapter position, reads the id, date, time and symbol-number texts
     * from that row's view, and dispatches on the menu item. The progress dialog opens before the
     * dispatch, and the delete and both generate paths dismiss it in their callbacks.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter position of the long-pressed row, available because the
        // menu was registered on the list view.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        popupDialog = PopupDialog.getInstance(this);
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Needed because a ListView keeps child views only for visible rows. For an off-screen
        // row, getViewByPosition builds a fresh view from the adapter, which still carries that
        // row's texts.
        View view = getViewByPosition(index, admitCardListView);
        TextView nId = view.findViewById(R.id.id);
        TextView startDateBs = view.findViewById(R.id.start_date_bs);
        TextView startTime = view.findViewById(R.id.start_time);
        TextView symbolNoStartFrom = view.findViewById(R.id.symbol_no_start_from);
        EditText acadYearTv = acadYear;
        EditText classIdTv = classId;
        EditText examIdTv = examId;
        Spinner examNameSp = examName;

        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", nId.getText().toString());
                json.put("start_date_bs", startDateBs.getText().toString());
                json.put("start_time", startTime.getText().toString());
                json.put("symbol_no_start_from", symbolNoStartFrom.getText().toString());
                delete(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.generateAdmitCard) {
            String process = "WithoutRoutine";
            // This local hdr, the exam name plus '-' plus the academic year (for example
            // 'Final-2080' for exam 'Final' and year '2080'), hides the static field and is passed
            // on as exam_name. The field hdr is filled later with the finished header HTML.
            String hdr = examNameSp.getSelectedItem().toString() + "-" + acadYearTv.getText().toString();
            getAdmitCardHeader(acadYearTv.getText().toString(), classIdTv.getText().toString(), examIdTv.getText().toString(), hdr, startDateBs.getText().toString(), startTime.getText().toString(), "ADMIT CARD" , process);
        } else if (item.getItemId() == R.id.generateAdmitCardWithRoutine) {
            String process = "WithRoutine";
            String hdr = examNameSp.getSelectedItem().toString() + "-" + acadYearTv.getText().toString();
            // The routine variant builds the routine table first; getExamSchedule reaches
            // getAdmitCardHeader only after every subject lookup has answered.
            getExamSchedule(acadYearTv.getText().toString(), classIdTv.getText().toString(), examIdTv.getText().toString(), hdr, startDateBs.getText().toString(), startTime.getText().toString(), "ADMIT CARD", process);
        }
        // Returns the superclass result rather than true; the requests above are already queued
        // either way.
        return super.onContextItemSelected(item);
    }

    /**
     * Sends the row as one JSON string in the admitcards parameter, holding its id, start_date_bs,
     * start_time and symbol_no_start_from. The dialog closes as soon as the answer parses, and
     * only a true success flag calls Site.refreshActivity; a false flag closes the dialog with no
     * message.
     */
    private void delete(String admitcards) {
        RequestQueue queue2 = Volley.newRequestQueue(this);
        StringRequest request2 = new StringRequest(Request.Method.POST, apiAdmitCardDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    popupDialog.dismissDialog();
                    if (jsonObject.getBoolean("success")){
                        Site.refreshActivity(AdmitCardPrintActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admitcards", admitcards);
                return params;
            }
        };
        queue2.add(request2);
    }

    //Method to get the view (nth row)
    public View getViewByPosition(int pos, ListView message_listView) {
        final int firstListItemPosition = message_listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + message_listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return message_listView.getAdapter().getView(pos, null, message_listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return message_listView.getChildAt(childIndex);
        }
    }

    /**
     * First step of the card build. Resets head to the opening table tag and logopath to the
     * server logo, reads the latest admit_card_header_fontsize setting through apiGetData, then
     * continues to getPrintLogo. If no setting row comes back, fontsize keeps its previous static
     * value, which is an empty string on the first run, and the name's font-size style is then
     * left empty.
     */
    private void getAdmitCardHeader(String acad_year, String class_id, String exam_id, String exam_name, String start_date_bs, String start_time, String report_name, String process) {
        logopath = Server.project_server[0]+"resources/images/logo.png";
        head = "<table width='100%' border='0px' align='center' style='border-bottom:1px solid black'><tr>";

        // A new queue replaces the shared one; getPrintLogo and the final card request add to this
        // same queue.
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        if (jArray.length() > 0) {
                            JSONObject json = jArray.getJSONObject(0);
                            fontsize = json.getString("value_txt");
                        }
                        getPrintLogo(acad_year, class_id, exam_id, exam_name, start_date_bs, start_time, report_name, process);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                popupDialog.dismissDialog();
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The setting name is fixed in the query, and order by id desc limit 1 picks the
                // most recently inserted row when several exist.
                params.put("queryString", "select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        // Clearing the queue's cache right after enqueueing is repeated after every request in
        // this chain.
        queue.getCache().clear();
    }

    /**
     * Reads the print_logo setting and appends the rest of the header to head: a logo cell only
     * when the value is exactly "1", the organisation name at fontsize, the address, a contact
     * line, the exam title, and then the report-name label. The finished HTML is copied into hdr
     * before process picks the next step.
     */
    private void getPrintLogo(String acad_year, String class_id, String exam_id, String exam_name, String start_date_bs, String start_time, String report_name, String process) {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        // Reset before reading, so a missing row means no logo rather than the
                        // value from an earlier build.
                        printLogo = "";
                        if (jArray.length() > 0) {
                            JSONObject json = jArray.getJSONObject(0);
                            printLogo = json.getString("value_txt");
                        }
                            if (printLogo.equals("1")) {
                                // The logo cell and the empty right cell each take 10% of the
                                // width, which leaves 80% for the centred text.
                                head += "<td width='10%' align='right' style='height:75px'><img src='"+logopath+"' style='height:65px;'></td>";
                            } else {
                                head += "<td width='10%' align='right' style='height:75px'></td>";
                            }

                            head += "<td width='80%' align='center'  style='border-bottom:1px solid black'>";
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:"+fontsize+"'><b>"+Site.orgName[0]+"</b></span><br />";
                            head += "<span height='15px' style='font-size:14;color: red;'>"+Site.orgAddress[0]+"</span><br />";

                            // Joins the parts with ', '. Both set gives 'Contact No.: X, Email:
                            // Y', only the email gives 'Email: Y', only the phone gives 'Contact
                            // No.: X', and neither gives an empty span.
                            String orgDtls = "";
                            if (!Site.orgContactNo[0].isEmpty()) {
                                String phone = "Contact No.: " + Site.orgContactNo[0];
                                orgDtls = phone;
                            }
                            if (Site.orgEmail[0] != null && !Site.orgEmail[0].isEmpty()) {
                                String email = "Email: " + Site.orgEmail[0];
                                orgDtls = orgDtls.isEmpty() ? email : orgDtls + ", " + email;
                            }
                            head += "<span height='15px' style='font-size:10;color: red;'>"+orgDtls+"</span><br />";
                            head += "<span height='20px' style='font-size:16;color: red;'><b>"+exam_name+"</b></span></td>";
                            head += "<td width='10%' align='right'></td></tr></table>";

                            //add report name
                            head += "<div align='center' width='100%' style='margin-bottom:2px'><div style='margin-bottom:2px'><label style='font-weight:bold;background-color:#000; color:#fff; border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;padding:2px;border-radius:3px;'> "+report_name+"</label></div></div><br />";

                            // hdr is set here, before either card request is queued, because their
                            // getParams reads the field when the request body is built.
                            hdr = head;
                            // process holds one of the two strings set in onContextItemSelected.
                            if (process.equals("WithoutRoutine")) {
                                getAdmitCard(acad_year, class_id, exam_id, start_date_bs, start_time);
                            } else if (process.equals("WithRoutine")) {
                                getAdmitCardWithRoutine(acad_year, class_id, exam_id, start_date_bs, start_time);
                            }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                popupDialog.dismissDialog();
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", "select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Final step without a routine. Posts the filters, the row's start date as examPeriod, its
     * start time as startTime, and the header HTML. The cards HTML from the answer is placed in
     * Site.HTML_CONTENT[0], and HtmlViewerActivity is started with process 'Admit Card Print'.
     */
    private void getAdmitCard(String acad_year, String class_id, String exam_id, String start_date_bs, String start_time) {
        request = new StringRequest(Request.Method.POST, apiGetAdmitCard, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        popupDialog.dismissDialog();
                        String html = jsonObject.getString("cards");
                        // The markup is handed over through Site.HTML_CONTENT[0], not through the
                        // intent.
                        Site.HTML_CONTENT[0] = html;
                        Intent intent = new Intent(AdmitCardPrintActivity.this, HtmlViewerActivity.class);
                        intent.putExtra("process", "Admit Card Print");
                        startActivity(intent);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                popupDialog.dismissDialog();
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("exam_id", exam_id);
                params.put("examPeriod", start_date_bs);
                params.put("startTime", start_time);
                params.put("hdr", hdr);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Starts the routine build. Resets the counters, loads the class's exam_schedule rows for the
     * year and exam in id order, and starts getSubjectName for each row with its index. The three
     * filter values pass through Site.escapeSql before being placed in quotes. With no rows, an
     * alert says the schedule must be set first and nothing is generated.
     */
    private void getExamSchedule(String acad_year, String class_id, String exam_id, String exam_name, String start_date_bs, String start_time, String report_name, String process) {
        length = 0;
        count = 0;
        // The where clause follows the class filter and ends with order by id; that order fixes
        // each row's index and so its column position.
        String whereClause = " and acad_year = '"+Site.escapeSql(acad_year)+"' and exam_id='"+Site.escapeSql(exam_id)+"' order by id";
        String queryString = "select * from exam_schedule where class_id='"+Site.escapeSql(class_id)+"' "+whereClause;

        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        if (jArray.length() > 0) {
                            // Each build reassigns routine, subjHd and subj, so text from an
                            // earlier routine never carries over. Both rows open with a label
                            // cell, 'Date =' and 'Subject ='.
                            routine = "<table width='90%' style='margin-left:25px;border:1px solid #000; font-family:Arial Narrow; font-size:10px; margin-bottom:20px'>";
                            subjHd = "<tr height='20px'><td align='center' style='border:1px solid #CCC'>Date =</td>";
                            subj = "<tr height='20px'><td align='center' style='border:1px solid #CCC'>Subject =</td>";
                            // length and both arrays are set before any lookup is queued, because
                            // getIsPrimary compares count with length and writes into the arrays
                            // by index.
                            length = jArray.length();
                            routineDates = new String[length];
                            routineSubjects = new String[length];
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject j_obj = jArray.getJSONObject(i);
                                String subject_id = j_obj.getString("subject_id");
                                String exam_date_bs = j_obj.getString("exam_date_bs");

                                // All lookups are queued at once and may answer in any order; the
                                // index i keeps each cell in schedule order.
                                getSubjectName(acad_year, class_id, exam_id, exam_name, start_date_bs, start_time, subject_id, exam_date_bs, report_name, process, i);
                            }
                        } else {
                            popupDialog.dismissDialog();
                            PopupDialog.getInstance(AdmitCardPrintActivity.this)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Exam Schedule is not set yet. Please set it first and then try again to generate Admit Card.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                popupDialog.dismissDialog();
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Looks up the subject name for one schedule row and passes it, or an empty string when no
     * subject row matches, to getIsPrimary with the same index. A false success flag dismisses the
     * dialog, and this row never reaches getIsPrimary, so count for this build stays below length.
     */
    private void getSubjectName(String acad_year, String class_id, String exam_id, String exam_name, String start_date_bs, String start_time, String subject_id, String exam_date_bs, String report_name, String process, int index) {
        String queryString = "select subject_name from subject where id='"+subject_id+"' order by id desc limit 1";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        if (jArray.length() > 0) {
                            JSONObject json = jArray.getJSONObject(0);
                            String subject_name = json.getString("subject_name");
                            getIsPrimary(acad_year, class_id, exam_id, exam_name, start_date_bs, start_time, subject_id, subject_name, exam_date_bs, report_name, process, index);
                        } else {
                            getIsPrimary(acad_year, class_id, exam_id, exam_name, start_date_bs, start_time, subject_id, "", exam_date_bs, report_name, process, index);
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Checks is_primary for the subject, and fills slot index with a date cell and a subject cell
     * only when is_primary is 1 and the date is non-empty. count rises for every successful
     * answer, even one with no row or a non-primary subject. The answer that brings count up to
     * length joins the slots and moves on to the header.
     */
    private void getIsPrimary(String acad_year, String class_id, String exam_id, String exam_name, String start_date_bs, String start_time, String subject_id, String subject_name, String exam_date_bs, String report_name, String process, int index) {
        String queryString = "select is_primary from subject where id='"+subject_id+"' order by id desc limit 1";
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        if (jArray.length() > 0) {
                            JSONObject json = jArray.getJSONObject(0);
                            // getInt throws JSONException if is_primary is not numeric, so that
                            // answer is not counted.
                            int is_primary = json.getInt("is_primary");

                            if (is_primary == 1) {
                                if (!exam_date_bs.isEmpty()) {
                                    routineDates[index] = "<td align='center' style='border:1px solid #CCC'>"+exam_date_bs+"</td>";
                                    routineSubjects[index] = "<td align='center' style='border:1px solid #CCC'>"+subject_name+"</td>";
                                }
                            }
                        }
                        // Example with three schedule rows: answers for index 2, 0 and 1 raise
                        // count to 1, 2 and 3. Only the third answer, whatever its index, sees
                        // count == length and builds the table.
                        count += 1;

                        if (count == length) {
                            // Slots are read in index order, not answer order, and a null slot
                            // adds no column. If row 1 of 3 is non-primary, the table gets columns
                            // for rows 0 and 2 only.
                            for (int i = 0; i < length; i++) {
                                if (routineDates[i] != null) {
                                    subjHd += routineDates[i];
                                    subj += routineSubjects[i];
                                }
                            }
                            subjHd += "</tr>";
                            subj += "</tr>";
                            // routine ends as the opening table tag, the date row, the subject row
                            // and the closing tag; getAdmitCardWithRoutine later sends it as the
                            // routine parameter.
                            routine += (subjHd + subj);
                            routine += "</table>";
                            // The header chain starts here once for the whole routine, with the
                            // same process value, so getPrintLogo goes on to
                            // getAdmitCardWithRoutine.
                            getAdmitCardHeader(acad_year, class_id, exam_id, exam_name, start_date_bs, start_time, report_name, process);
                        }
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                // A failed lookup also leaves count below length, so no header is built for this
                // attempt.
                popupDialog.dismissDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Sends the same request as getAdmitCard plus the routine table HTML; the viewer is started
     * without the process extra that getAdmitCard adds.
     */
    private void getAdmitCardWithRoutine(String acad_year, String class_id, String exam_id, String start_date_bs, String start_time) {
        request = new StringRequest(Request.Method.POST, apiGetAdmitCardWithRoutine, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")){
                        popupDialog.dismissDialog();
                        String html = jsonObject.getString("cards");
                        Site.HTML_CONTENT[0] = html;
                        Intent intent = new Intent(AdmitCardPrintActivity.this, HtmlViewerActivity.class);
                        startActivity(intent);
                    } else {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                popupDialog.dismissDialog();
                Toast.makeText(AdmitCardPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acad_year", acad_year);
                params.put("class_id", class_id);
                params.put("faculty_id", "");
                params.put("exam_id", exam_id);
                params.put("examPeriod", start_date_bs);
                params.put("startTime", start_time);
                params.put("hdr", hdr);
                // routine holds the table from the latest join in getIsPrimary. The header chain
                // starts only after that join, so the table is complete by the time this body is
                // built.
                params.put("routine", routine);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
}
