/*
 * Collects the academic year, class, section, exam and marksheet choices for a class's exam
 * results. It then either opens a separate entry or processing screen with those values as intent
 * extras, or builds an HTML document and shows it in HtmlViewerActivity through Site.HTML_CONTENT.
 * onCreate starts independent Volley requests to fill the class, exam and marksheet type spinners.
 * Each selection in those spinners sends a second request that turns the chosen name into an id,
 * written both to a hidden EditText and to Site's shared arrays. The marksheet path chains a
 * print_logo lookup, for the GPA branch an org name size lookup, and then a report card request.
 * The mark collection form chains font size, logo, student list and exam schedule lookups, then
 * one request per subject and one per student, coordinated by the static count and length fields
 * and the shared tbldtl string.
 */
package com.example.adminschool.examination.resultprocessing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.nepali.DateConverter;
import com.example.adminschool.examination.resultprocessing.attendanceentry.AttendacneEntryActivity;
import com.example.adminschool.examination.resultprocessing.markentry.MarkEntryActivity;
import com.example.adminschool.examination.resultprocessing.markledger.MarkLedgerPerOrGpaActivity;
import com.example.adminschool.examination.resultprocessing.remarksentry.RemarksEntryActivity;
import com.example.adminschool.examination.resultprocessing.resultprocess.ResultProcessActivity;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most report-building fields below are static, so their values are shared by every instance of
 * this screen and outlive a single visit. The mark collection form resets length, count, wdth and
 * students before each run. The chain steps reassign head, hd and tbldtl as they go rather than
 * appending to what a previous run left.
 */
