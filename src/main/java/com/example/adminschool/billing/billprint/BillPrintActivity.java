/*
 * Runs a chain of Volley POSTs: the current academic year comes first, then the class list fills
 * the spinner, and picking a class passes the year and class to the parent's getBilledMonthName.
 * Pressing Print fetches the class's billed students and walks them one at a time. printStudent
 * fills the parent's form and clicks its btnPrint, and the walk moves on only when showBills is
 * called: it appends that HTML, advances the index, and either prints the next student or hands
 * all the HTML to the parent. students, student and classBills hold the walk's state, and each new
 * fetch resets them.
 */
package com.example.adminschool.billing.billprint;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Class-wise bill print: the class and a billed month are picked (as in BillGenerateActivity), then each
// student billed for that month gets a "MEMORY BILL", made by the individual print (IndBilPrintActivity)
// from the student's fields on the form; all the bills show together.
public class BillPrintActivity extends IndBilPrintActivity {
    /**
     * All three endpoints share the base URL in Server.project_server[0]; apiGetData takes SQL
     * text in its queryString field.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";

    Spinner classNameList;
    /**
     * Rows from the last getStudents call, each with adm_id, std_name, roll_no, section and
     * address_permanent as printStudent reads them.
     */
    private JSONArray students = new JSONArray();
    /**
     * Index in students of the bill now printing; showBills advances it.
     */
    private int student = 0;
    /**
     * HTML of the bills printed so far in the current class run.
     */
    private String classBills = "";

    /**
     * Shared by all three requests; it only shows a toast, so the chain stops at the step that
     * failed.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(BillPrintActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
        }
    };

    // the individual print's form, with the class picker and the class-wise Print button
    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout id is passed is replaced by activity_bill_print, so any setContentView
        // call, the parent's included, inflates this layout.
        super.setContentView(R.layout.activity_bill_print);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNameList = findViewById(R.id.class_name);

        // Starts the load chain: year, then class list, then billed months on each class
        // selection.
        getCurAcadYear();

        findViewById(R.id.buttonPrintBill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStudents();
            }
        });
    }

    // the individual print asks for its student's months at start; here they come with the class picked
    @Override
    protected void getBilledMonthName(String acad_year, String class_id, String adm_id) {
        // A call with a null class_id goes no further; the spinner listener calls again with the
        // class id text, which is never null, and an empty adm_id.
        if (class_id != null) {
            super.getBilledMonthName(acad_year, class_id, adm_id);
        }
    }

    private void getCurAcadYear() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When success is false the chain stops without a message; getClassList runs
                    // only once the year is on the form, because the month lookup reads acadYear.
                    if (jsonObject.getBoolean("success")) {
                        acadYear.setText(jsonObject.getString("acadyear"));
                        getClassList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
        queue.add(request);
    }

    private void getClassList() {
        // Parallel lists: index i of each refers to the same class, and the spinner position
        // indexes both.
        final ArrayList<String> class_name_list = new ArrayList<String>();
        final ArrayList<String> class_id_list = new ArrayList<String>();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray classArray = jsonObject.getJSONArray("class");
                        for (int i = 0; i < classArray.length(); i++) {
                            class_name_list.add(classArray.getJSONObject(i).getString("class_name"));
                            class_id_list.add(classArray.getJSONObject(i).getString("id"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(BillPrintActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        classNameList.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
        queue.add(request);

        // Attached at once, before the response fills the lists; a selection can only exist once
        // the adapter is built from class_name_list, so both lists hold that position by then.
        classNameList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // classId and className are the parent's form fields; the month lookup and later
                // getStudents read the year and class back from them.
                classId.setText(class_id_list.get(position));
                className.setText(class_name_list.get(position));
                getBilledMonthName(acadYear.getText().toString(), classId.getText().toString(), "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // the students with a claim bill of the class for the month picked
    private void getStudents() {
        // Picks each student once (distinct) who has a bill with bill_type_id 1 for the year,
        // class and month on the form, with the year matched again on student_acad. nullif makes
        // empty middle or last names NULL, so concat_ws skips them instead of leaving double
        // spaces. Rows sort by section, then by roll number as a number (roll_no+0, so '10' comes
        // after '9'), then by admission id.
        final String queryString = "select distinct b.adm_id, concat_ws(' ', a.first_name, nullif(a.middle_name,''), nullif(a.last_name,'')) std_name,"
                + " a.address_permanent, s.roll_no, s.section from bill b join adm a on a.id=b.adm_id"
                + " join student_acad s on s.adm_id=b.adm_id and s.acad_year=b.acad_year"
                + " where b.bill_type_id=1 and b.acad_year='" + acadYear.getText() + "' and b.class_id='" + classId.getText() + "'"
                + " and b.month_id='" + monthId.getText() + "' order by s.section, s.roll_no+0, b.adm_id";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        students = jsonObject.getJSONArray("data");
                        // Reset before the walk, so a second Print does not add to the previous
                        // run's bills.
                        student = 0;
                        classBills = "";
                        // With no students the parent's billNotFound runs and nothing prints.
                        if (students.length() > 0) {
                            printStudent();
                        } else {
                            billNotFound();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryString", queryString);
                return params;
            }
        };
        queue.add(request);
    }

    // the individual print of one student: the student's fields on the form, then its Print
    private void printStudent() {
        // optJSONObject would give null past the end, but both callers pass only indexes below
        // students.length().
        JSONObject s = students.optJSONObject(student);
        admId.setText(s.optString("adm_id"));
        stdName.setText(s.optString("std_name"));
        rollNo.setText(s.optString("roll_no"));
        section.setText(s.optString("section"));
        address.setText(s.optString("address_permanent"));
        // performClick runs the parent's print listener on the form just filled, as a tap would.
        btnPrint.performClick();
    }

    // each student's bill comes here; the next student follows, and after the last all the bills show
    @Override
    protected void showBills(String html) {
        // For three students the calls go printStudent(0), showBills, printStudent(1), showBills,
        // printStudent(2), showBills, and only that last call, with student now 3, hands all three
        // bills to super.showBills.
        classBills += html;
        student++;
        if (student < students.length()) {
            printStudent();
        } else {
            super.showBills(classBills);
        }
    }
}
