/*
 * Lets a mark sheet be generated for one student. The student's admission id, name and class name
 * arrive as Intent extras, and the exam spinner is filled from the exam list. Exam and class names
 * are turned into ids by POST lookups whose answers land in TextViews. Generate checks that an
 * exam id has arrived, then starts Marksheetreport with all these values. Requests go through the
 * MySingleton queue, and every failure shows the same toast.
 */
package com.example.adminschool.marksheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.reportcard.Marksheetreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Marksheet extends AppCompatActivity {

    /**
     * The exam list, exam id and class id lookups all use the first configured server.
     */
    private static final String apiExamList = Server.project_server[0] + "api/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0] + "api/Exam/getExamId.php";
    private static final String apiClassId = Server.project_server[0] + "api/Class/getClassId.php";

    Spinner examName;
    TextView stdName, mainExamId, classId;
    RadioGroup radioGroup;
    Button btnGenerate;
    /**
     * Intent extras kept for the report; any missing one is null.
     */
    String adm_id, std_name, class_name;
    /**
     * One listener serves every request: a failure only shows a toast and leaves the affected
     * field as it was.
     */
    private final Response.ErrorListener failed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(Marksheet.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marksheet);

        Intent intent = getIntent();
        // A missing extra gives null, which the line below prints as "null", for example "Name
        // [12] null".
        adm_id = intent.getStringExtra("adm_id");
        std_name = intent.getStringExtra("std_name");
        class_name = intent.getStringExtra("class_name");

        stdName = findViewById(R.id.stdName);
        examName = findViewById(R.id.examName);
        mainExamId = findViewById(R.id.mainExamId);
        classId = findViewById(R.id.classId);
        radioGroup = findViewById(R.id.radioGroup);
        btnGenerate = findViewById(R.id.btnGenerate);

        stdName.setText(std_name + " [" + adm_id + "] " + class_name);
        // the one report screen serves the mark sheet and the grade sheet alike
        radioGroup.check(R.id.radio_marksheet);

        // Both requests are asynchronous and may answer in either order; classId stays empty until
        // its lookup succeeds.
        getExamList();
        getId(apiClassId, "class_name", class_name, "class_id", classId);

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty exam id means no lookup has succeeded since the last exam was selected,
                // because each selection clears it. The class id is not checked and is sent as it
                // stands.
                if (mainExamId.getText().toString().isEmpty()) {
                    Toast.makeText(Marksheet.this, "Select the exam.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // the report reads the student's name as student_name
                Intent report = new Intent(Marksheet.this, Marksheetreport.class);
                report.putExtra("adm_id", adm_id);
                report.putExtra("student_name", std_name);
                report.putExtra("class_name", class_name);
                report.putExtra("class_id", classId.getText().toString());
                report.putExtra("exam_id", mainExamId.getText().toString());
                // The spinner's selected name travels with its id; a name is selected whenever an
                // exam id is set.
                report.putExtra("exam_name", examName.getSelectedItem().toString());
                startActivity(report);
            }
        });
    }

    private void getExamList() {
        // Filled once, from the response. The spinner holds names only, and ids are fetched on
        // selection.
        final ArrayList<String> exam_name_list = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, apiExamList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    if (ob.getBoolean("success")) {
                        JSONArray examArray = ob.getJSONArray("exams");
                        for (int i = 0; i < examArray.length(); i++) {
                            exam_name_list.add(examArray.getJSONObject(i).getString("exam_name"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(Marksheet.this, android.R.layout.simple_spinner_item, exam_name_list);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting the adapter makes the spinner select the first exam and call
                        // onItemSelected, so its id is looked up without a tap.
                        examName.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, failed);
        MySingleton.getInstance(Marksheet.this).addToRequestQueue(request);

        // Attached right after queuing, before any response can set the adapter, so the first
        // selection is caught.
        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cleared first so Generate stays blocked until the id for this exam arrives.
                mainExamId.setText("");
                getId(apiGetExamId, "exam_name", adapterView.getItemAtPosition(i).toString(), "exam_id", mainExamId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //looks up the id of a name and shows it in the (hidden) field
    private void getId(String url, final String param, final String name, final String key, final TextView field) {
        // Example: getId(apiClassId, "class_name", "Ten", "class_id", classId) posts
        // class_name=Ten and, on success, writes the response's class_id into classId.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    // On success false or a parse error, the field keeps its earlier text.
                    if (ob.getBoolean("success")) {
                        field.setText(ob.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, failed) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The name is sent as the only form field.
                Map<String, String> params = new HashMap<>();
                params.put(param, name);
                return params;
            }
        };
        MySingleton.getInstance(Marksheet.this).addToRequestQueue(request);
    }
}