public class ResultProcessManagementActivity extends AppCompatActivity {
    /**
     * Used once in onCreate to turn today's date into the BS date that pre-fills resultDate.
     */
    DateConverter dc = new DateConverter();
    /**
     * classId, examId and marksheetTypeId are filled by the id lookup responses and read back when
     * a button is pressed. acadYear is filled by getCurAcadYear. stdId and stdName are cleared
     * whenever the class changes.
     */
    private EditText acadYear, classId,examId,resultDate,stdId,stdName,marksheetTypeId,
        sortBy,rankBy,orderBy, section;
    /**
     * className, examName and marksheetType get their items from the server. processTypeName gets
     * three fixed entries locally, and its selection decides btnProcess's text and which option
     * blocks are visible.
     */
    private Spinner className,examName,marksheetType, processTypeName;
    private ImageButton btnStd;
    //    layouts
    private LinearLayout lineResultProcessing, lineMarkLedger, lineMarkSheet;
    private TextView vSpace;
    private RadioGroup ledgerRGroup;
    /**
     * btnProcess's visible text doubles as its mode: its click handler switches on getText(). The
     * strings set by the processTypeName listener must therefore equal the constants used as case
     * labels exactly.
     */
    private Button btnProcess, btnMarkEntry, btnAttendanceEntry, btnRemarkEntry, btnMarkCollectionForm;
    /**
     * Set to "1" when radio_gpa is checked and "2" when radio_per is checked. It is sent unchanged
     * to MarkLedgerPerOrGpaActivity as the ledger_in extra.
     */
    private String ledgerIn = "";
    private static final String MARK_PROCESSING = "Mark Processing";
    private static final String MARK_SHEET = "Mark Sheet";
    private static final String MARK_LEDGER = "Mark Ledger";
    private static final String RESULT_PROCESSING = "Result Processing";
    /**
     * Used with String.matches, so the whole text must be four digits, a slash, two digits, a
     * slash and two digits. A one-digit month such as "5" fails. Only the shape is tested, not
     * whether the month or day is in range.
     */
    private static final String DATE_PATTERN = "\\d{4}/\\d{2}/\\d{2}";
    private static final String GENERATE_MARKSHEET = "Generate Marksheet";
    /**
     * Every endpoint is concatenated once, when the class is initialised, from
     * Server.project_server[0]. A later change to that array entry is not seen by these constants.
     */
    private static final String apiCurAcadYear = Server.project_server[0]+"api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0]+"api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0]+"api/Class/getClassId.php";
    private static final String apiExamList = Server.project_server[0]+"api/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0]+"api/Exam/getExamId.php";
    private static final String apiMarksheetTypeList = Server.project_server[0]+"api/MarksheetType/list.php";
    private static final String apiGetMarksheetTypeId = Server.project_server[0]+"api/MarksheetType/getMarksheetTypeId.php";

    /**
     * MARK_SHEET_TYPE and GPA_SHEET_TYPE are the two values PRINT_TYPE takes when a marksheet is
     * generated. reportCard's response compares against them to pick the "process" extra for the
     * viewer.
     */
    private static final String MARK_SHEET_TYPE = "MARK";
    private static final String GPA_SHEET_TYPE = "GPA";
    private static String PRINT_TYPE = "";

    /**
     * Generic data endpoint. Each setting, student, schedule and subject lookup sends a query text
     * as the queryString parameter and reads back a success flag plus a data array whose first row
     * is used.
     */
    private static final String apiGetData = Server.project_server[0]+"includes/getData.php";
    /**
     * Receives all marksheet parameters, including the header and footer HTML built here, and
     * answers with success and a reportContent HTML string.
     */
    private static final String apiReportCard = Server.project_server[0]+"api/ResultProcess/reportcard.php";
    /**
     * The mark collection form chain shares this queue and request. getReportHeader creates the
     * queue, and getPrintLogo, getStudents, getExamSchedule, getSubjectName and getStudentRecord
     * add to it. Those later steps therefore depend on getReportHeader having run first in the
     * same visit.
     */
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Assigned only when a progress dialog is shown, from the process or mark collection click
     * handlers. The error listeners, showRecordNotFound and the completion steps dismiss it, so
     * those paths expect that assignment to have happened first.
     */
    private PopupDialog popupDialog;
    /**
     * Organisation name font size read from the admit_card_header_fontsize setting in
     * getReportHeader and placed in the mark collection form header. If the query returns no rows,
     * the previous value stays.
     */
    private static String fontsize = "";
    private static String reportContent = "";
    /**
     * Reset before each logo lookup and then set from value_txt. Only the exact value "1" adds the
     * logo image to a header.
     */
    private static String printLogo = "";
    private static String head = "";
    /**
     * Both marksheet header builders and getPrintLogo set this to the server's
     * resources/images/logo.png, and it is used as the img src in the header HTML.
     */
    private static String logopath = "";
    /**
     * Copy of head taken at the end of getPrintLogo. studentRecordDone uses it as the top of the
     * mark collection form.
     */
    private static String reportHeader = "";
    /**
     * hd is the exam, class and section summary table. tbldtl is the main grid, built piece by
     * piece: column headers in getStudents and getSubjectName, the Total header in
     * subjectLookupDone, one row per student in getStudentRecord, and the closing tag in
     * studentRecordDone.
     */
    private static String hd = "";
    private static String tbldtl = "";
    /**
     * Percentage width given to each subject column and to the Total column. Set in
     * getExamSchedule from the number of scheduled subjects.
     */
    private static double wdth = 0;
    /**
     * Number of exam_schedule rows for the chosen exam. It is both the number of subject header
     * responses subjectLookupDone waits for and the number of empty mark cells per student row.
     */
    private static int length = 0;
    /**
     * Counts finished responses. It first counts subject lookups until it equals length, is reset
     * to 0, and then counts student lookups until it equals students.size().
     */
    private static int count = 0;
    /**
     * Filled by getStudents in server order and read by subjectLookupDone and studentRecordDone.
     * It is cleared before each mark collection form run so a second run does not repeat students.
     */
    private ArrayList<ModelStudent> students = new ArrayList<>();
    /**
     * One roll number and admission id pair taken from a student_acad row. The admission id later
     * keys the adm lookup for the student's name.
     */
    private class ModelStudent {
        private String rollNo, admId;

        public ModelStudent(String rollNo, String admId) {
            this.rollNo = rollNo;
            this.admId = admId;
        }

        /**
         * Returns Object's default text. Nothing in the code shown displays a ModelStudent through
         * toString.
         */
        @Override
        public String toString() {
            return super.toString();
        }

        public String getAdmId() {
            return admId;
        }

        public String getRollNo() {
            return rollNo;
        }

        public void setAdmId(String admId) {
            this.admId = admId;
        }

        public void setRollNo(String rollNo) {
            this.rollNo = rollNo;
        }
    }
    /**
     * Font size for the organisation name on the GPA marksheet header, read from the orgNameSize
     * setting. When the setting query returns no rows, the value from the previous lookup is kept.
     */
    private static String orgNameSize = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first. Each id must exist in
        // activity_result_process_management or the field stays null.
        setContentView(R.layout.activity_result_process_management);


        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = (Spinner) findViewById(R.id.className);
        section = findViewById(R.id.section);
        examId = findViewById(R.id.examId);
        examName = (Spinner) findViewById(R.id.examName);
        sortBy = findViewById(R.id.sortBy);
        rankBy = findViewById(R.id.rankBy);
        orderBy = findViewById(R.id.orderBy);
        ledgerRGroup = findViewById(R.id.ledgerRGroup);
        processTypeName = (Spinner) findViewById(R.id.processTypeName);
        marksheetTypeId = findViewById(R.id.marksheetTypeId);
        marksheetType = (Spinner) findViewById(R.id.marksheetType);
        stdId = findViewById(R.id.stdId);
        stdName = findViewById(R.id.stdName);
        btnStd = findViewById(R.id.btnStd);
        resultDate = findViewById(R.id.resultDate);

        //        layouts
        vSpace = findViewById(R.id.vSpace);
        lineResultProcessing = findViewById(R.id.lineResultProcessing);
        lineMarkLedger = findViewById(R.id.lineMarkLedger);
        lineMarkSheet = findViewById(R.id.lineMarkSheet);

        btnProcess = findViewById(R.id.btnProcess);
        btnMarkEntry = findViewById(R.id.btnMarkEntry);
        btnAttendanceEntry = findViewById(R.id.btnAttendanceEntry);
        btnRemarkEntry = findViewById(R.id.btnRemarkEntry);
        // The view id in the layout is btnMarkCollectionFrom, which differs in spelling from the
        // field name.
        btnMarkCollectionForm = findViewById(R.id.btnMarkCollectionFrom);
        // These five calls only start asynchronous requests or set up local lists. The spinners
        // can still be empty when the user first presses a button, which is why the click handlers
        // check getSelectedItem() for null.
        getCurAcadYear();
        getClassList();
        getExamList();
        getProcessTypeList();
        getMarksheetTypeList();
//        ledgerRadioGroup
        ledgerIn = "1";
        ledgerRGroup = findViewById(R.id.ledgerRGroup);
        ledgerRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.radio_gpa) {
                    ledgerIn = "1";
                } else if(i==R.id.radio_per) {
                    ledgerIn = "2";
                }
            }
        });

//        current date in BS as result date
        try {
            // Formats today as dd-MM-yyyy because the result is handed to convertAdToBs. That
            // result is split on "-" with the year at index 0, the month at 1 and the day at 2.
            Date currentTime = new Date();
            SimpleDateFormat sdf		= new SimpleDateFormat("dd-MM-yyyy");
            String currentDate 	= sdf.format(currentTime);
            String convertedToNep = dc.convertAdToBs(currentDate);
            String[] arrOfToDate = convertedToNep.split("-");
            // Each part is prefixed with "0" and then cut to its last four or two characters, so
            // short parts are padded and full-length parts keep their value. A month "5" becomes
            // "05" and stays "05"; a month "12" becomes "012" and is cut back to "12". The result
            // fits DATE_PATTERN.
            String year = "0" + arrOfToDate[0];
            String month = "0" + arrOfToDate[1];
            String day = "0" + arrOfToDate[2];
            String nepDate = year.substring(year.length() - 4) + "/"
                    + month.substring(month.length() - 2) + "/"
                    + day.substring(day.length() - 2);
            resultDate.setText(nepDate);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
//        stdId text watch
        stdId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Only acts while btnProcess is in Generate Marksheet mode. There it enables the
            // button exactly when stdId holds text, so a marksheet request always carries an
            // admission id. Clearing stdId on a class change disables it again.
            @Override
            public void afterTextChanged(Editable s) {
//                process button
                if(btnProcess.getText().toString().equals(GENERATE_MARKSHEET)==true) {
                    if(stdId.getText().toString().isEmpty()) {
                        btnProcess.setEnabled(false);
                    } else {
                        btnProcess.setEnabled(true);
                    }
                }
            }
        });

        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup object is built on every press and shown anchored at the tapped
                // button.
                StudentListPopupWindow studentListPopupWindow = new StudentListPopupWindow();
                studentListPopupWindow.showPopupWindow(v);
            }
        });


//        btnProcess event
        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acadYr = acadYear.getText().toString();
                String clsId = classId.getText().toString();
                // Guards all three server-filled spinners. An adapter set to null after an empty
                // list, or one not yet set, makes getSelectedItem() return null, which would
                // otherwise crash the toString() calls below.
                if (className.getSelectedItem() == null || examName.getSelectedItem() == null || marksheetType.getSelectedItem() == null) {
                    Toast.makeText(ResultProcessManagementActivity.this, "Class list is not loaded.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String clsName = className.getSelectedItem().toString();
                String secName = section.getText().toString();
                String exId = examId.getText().toString();
                String exName = examName.getSelectedItem().toString();
                String _sortBy = sortBy.getText().toString();
                String _rankBy = rankBy.getText().toString();
                String _orderBy = orderBy.getText().toString();
                String _ledgerIn = ledgerIn;
                String marksheetId = marksheetTypeId.getText().toString();
                String marksheet_type = marksheetType.getSelectedItem().toString();
                String std_id = stdId.getText().toString();
                String std_name = stdName.getText().toString();
                String resultDt = resultDate.getText().toString();


                String btnProcessText = btnProcess.getText().toString();
                Intent intent;
                // The text matches one of three cases. MARK_PROCESSING never reaches this switch
                // as text, because choosing it in processTypeName sets the button text to
                // RESULT_PROCESSING.
                switch (btnProcessText) {
                    case GENERATE_MARKSHEET:
                        // Only a result date of the YYYY/MM/DD shape starts the request chain.
                        // Anything else shows an alert and sends nothing.
                        if(resultDt.matches(DATE_PATTERN)) {
//                           popup progress
                            popupDialog = PopupDialog.getInstance(ResultProcessManagementActivity.this);
                            popupDialog.getInstance(ResultProcessManagementActivity.this)
                                    .setStyle(Styles.PROGRESS)
                                    .setProgressDialogTint(0)
                                    .setCancelable(false)
                                    .showDialog();
                            // A marksheet type id of exactly "1" takes the A5 MARK path. Any other
                            // id, including an empty one while the id lookup is still pending,
                            // takes the GPA path, which also fetches orgNameSize.
                            if(marksheetId.equals("1")) {
//                                per
                                PRINT_TYPE = MARK_SHEET_TYPE;
                                // The class id is passed in the className position, and the
                                // faculty argument is always an empty string from this handler.
                                getMarksheetHeaderA5("MARK-SHEET", clsId,"", secName, exId,acadYr,
                                        resultDt, marksheetId,_sortBy, std_id);

                            } else {
//                                GPA
                                PRINT_TYPE = GPA_SHEET_TYPE;
                                getMarksheetHeader("GRADE-SHEET",clsId,"", secName, exId,acadYr,
                                        resultDt, marksheetId,_sortBy, std_id);
                            }
                        } else {
                            PopupDialog.getInstance(ResultProcessManagementActivity.this).setStyle(Styles.ALERT)
                                    .setHeading("Message")
                                    .setDescription("Date pattern (YYYY/MM/DD)\n is not match.")
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                        }
                                    });
                        }
                        break;
                    case RESULT_PROCESSING:
//                        Result processing
                        intent = new Intent(getApplicationContext(), ResultProcessActivity.class);
                        intent.putExtra("acad_year", acadYr);
                        intent.putExtra("exam_id", exId);
                        intent.putExtra("exam_name", exName);
                        intent.putExtra("class_id", clsId);
                        intent.putExtra("class_name", clsName);
                        intent.putExtra("sec", secName);
                        intent.putExtra("rank_by", _rankBy);
                        intent.putExtra("order_by", _orderBy);
                        startActivity(intent);
                        break;
                    case MARK_LEDGER:
//                        Mark Ledger
                        intent = new Intent(getApplicationContext(), MarkLedgerPerOrGpaActivity.class);
                        intent.putExtra("acad_year", acadYr);
                        intent.putExtra("exam_id", exId);
                        intent.putExtra("exam_name", exName);
                        intent.putExtra("class_id", clsId);
                        intent.putExtra("class_name", clsName);
                        intent.putExtra("sec", secName);
                        intent.putExtra("rank_by", _rankBy);
                        intent.putExtra("order_by", _orderBy);
                        intent.putExtra("ledger_in", _ledgerIn);
                        startActivity(intent);
                        break;
                }
            }
        });

        btnMarkEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mark entry, attendance entry and remarks entry all stop here when class or exam
                // is missing. The marksheet type is not needed for these screens, so it is not
                // checked.
                if (!classAndExamLoaded()) return;
                String acadYr = acadYear.getText().toString();
                String clsId = classId.getText().toString();
                String clsName = className.getSelectedItem().toString();
                String secName = section.getText().toString();
                String exId = examId.getText().toString();
                String exName = examName.getSelectedItem().toString();
                String _sortBy = sortBy.getText().toString();
//                        Entry
                Intent intent = new Intent(getApplicationContext(), MarkEntryActivity.class);
                intent.putExtra("acad_year", acadYr);
                intent.putExtra("exam_id", exId);
                intent.putExtra("exam_name", exName);
                intent.putExtra("class_id", clsId);
                intent.putExtra("class_name", clsName);
                intent.putExtra("sec", secName);
                intent.putExtra("sort_by", _sortBy);
                startActivity(intent);
            }
        });

        btnAttendanceEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!classAndExamLoaded()) return;
                String acadYr = acadYear.getText().toString();
                String clsId = classId.getText().toString();
                String clsName = className.getSelectedItem().toString();
                String secName = section.getText().toString();
                String exId = examId.getText().toString();
                String exName = examName.getSelectedItem().toString();
                String _sortBy = sortBy.getText().toString();
//                        Entry
                Intent intent = new Intent(getApplicationContext(), AttendacneEntryActivity.class);
                intent.putExtra("acad_year", acadYr);
                intent.putExtra("exam_id", exId);
                intent.putExtra("exam_name", exName);
                intent.putExtra("class_id", clsId);
                intent.putExtra("class_name", clsName);
                intent.putExtra("sec", secName);
                intent.putExtra("sort_by", _sortBy);
                startActivity(intent);
            }
        });

        btnRemarkEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!classAndExamLoaded()) return;
                String acadYr = acadYear.getText().toString();
                String clsId = classId.getText().toString();
                String clsName = className.getSelectedItem().toString();
                String secName = section.getText().toString();
                String exId = examId.getText().toString();
                String exName = examName.getSelectedItem().toString();
                String _sortBy = sortBy.getText().toString();
//                        Entry
                Intent intent = new Intent(getApplicationContext(), RemarksEntryActivity.class);
                intent.putExtra("acad_year", acadYr);
                intent.putExtra("exam_id", exId);
                intent.putExtra("exam_name", exName);
                intent.putExtra("class_id", clsId);
                intent.putExtra("class_name", clsName);
                intent.putExtra("sec", secName);
                intent.putExtra("sort_by", _sortBy);
                startActivity(intent);
            }
        });

        btnMarkCollectionForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before the progress dialog appears, so a failed check leaves no dialog
                // open.
                if (!classAndExamLoaded()) return;
//                popup progress
                popupDialog = PopupDialog.getInstance(ResultProcessManagementActivity.this);
                popupDialog.getInstance(ResultProcessManagementActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                String acadYr = acadYear.getText().toString();
                String clsId = classId.getText().toString();
                String clsName = className.getSelectedItem().toString();
                String secName = section.getText().toString();
                String exId = examId.getText().toString();
                // The exam title printed in the summary table carries the year. An exam named
                // "Final" becomes "Final - " followed by the academic year text.
                String exName = examName.getSelectedItem().toString() + " - " + acadYr;
                String _sortBy = sortBy.getText().toString();
//               get Document Header
                length = 0;
                count = 0;
                wdth = 0;
                students.clear();
                // Starts the chain getReportHeader → getPrintLogo → getStudents → getExamSchedule
                // → getSubjectName per subject → getStudentRecord per student, ending in
                // studentRecordDone.
                getReportHeader(acadYr, clsId, clsName, secName, exId, exName, _sortBy, "MARK COLLECTION FORM");
            }
        });
    }

    /**
     * On success the current academic year goes both into the acadYear field and into
     * Site.acadYear[0]. When success is false nothing changes, and a JSON error is only printed.
     */
    private void getCurAcadYear() {
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest resposne = new StringRequest(
                Request.Method.POST,
                apiCurAcadYear, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        String acad_year = ob.getString("acadyear");
                        acadYear.setText(acad_year);
                        Site.acadYear[0] = acad_year;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        );
        queue.add(resposne);
    }

    private void getClassList() {
        // Local list captured by the response listener. A new list is built on every call, so
        // items are never duplicated across calls.
        final ArrayList class_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest resposne = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray classArray = ob.getJSONArray("class");
                        // An empty class array clears the adapter. getSelectedItem() then returns
                        // null, which the button guards report as "not loaded".
                        if(classArray.length()>0) {
                            for (int i=0; i<classArray.length(); i++) {
                                JSONObject classobject = classArray.getJSONObject(i);
                                String class_name = classobject.getString("class_name");
                                class_name_list.add(class_name);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(adapter);
                        } else {
                            className.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(resposne);
//        className spinner event
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored first because getParams reads Site.className[0] when Volley sends the
                // request, not when the request object is built.
                Site.className[0] = adapterView.getItemAtPosition(i).toString();
//                get classId
                RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                StringRequest resposne = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            boolean success = ob.getBoolean("success");
                            if (success) {
                                String class_id = ob.getString("class_id");
                                classId.setText(class_id);
                                Site.classId[0] = class_id;
                                // A class change empties section, student id and student name, so
                                // a student picked for another class is not reused. Clearing stdId
                                // also fires the watcher, which disables Generate Marksheet.
                                section.setText("");
                                stdId.setText("");
                                stdName.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
//                    passing parameter to api
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> param = new HashMap<>();
                        param.put("class_name", Site.className[0]);
                        return param;
                    }
                };
                queue.add(resposne);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getExamList() {
        final ArrayList exam_name_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest resposne = new StringRequest(Request.Method.POST, apiExamList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray examArray = ob.getJSONArray("exams");
                        if(examArray.length()>0) {
                            for (int i=0; i<examArray.length(); i++) {
                                JSONObject classobject = examArray.getJSONObject(i);
                                String exam_name = classobject.getString("exam_name");
                                exam_name_list.add(exam_name);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, exam_name_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            examName.setAdapter(adapter);
                        } else {
                            examName.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(resposne);
//      get exam id
        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored before the request so getParams below can read it. The response writes
                // the exam id both to examId and to Site.examId[0].
                Site.examName[0] = adapterView.getItemAtPosition(i).toString();
                RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                StringRequest resposne = new StringRequest(Request.Method.POST, apiGetExamId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            boolean success = ob.getBoolean("success");
                            if (success) {
                                String exam_id = ob.getString("exam_id");
                                examId.setText(exam_id);
                                Site.examId[0] = exam_id;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
//                    passing parameter to api
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> param = new HashMap<>();
                        param.put("exam_name", Site.examName[0]);
                        return param;
                    }
                };
                queue.add(resposne);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Fixed list with Mark Processing first, so the screen opens in result processing mode.
     */
    private void getProcessTypeList() {
        ArrayList process_type_list = new ArrayList<>();
        process_type_list.add(MARK_PROCESSING);
        process_type_list.add(MARK_LEDGER);
        process_type_list.add(MARK_SHEET);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, process_type_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        processTypeName.setAdapter(adapter);

//        processTypeName event
        processTypeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                // Each branch sets the button text the click switch expects, sets its enabled
                // state, and shows at most one option block. Mark Processing hides the spacer and
                // all three blocks.
                if(item.equals(MARK_PROCESSING)) {
//                button processing
                    btnProcess.setText(RESULT_PROCESSING);
                    btnProcess.setEnabled(true);
                    vSpace.setVisibility(View.GONE);
                    lineResultProcessing.setVisibility(View.GONE);
                    lineMarkLedger.setVisibility(View.GONE);
                    lineMarkSheet.setVisibility(View.GONE);
                } else if(item.equals(MARK_LEDGER)) {
//                get Button ledger name
                    vSpace.setVisibility(View.VISIBLE);
                    btnProcess.setText(MARK_LEDGER);
                    btnProcess.setEnabled(true);
                    lineResultProcessing.setVisibility(View.GONE);
                    lineMarkLedger.setVisibility(View.VISIBLE);
                    lineMarkSheet.setVisibility(View.GONE);
                } else if(item.equals(MARK_SHEET)) {
                    vSpace.setVisibility(View.VISIBLE);
//                get button marksheet name
                    btnProcess.setEnabled(false);
                    btnProcess.setText(GENERATE_MARKSHEET);
                    lineResultProcessing.setVisibility(View.GONE);
                    lineMarkLedger.setVisibility(View.GONE);
                    lineMarkSheet.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getMarksheetTypeList() {
        final ArrayList marksheet_type_list = new ArrayList<>();
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest resposne = new StringRequest(Request.Method.POST, apiMarksheetTypeList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray marksheetArray = ob.getJSONArray("marksheets");
                        if(marksheetArray.length()>0) {
                            for (int i=0; i<marksheetArray.length(); i++) {
                                JSONObject marksheetobject = marksheetArray.getJSONObject(i);
                                String marksheet_type = marksheetobject.getString("marksheet_type");
                                marksheet_type_list.add(marksheet_type);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(ResultProcessManagementActivity.this, android.R.layout.simple_spinner_item, marksheet_type_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            marksheetType.setAdapter(adapter);
                        } else {
                            marksheetType.setAdapter(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(resposne);
//      get marksheet_type id
        marksheetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored before the lookup so getParams can send it. The returned id lands in
                // marksheetTypeId, which the process handler compares against "1" to choose the A5
                // or GPA path.
                Site.marksheetType[0] = adapterView.getItemAtPosition(i).toString();
                RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
                StringRequest resposne = new StringRequest(Request.Method.POST, apiGetMarksheetTypeId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            boolean success = ob.getBoolean("success");
                            if (success) {
                                String marksheet_type_id = ob.getString("marksheet_type_id");
                                marksheetTypeId.setText(marksheet_type_id);
                                Site.marksheetTypeId[0] = marksheet_type_id;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
//                    passing parameter to api
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> param = new HashMap<>();
                        param.put("marksheet_type", Site.marksheetType[0]);
                        return param;
                    }
                };
                queue.add(resposne);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A5 marksheet path. It reads the print_logo setting, builds a compact header with fixed font
     * sizes (organisation name 16, address 12) and the small footer, then calls reportCard with
     * both. The query runs even when the result has no rows.
     */
    private void getMarksheetHeaderA5(String reportName, String className, String facultyId, String sectionId,
                                  String examId, String academicYear, String resDate, String marksheetType,
                                  String sort_by, String stdId) {
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray settingArray = ob.getJSONArray("data");
                        // Reset so that an empty settings result means no logo rather than a value
                        // left from an earlier lookup.
                        printLogo = "";
                        if(settingArray.length()>0) {
                            JSONObject object = settingArray.getJSONObject(0);
                            printLogo = object.getString("value_txt");
                        }
                            logopath = Server.project_server[0]+"resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            // Only "1" inserts the logo image. Any other value leaves an empty
                            // 50px cell so the name column stays centred.
                            if (printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head += "<span style='font-family:Arial Narrow;font-size:16'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span style='font-family:Times New Roman;font-size:12'>" + Site.orgAddress[0] + "</span><br />";
                            // The contact line is built only when a contact number exists, and the
                            // email is appended only inside that branch. With both set it reads
                            // "Contact No.: x, Email: y"; with no contact number the line is empty
                            // even if an email exists.
                            String linkDetail = "";
                            if(!Site.orgContactNo[0].isEmpty()) {
                                linkDetail = "Contact No.: " + Site.orgContactNo[0];
                                if(!Site.orgEmail[0].isEmpty()) {
                                    if(linkDetail=="") {
                                        linkDetail = "Email: " + Site.orgEmail[0];
                                    } else {
                                        linkDetail += ", Email: " + Site.orgEmail[0];
                                    }
                                }
                            }
                            head += "<span style='font-size:12'>"+ linkDetail +"</span></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            head += "<div align='center' width='100%' style='padding-left:100;padding-right:100; margin-top:10;'><div width='65%' style='font-size:16; font-weight:bold;'>" + reportName + "</div></div>";
                            // Captures the finished header in a local so reportCard receives this
                            // exact text as the marksheetPageHeader parameter.
                            String _head = head;
                            String _footer = getMarksheetFooterA5();
                            reportCard(className, facultyId, sectionId, examId, academicYear, resDate, marksheetType, sort_by, _footer, _head, stdId);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the dialog shown by the process handler, so a network failure does not
                // leave the screen blocked.
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // Picks only the newest print_logo row by id. The response is read as a data array
                // whose first element carries value_txt.
                param.put("queryString","select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return param;
            }
        };
        queue.add(request);
    }

    /**
     * GPA marksheet path. It resolves the logo setting the same way as the A5 path but builds no
     * header itself; getOrgNameSize builds it once the organisation name font size is known.
     */
    private void getMarksheetHeader(String reportName, String className, String facultyId, String sectionId,
                                    String examId, String academicYear, String resDate, String marksheetType,
                                    String sort_by, String stdId) {
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray settingArray = ob.getJSONArray("data");
                        printLogo = "";
                        if(settingArray.length()>0) {
                            JSONObject object = settingArray.getJSONObject(0);
                            printLogo = object.getString("value_txt");
                        }
                            // logopath and printLogo are static, so getOrgNameSize reads these
                            // values after this response sets them. That is why this lookup has to
                            // finish before getOrgNameSize is called.
                            logopath = Server.project_server[0]+"resources/images/logo.png";
//                            get orgnamesize
                            getOrgNameSize(reportName, className, facultyId, sectionId, examId, academicYear, resDate, marksheetType, sort_by, stdId);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString","select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return param;
            }
        };
        queue.add(request);
    }


    /**
     * Second step of the GPA path. It reads the orgNameSize setting, builds the larger header
     * (name in Times New Roman at that size, address 16, title 20) and the full-size footer, then
     * calls reportCard.
     */
    private void getOrgNameSize(String reportName, String className, String facultyId, String sectionId,
                                String examId, String academicYear, String resDate, String marksheetType,
                                String sort_by, String stdId) {
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest req0 = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray settingArray = ob.getJSONArray("data");
                        if(settingArray.length()>0) {
                            JSONObject object = settingArray.getJSONObject(0);
                            orgNameSize = object.getString("value_txt");
                        }

                        // Unlike the A5 header, the centre column is 60% wide with no bottom
                        // border and the right spacer is 10%. The table itself also sets a base
                        // font of Arial Narrow at size 10.
                        head = "<table width='100%' border='0px' align='center' style='font-family:Arial Narrow; font-size:10'><tr> ";
                        if (printLogo.equals("1")) {
                            head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                        } else {
                            head +=  "<td width='15%' align='right' style='height:50px'></td>";
                        }
                        head += "<td width='60%' align='center'>";
                        head += "<span style='font-family:Times New Roman;font-size:"+ orgNameSize +"'><b>" + Site.orgName[0] + "</b></span><br />";
                        head += "<span style='font-family:Times New Roman;font-size:16'>" + Site.orgAddress[0] + "</span><br />";
                        String linkDetail = "";
                        if(!Site.orgContactNo[0].isEmpty()) {
                            linkDetail = "Contact No.: " + Site.orgContactNo[0];
                            if(!Site.orgEmail[0].isEmpty()) {
                                if(linkDetail=="") {
                                    linkDetail = "Email: " + Site.orgEmail[0];
                                } else {
                                    linkDetail += ", Email: " + Site.orgEmail[0];
                                }
                            }
                        }
                        head += "<span style='font-size:12'>"+ linkDetail +"</span></td>";
                        head += "<td width='10%' align='right'></td></tr></table>";
                        head += "<div align='center' width='100%' style='padding-left:100;padding-right:100; margin-top:10;'><div width='65%' style='font-family: Bodoni MT Black; font-size:20; font-weight:bold;'>" + reportName + "</div></div>";
                        String _head = head;
                        String _footer = getMarksheetFooter();
                        reportCard(className, facultyId, sectionId, examId, academicYear, resDate, marksheetType,
                                sort_by, _footer, _head, stdId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString","select value_txt from app_setting where setting_name='orgNameSize' order by id desc limit 1");
                return param;
            }
        };
        queue.add(req0);
    }
    /**
     * Final step of both marksheet paths. It posts every selection plus the prebuilt header and
     * footer HTML, and on success stores reportContent in Site.HTML_CONTENT[0] for the viewer to
     * read.
     */
    private void reportCard(String className, String facultyId, String sectionId,
                            String examId, String academicYear, String resDate,
                            String marksheetType, String sort_by, String _footer,
                            String _head, String stdId) {
//        marksheet card
        RequestQueue queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        StringRequest response = new StringRequest(
                Request.Method.POST,
                apiReportCard, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        reportContent = ob.getString("reportContent");
                        popupDialog.dismissDialog();
                        Site.HTML_CONTENT[0] = reportContent;
                        Intent intent = new Intent(ResultProcessManagementActivity.this, HtmlViewerActivity.class);
                        // MARK prints send the "Mark Ledger" constant as the process extra and GPA
                        // prints send "GPA Ledger". If PRINT_TYPE holds neither value, no extra is
                        // added.
                        if(PRINT_TYPE.equals(MARK_SHEET_TYPE)) {
                            intent.putExtra("process",MARK_LEDGER);
                        } else if (PRINT_TYPE.equals(GPA_SHEET_TYPE)) {
                            intent.putExtra("process","GPA Ledger");
                        }
                        startActivity(intent);
                    } else {
                        // A false success flag dismisses the dialog and shows a toast, while an
                        // unparseable response, handled below, shows a modal alert instead.
                        showRecordNotFound();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupDialog.dismissDialog();
                    PopupDialog.getInstance(ResultProcessManagementActivity.this).setStyle(Styles.ALERT)
                            .setHeading("Message")
                            .setDescription("Sorry! record not found.")
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // Despite the parameter name, className here carries the class id that the click
                // handler passed as clsId.
                param.put("class_id",className);
                param.put("faculty_id",facultyId);
                param.put("section_id",sectionId);
                param.put("exam_id",examId);
                param.put("acad_year",academicYear);
                param.put("resultDate",resDate);
                param.put("marksheet_type_id",marksheetType);
                param.put("sortby",sort_by);
                param.put("marksheetFooter",_footer);
                param.put("marksheetPageHeader",_head);
                // The admission id from stdId limits the report to one student.
                param.put("adm_id",stdId);
                return param;
            }
        };
        // 500000 ms, about 500 seconds, for each attempt. DefaultRetryPolicy is given a maximum of
        // one retry and a backoff multiplier of 1.
        int socketTimeOut = 500000;  // 500 seconds to finish
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1);
        response.setRetryPolicy(retryPolicy);
        queue.add(response);
    }

    //        get admit card header
    private void getReportHeader(String academicYear, String classId, String className, String section,
                                 String examId, String examName, String sortBy, String reportName) {
        queue = Volley.newRequestQueue(ResultProcessManagementActivity.this);
        request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray settingArray = ob.getJSONArray("data");
                        if(settingArray.length()>0) {
                            JSONObject object = settingArray.getJSONObject(0);
                            fontsize = object.getString("value_txt");
                        }
//              print page header
                        getPrintLogo(academicYear, classId, className, section, examId,
                                examName, sortBy, reportName);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString","select value_txt from app_setting where setting_name='admit_card_header_fontsize' order by id desc limit 1");
                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Second step. It resolves the print_logo setting and builds the form header with fontsize for
     * the organisation name and reportName in a black label. It then saves the header in
     * reportHeader and loads the students.
     */
    private void getPrintLogo(String academicYear, String classId, String className, String section, String examId,
                              String examName, String sortBy, String reportName) {
        request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray settingArray = ob.getJSONArray("data");
                        printLogo = "";
                        if(settingArray.length()>0) {
                            JSONObject object = settingArray.getJSONObject(0);
                            printLogo = object.getString("value_txt");
                        }
                            logopath = Server.project_server[0]+"resources/images/logo.png";
                            head = "<table width='100%' border='0px' align='center'><tr> ";
                            if (printLogo.equals("1")) {
                                head += "<td width='15%' align='right'><img src='" + logopath + "' style='height:50px; width:50px' /></td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                            String linkDetail = "";
                            if(!Site.orgContactNo[0].isEmpty()) {
                                linkDetail = "Contact No.: " + Site.orgContactNo[0];
                                if(!Site.orgEmail[0].isEmpty()) {
                                    if(linkDetail=="") {
                                        linkDetail = "Email: " + Site.orgEmail[0];
                                    } else {
                                        linkDetail += ", Email: " + Site.orgEmail[0];
                                    }
                                }
                            }

                            // The contact line is printed at size 8 here, smaller than in the
                            // marksheet headers.
                            head += "<span height='15px' style='font-size:8;'>"+ linkDetail +"</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff;" +
                                    " border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; " +
                                    "border-bottom:1px solid #000;padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

                            reportHeader = head;
//                            get list of students
                            getStudents(academicYear, classId, className, section, examId,
                                    examName, sortBy);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString","select value_txt from app_setting where setting_name='print_logo' order by id desc limit 1");
                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Builds the summary table hd and opens tbldtl with the Roll No and Student Name header cells.
     * Subject headers are appended later by getSubjectName, which is why the header row is left
     * open.
     */
    private void getStudents(String acadYr, String classId, String className, String section,
                             String examId, String examName, String sortBy) {
        hd = "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>";
        hd += "<tr><td colspan='4' align='center' style='border:1px solid #CCC; font-size:14px; font-family:bold'><b>" + examName + "</b></td></tr>";
        hd += "<tr><td width='20%' style='border:1px solid #CCC'> Class : </td><td width='30%' style='border:1px solid #CCC'><b>" + className + "</b></td>";
        hd += "<td width='20%' style='border:1px solid #CCC'>Section :</td><td width='30%' style='border:1px solid #CCC'><b>" + section + "</b></td></tr>";
        hd += "</table>";
        tbldtl = "<table width='100%' style='border:1px solid; border-collapse:collapse;padding-top:1px; font-family:Times New Roman; font-size:12'>";
        tbldtl += "<tr align='center' height='25px' style='font-weight:bold; background-color: #CCC'><td width='10%'  style='border:1px solid #CCC'>Roll No</td>";
        tbldtl += "<td width='25%' style='border:1px solid #CCC'>Student Name</td>";
        // Class, and section only when section text is non-empty, narrow the student_acad query.
        // With an empty section the whole class is listed, ordered by the sortBy text.
        String sql = " and class_id='" + Site.escapeSql(classId) + "'";
        if(!section.isEmpty()) {
            sql += " and section='" + Site.escapeSql(section) + "'";
        }
        sql += " order by " + sortBy;
        String queryString = "select * from student_acad where acad_year='" + Site.escapeSql(acadYr) + "' " + sql;
        request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray studentsList = ob.getJSONArray("data");
                        if(studentsList.length()>0) {
                            for(int i=0; i<studentsList.length(); i++) {
                                JSONObject stdObject = studentsList.getJSONObject(i);
                                // Each row becomes a roll number and admission id pair. Only these
                                // two values are kept; names are fetched per student later.
                                students.add(new ModelStudent(stdObject.getString("roll_no"), stdObject.getString("adm_id")));
                            }
                            // The schedule is fetched only when at least one student exists. With
                            // no students the chain ends at showRecordNotFound.
                            getExamSchedule(acadYr, classId, examId);
                        } else {
                            showRecordNotFound();
                        }
                    } else {
                        showRecordNotFound();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRecordNotFound();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString",queryString);
                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Third step. It lists the exam_schedule rows for this exam, class and year, sets the column
     * width and expected subject count, and then requests each subject's short name.
     */
    private void getExamSchedule(String acad_year, String class_id, String exam_id) {
        String str = " and acad_year='" + Site.escapeSql(acad_year) + "' and class_id='" + Site.escapeSql(class_id) + "'";
        String sql = "select * from exam_schedule where exam_id='" + Site.escapeSql(exam_id) + "' " + str;
        request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray  datalist = ob.getJSONArray("data");
                        if(datalist.length()>0) {
                            // Integer division happens before the value is stored in the double.
                            // Four subjects give 65 / 5 = 13, stored as 13.0; three give 65 / 4 =
                            // 16. The extra share is for the Total column.
                            wdth = 65 / (datalist.length() + 1);
                            // Set before any subject request is sent, because subjectLookupDone
                            // compares count against it.
                            length = datalist.length();
                            for(int i=0; i<datalist.length(); i++) {
                                JSONObject jsonObject = datalist.getJSONObject(i);
                                String subject_id = jsonObject.getString("subject_id");
                                getSubjectName(subject_id);
                            }
                        } else {
                            showRecordNotFound();
                        }
                    } else {
                        showRecordNotFound();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString",sql);
                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Appends one header cell with the subject's short name. Every outcome, including an empty
     * result, a JSON error or a network error, still calls subjectLookupDone, so count reaches
     * length and the chain continues.
     */
    private void getSubjectName(String subject_id) {
        String sql = "select short_name from subject where id='"+ subject_id +"' order by id desc limit 1";
        request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray subjectArray = ob.getJSONArray("data");
                        if(subjectArray.length()>0) {
                            JSONObject object = subjectArray.getJSONObject(0);
                            String short_name = object.getString("short_name");
                            tbldtl += "<td style='border:1px solid #CCC' width='"+ wdth +"%'>"+ short_name +"</td>";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subjectLookupDone();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                subjectLookupDone();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString",sql);
                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
    /**
     * Looks up one student in adm and appends a row: roll number, full name, one empty cell per
     * subject and one for Total, matching the header's 2 + length + 1 columns. Like
     * getSubjectName, it reports completion on every outcome.
     */
    private void getStudentRecord(String stdId, String rollNo ) {
        String sql = "select * from adm where id='"+ stdId +"'";
        request = new StringRequest(
                Request.Method.POST,
                apiGetData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    boolean success = ob.getBoolean("success");
                    if (success) {
                        JSONArray studentArray = ob.getJSONArray("data");
                        if(studentArray.length()>0) {
                            for(int i=0; i<studentArray.length(); i++) {
                                JSONObject studentObject = studentArray.getJSONObject(i);
                                String first_name = studentObject.getString("first_name");
                                String middle_name = studentObject.getString("middle_name");
                                String last_name = studentObject.getString("last_name");
                                // Empty name parts are skipped with their space. First "A", middle
                                // "" and last "C" give "A C".
                                String stdName = first_name;
                                if(!middle_name.isEmpty()) {
                                    stdName += " " + middle_name;
                                }
                                if(!last_name.isEmpty()) {
                                    stdName += " " + last_name;
                                }
                                tbldtl += "<tr height='25px'><td style='border:1px solid #CCC'>"+ rollNo +"</td>";
                                tbldtl += "<td style='border:1px solid #CCC'>"+ stdName +"</td>";
                                for (int i1 = 0; i1 < length; i1++) {
                                    tbldtl += "<td style='border:1px solid #CCC'></td>";
                                }
                                tbldtl += "<td style='border:1px solid #CCC'></td>";
                                tbldtl += "</tr>";

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                studentRecordDone();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ResultProcessManagementActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                studentRecordDone();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("queryString",sql);
                return param;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Shared guard for the entry and form buttons. It shows a toast and returns false when either
     * spinner has no selected item.
     */
    private boolean classAndExamLoaded() {
        if (className.getSelectedItem() == null || examName.getSelectedItem() == null) {
            Toast.makeText(ResultProcessManagementActivity.this, "Class or exam list is not loaded.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Assumes popupDialog was assigned by the handler that began the chain. It closes the dialog
     * and toasts the not-found message.
     */
    private void showRecordNotFound() {
        popupDialog.dismissDialog();
        Toast.makeText(ResultProcessManagementActivity.this, "Sorry! record not found.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once per finished subject lookup. When count equals length, for example on the third of
     * three, it closes the header row with the Total cell, resets count to 0 for the student
     * phase, and sends one getStudentRecord per stored student.
     */
    private void subjectLookupDone() {
        count++;
        if(count==length) {
            tbldtl += "<td style='border:1px solid #CCC' width='"+ wdth +"%'>Total</td></tr>";
            count = 0;
            for (int i=0; i<students.size(); i++) {
                getStudentRecord(students.get(i).getAdmId(), students.get(i).getRollNo());
            }
        }
    }

    /**
     * Runs once per finished student lookup. When count equals the number of students, it closes
     * the table, joins reportHeader, hd, a line break and tbldtl into one document, and opens the
     * viewer without a process extra.
     */
    private void studentRecordDone() {
        count++;
        if(count==students.size()) {
            popupDialog.dismissDialog();
            tbldtl += "</table>";
            String _htmldoc = reportHeader + hd + "<br />" + tbldtl;
            Site.HTML_CONTENT[0] = _htmldoc;
            Intent intent = new Intent(ResultProcessManagementActivity.this, HtmlViewerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Full-size marksheet footer: three signature cells for guardian, class teacher and principal
     * at 20%, 60% and 20% width, font size 14.
     */
    private String getMarksheetFooter() {
        String _footer = "";
//        only signature
        _footer += "<table width='100%' style='margin-bottom:0px; font-size:14' align ='center'><tr><td width='20%'" +
                " align ='center'>____________________</br>Guardian Signature</td><td width='60%' align ='center'>" +
                "_______________</br>Class Teacher</td><td width='20%' align ='center'>" +
                "___________</br>Principal</td></tr></table>";
        return _footer;
    }

    /**
     * Same three signature cells for the A5 marksheet, at font size 10 with a 10px top margin.
     */
    private String getMarksheetFooterA5() {
        String _footer = "";
//        only signature
        _footer += "<table width='100%' style='margin-top:10px; font-size:10' align ='center'><tr><td width='20%'" +
                " align ='center'>____________________</br>Guardian Signature</td><td width='60%' align ='center'>" +
                "_______________</br>Class Teacher</td><td width='20%' align ='center'>" +
                "___________</br>Principal</td></tr></table>";
        return _footer;
    }


}
