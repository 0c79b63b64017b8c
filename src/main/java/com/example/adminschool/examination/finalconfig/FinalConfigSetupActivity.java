/*
 * An Android screen that lists final-config rows (a class, an exam and a percentage) for an
 * academic year, with options to add, edit, delete and print them. onCreate starts three lookups:
 * the current year, the class names and the exam names. Choosing a class or exam sends one more
 * request that turns the name into an id and writes it into the hidden id fields. The text
 * watchers on the year and id fields reload the list once all three are filled. Printing runs a
 * chain (getReportHeader, then getPrintLogo, then gridToHtml) that passes its parts through static
 * string fields and hands the finished HTML to HtmlViewerActivity through Site.HTML_CONTENT.
 */
package com.example.adminschool.examination.finalconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.example.adminschool.examination.classwisesubjectsetup.ClassWiseSubjectSetupFromPopupWindow;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;
import com.example.adminschool.viewer.HtmlViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single popupDialog field is reassigned by several paths that show a progress dialog, and the
 * network callbacks dismiss whichever dialog it points to at that moment.
 */
public class FinalConfigSetupActivity extends AppCompatActivity
{
    /**
     * classId and examId are filled only by server lookups triggered from the spinners, and each
     * change to them, or to acadYear, may start a list reload through the watchers set up in
     * onCreate.
     */
    private EditText acadYear, classId, examId, per;
    private Spinner className, examName;
    private Button btnAdd, btnPrint, btnClose;
    private ImageButton btnSearch;
    private ListView finalConfigList;
    private PopupDialog popupDialog;
    /**
     * Holds the Add button, found through the window's decor view, so the context menu's edit
     * action has a view to anchor its popup to.
     */
    private View context;

    private int length = 0, count = 0;

    /**
     * Every endpoint is built by prefixing Server.project_server[0], and all of them are called
     * with POST.
     */
    private static final String apiCurAcadYear = Server.project_server[0] + "api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";

    private static final String apiExamList = Server.project_server[0] + "api/Exam/list.php";
    private static final String apiGetExamId = Server.project_server[0] + "api/Exam/getExamId.php";

    private static final String apiFinalConfigList = Server.project_server[0] + "api/finalc/list.php";
    private static final String apiFinalConfigListDelete = Server.project_server[0] + "api/finalc/delete.php";

    /**
     * queue and request are shared by the print chain: getReportHeader creates the queue and
     * getPrintLogo adds to that same queue.
     */
    private RequestQueue queue;
    private StringRequest request;
    private static final String apiGetData = Server.project_server[0] + "includes/getData.php";
    /**
     * These static strings carry report pieces from one chained callback to the next, so they are
     * shared by every instance of this activity and keep their last values between prints.
     */
    private static String fontsize = "", printLogo = "", head = "", logopath = "", tbl = "", reportHd = "", preport = "", reportHeader = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_final_config_setup);

        // Looks up the Add button through the decor view; the result is the same view that btnAdd
        // receives below.
        context = getWindow().getDecorView().findViewById(R.id.btnAdd);
        acadYear = findViewById(R.id.acadYear);
        classId = findViewById(R.id.classId);
        className = findViewById(R.id.className);
        examId = findViewById(R.id.examId);
        examName = findViewById(R.id.examName);
        per = findViewById(R.id.percentage);
        btnAdd = findViewById(R.id.btnAdd);
        btnPrint = findViewById(R.id.btnPrint);
        btnClose = findViewById(R.id.btnClose);
        btnSearch = findViewById(R.id.btnSearch);

        finalConfigList = findViewById(R.id.finalConfigList);

        // These three requests run at the same time and their responses can arrive in any order;
        // only the year lookup shows a progress dialog.
        getCurAcadYear();
        getClassList();
        // The empty selection string means no exam is chosen on purpose, so the spinner keeps
        // whatever the adapter selects first.
        getExamList(this, examName, examId, "");

        // The same watcher body is attached to acadYear, classId and examId, so whichever of the
        // three is filled last starts the first list load; for example, if the year arrives after
        // both ids, this watcher does the load.
        acadYear.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String pAcadYear = acadYear.getText().toString();
                // The percentage field is read as well and sent as-is, even when it is empty; it
                // is not part of the check below.
                String pClassId = classId.getText().toString(), pExamId = examId.getText().toString(), pPer = per.getText().toString();

                // Returns without a request until year, class id and exam id all hold text,
                // because the list query needs all three.
                if(pAcadYear.isEmpty() || pClassId.isEmpty() || pExamId.isEmpty())
                {
                    return;
                }
                loadFinalConfigList(pAcadYear, pClassId, pExamId, pPer);
            }
        });

        // Fires each time a class lookup writes a new id, so changing the class spinner reloads
        // the list for the new class.
        classId.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String pAcadYear = acadYear.getText().toString();
                String pClassId = classId.getText().toString(), pExamId = examId.getText().toString(), pPer = per.getText().toString();

                if(pAcadYear.isEmpty() || pClassId.isEmpty() || pExamId.isEmpty())
                {
                    return;
                }
                loadFinalConfigList(pAcadYear, pClassId, pExamId, pPer);
            }
        });

        // Fires when the exam lookup writes a new id, so a new exam choice refreshes the list the
        // same way.
        examId.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String pAcadYear = acadYear.getText().toString();
                String pClassId = classId.getText().toString(), pExamId = examId.getText().toString(), pPer = per.getText().toString();

                if(pAcadYear.isEmpty() || pClassId.isEmpty() || pExamId.isEmpty())
                {
                    return;
                }
                loadFinalConfigList(pAcadYear, pClassId, pExamId, pPer);
            }
        });

        // Unlike the watchers, Search sends the current field values with no emptiness check; the
        // delete path also uses it to refresh the list.
        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String pAcadYear = acadYear.getText().toString();
                String pClassId = classId.getText().toString(), pExamId = examId.getText().toString(), pPer = per.getText().toString();

                loadFinalConfigList(pAcadYear, pClassId, pExamId, pPer);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A spinner has no selected item until its list response arrives or when the
                // server returns no rows; without this check, getSelectedItem().toString() would
                // throw a NullPointerException.
                if(className.getSelectedItem() == null || examName.getSelectedItem() == null)
                {
                    Toast.makeText(FinalConfigSetupActivity.this, "Class or exam list is not loaded.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup reads its input from the shared Site arrays; an empty id and
                // percentage are passed here, whereas the edit path fills them from the chosen
                // row.
                Site.id[0] = "";
                Site.acadYear[0] = acadYear.getText().toString();
                Site.classId[0] = classId.getText().toString();
                Site.className[0] = className.getSelectedItem().toString();
                Site.examId[0] = examId.getText().toString();
                Site.examName[0] = examName.getSelectedItem().toString();
                Site.percentage[0] = "";

                new FinalConfigSetupFromPopupWindow().showPopupWindow(view);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The progress dialog opened here stays up until the last step of the print chain,
                // or until a failure in one of its steps dismisses it.
                popupDialog = PopupDialog.getInstance(FinalConfigSetupActivity.this);
                popupDialog.getInstance(FinalConfigSetupActivity.this)
                        .setStyle(Styles.PROGRESS)
                        .setProgressDialogTint(0)
                        .setCancelable(false)
                        .showDialog();

                // reportHd is placed between the organisation header and the table in the final
                // HTML.
                reportHd = "<br />";
                getReportHeader("Final Config List");
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    /*
     * Fetches the current academic year from the server and sets it in the acad year field.
     * */
    private void getCurAcadYear()
    {
        popupDialog = PopupDialog.getInstance(this);
        popupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCurAcadYear, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The dialog is dismissed before parsing, so a malformed response cannot leave it
                // open.
                popupDialog.dismissDialog();
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getBoolean("success"))
                    {
                        String pAcadYear = jsonObject.getString("acadyear");
                        // Setting the text fires the acadYear watcher, which loads the list right
                        // away if the class and exam ids are already present.
                        acadYear.setText(pAcadYear);

                        // The year is also stored in Site.acadYear so other screens that read the
                        // shared arrays see it.
                        Site.acadYear[0] = pAcadYear;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                popupDialog.dismissDialog();
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    /*
     * Loads the class names into the class spinner. When a class is selected, its class id is fetched
     * and set in the class id field.
     * */
    private void getClassList()
    {
        // A new list is made on each call, so names from an earlier load are never mixed in.
        final ArrayList<String> class_name_list = new ArrayList<String>();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassList, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("class");

                        // An empty class array removes the adapter, which leaves the spinner with
                        // no selected item; Add then refuses to open its popup.
                        if(jsonArray.length() > 0)
                        {
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String pClassName = object.getString("class_name");
                                class_name_list.add(pClassName);
                            }

                            // Giving a spinner a non-empty adapter normally selects position 0 and
                            // fires onItemSelected, which starts the class id lookup for the first
                            // name.
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(FinalConfigSetupActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            className.setAdapter(arrayAdapter);
                        }
                        else
                        {
                            className.setAdapter(null);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);

        // The listener is attached right after the request is queued, before the response can
        // arrive, so the automatic first selection is not missed.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The name goes into the shared Site.className, and getParams below reads that
                // shared value when Volley builds the request body, not a copy taken here.
                Site.className[0] = adapterView.getItemAtPosition(i).toString();

                // to get class id of the selected class name
                if(!Site.className[0].isEmpty())
                {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetClassId, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                JSONObject object = new JSONObject(response);

                                if(object.getBoolean("success"))
                                {
                                    String pClassId = object.getString("class_id");
                                    // Writing the id fires the classId watcher, which may reload
                                    // the list.
                                    classId.setText(pClassId);

                                    Site.classId[0] = pClassId;
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError
                        {
                            Map<String, String> params = new HashMap<>();
                            params.put("class_name", Site.className[0]);

                            return params;
                        }
                    };
                    // Each selection creates a new Volley queue just for this one request.
                    Volley.newRequestQueue(FinalConfigSetupActivity.this).add(stringRequest);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    /*
     * Loads the exam names into the exam spinner and selects the given one. When an exam is selected, its exam id is fetched
     * and set in the exam id field.
     * */
    static void getExamList(final Context context, final Spinner examName, final EditText examId, final String selected)
    {
        final ArrayList<String> exam_name_list = new ArrayList<String>();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiExamList, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success"))
                    {
                        // The exam names are read from the "exams" array in the same order the
                        // server returns them.
                        JSONArray jsonArray = jsonObject.getJSONArray("exams");

                        if(jsonArray.length() > 0)
                        {
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String pExamName = object.getString("exam_name");
                                exam_name_list.add(pExamName);
                            }

                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, exam_name_list);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            examName.setAdapter(arrayAdapter);
                            // The given name is applied only after the adapter holds the loaded
                            // names, because before that there is nothing to select.
                            ClassWiseSubjectSetupFromPopupWindow.selectValue(examName, selected);
                        }
                        else
                        {
                            // When no exams are returned the adapter is removed, so the spinner
                            // has no selection and no exam id lookup follows.
                            examName.setAdapter(null);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);

        examName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // As with classes, the request parameters read Site.examName[0] when the request
                // is sent, so a later selection overwrites what a pending request would send.
                Site.examName[0] = adapterView.getItemAtPosition(i).toString();

                //to get exam id of the selected exam name
                if(!Site.examName[0].isEmpty())
                {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetExamId, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                JSONObject object = new JSONObject(response);

                                if(object.getBoolean("success"))
                                {
                                    String pExamId = object.getString("exam_id");
                                    // In this activity, writing the exam id fires the examId
                                    // watcher and may reload the list.
                                    examId.setText(pExamId);

                                    Site.examId[0] = pExamId;
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            Toast.makeText(context, "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError
                        {
                            Map<String, String> params = new HashMap<>();
                            params.put("exam_name", Site.examName[0]);

                            return params;
                        }
                    };
                    // The queue is created from the caller's context, so the request is tied to
                    // the screen that called this method.
                    Volley.newRequestQueue(context).add(stringRequest);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    /*
     * Loads the final config rows for the given academic year, class, exam and percentage into the list view.
     * */
    private void loadFinalConfigList(final String paAcadYear, final String pClassId, final String pExamId, final String pPercentage)
    {
        // A fresh list is built for each call, so earlier results never remain in the new adapter.
        final ArrayList<ModelFinalConfigSetupList> finalConfigSetupLists = new ArrayList<ModelFinalConfigSetupList>();
        finalConfigSetupLists.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFinalConfigList, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getBoolean("success"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("finalconfigs");
                        if(jsonArray.length() > 0)
                        {
                            // Each JSON row becomes one ModelFinalConfigSetupList, in the server's
                            // order, so a row's list position matches its index in the array.
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String pId = object.getString("id");
                                String pClassId = object.getString("class_id");
                                String pClassName = object.getString("class_name");
                                String pExamId = object.getString("exam_id");
                                String pExamName = object.getString("exam_name");
                                String pPer = object.getString("per");

                                finalConfigSetupLists.add(new ModelFinalConfigSetupList(pId, pClassId, pClassName, pExamId, pExamName, pPer));
                            }
                            FinalConfigSetupListAdapter adapter = new FinalConfigSetupListAdapter(FinalConfigSetupActivity.this, finalConfigSetupLists);
                            // Registering the list for a context menu is what lets a long press
                            // open onCreateContextMenu and later onContextItemSelected.
                            finalConfigList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            finalConfigList.setAdapter(adapter);
                            registerForContextMenu(finalConfigList);
                        }
                        else
                        {
                            // An empty result removes the adapter, which also leaves nothing for
                            // the print table.
                            finalConfigList.setAdapter(null); // no rows: clear the list view
                        }

                        // Dismisses the progress dialog that the delete path leaves open while the
                        // list is refreshed.
                        popupDialog.dismissDialog();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                popupDialog.dismissDialog();
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("acad_year", paAcadYear);
                params.put("class_id", pClassId);
                params.put("exam_id", pExamId);
                // The percentage is sent as typed, so an empty field is sent as an empty string.
                params.put("per", pPercentage);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /*
     * Context menu shown on long click of a list row, offering edit and delete.
     * */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Uses the bill_detail_options menu, and the handler below acts only on its edit and
        // delete item ids.
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        // The position comes from AdapterContextMenuInfo, which the ListView supplies because it
        // was registered with registerForContextMenu.
        int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
        // Both actions start with the progress dialog; edit closes it at once, while delete leaves
        // it open for the delete callbacks.
        popupDialog = PopupDialog.getInstance(FinalConfigSetupActivity.this);
        popupDialog.getInstance(FinalConfigSetupActivity.this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // getViewByPosition returns a row view even for a row scrolled off screen, so the field
        // lookups below work for any position.
        View v = FinalConfigSetupActivity.this.getViewByPosition(position, finalConfigList); //row view of the clicked position
        View SelectedRow = (View)v.getParent();

        // read the fields of the selected row
        TextView idView = (TextView) v.findViewById(R.id.id);
        TextView classIdView = (TextView) v.findViewById(R.id.classId);
        TextView classNameView = (TextView) v.findViewById(R.id.className);
        TextView examIdView = (TextView) v.findViewById(R.id.examId);
        TextView examNameView = (TextView) v.findViewById(R.id.examName);
        TextView perView = (TextView) v.findViewById(R.id.percentage);

        // The row's values are copied into the shared Site arrays for the edit popup to read; the
        // year comes from the screen field because the rows do not carry it.
        Site.id[0] = idView.getText().toString();
        Site.acadYear[0] = acadYear.getText().toString();
        Site.classId[0] = classIdView.getText().toString();
        Site.className[0] = classNameView.getText().toString();
        Site.examId[0] = examIdView.getText().toString();
        Site.examName[0] = examNameView.getText().toString();
        Site.percentage[0] = perView.getText().toString();

        // The delete payload is one JSON object holding id, class_id, exam_id and per, and it is
        // sent to the server as a single form field.
        if(menuItem.getItemId() == R.id.delete)
        {
            try
            {
                JSONObject object = new JSONObject();
                object.put("id", idView.getText().toString());
                object.put("class_id", classIdView.getText().toString());
                object.put("exam_id", examIdView.getText().toString());
                object.put("per", perView.getText().toString());
                delete(object.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        else if(menuItem.getItemId() == R.id.edit)
        {
            popupDialog.dismissDialog();
            // The stored Add button view anchors the popup because the menu item has no view of
            // its own.
            new FinalConfigSetupFromPopupWindow().showPopupWindow(context);
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Sends one delete request; a reported success refreshes the list through the Search button
     * using the current field values.
     */
    private void delete(final String finalconfigs)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiFinalConfigListDelete, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    popupDialog.dismissDialog();
                    // When success is false the list is not refreshed and no message is shown;
                    // only the dialog is dismissed.
                    if(jsonObject.getBoolean("success"))
                    {
                        btnSearch.callOnClick();
                    }
                }
                catch (JSONException e)
                {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                popupDialog.dismissDialog();
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("finalconfigs", finalconfigs);

                return params;
            }
        };
        Volley.newRequestQueue(FinalConfigSetupActivity.this).add(stringRequest);
    }

    //get report header
    private void getReportHeader(final String reportName)
    {
        queue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //This line of code will be executed when the server respond with the data in JSon format
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() > 0)
                        {
                            // Only the first row is used, because the query asks for the newest
                            // matching setting.
                            JSONObject object = jsonArray.getJSONObject(0);

                            // If no row comes back, fontsize keeps the value left by an earlier
                            // print, or its initial empty string.
                            fontsize = object.getString("value_txt");
                        }
                        getPrintLogo(reportName);
                    }
                    else
                    {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                popupDialog.dismissDialog();
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                // The SQL text is sent as a parameter, and getData.php returns the result rows
                // under "data".
                String str = "select value_txt from app_setting where setting_name=\'admit_card_header_fontsize\' order by id desc limit 1";
                params.put("queryString", str);

                return params;
            }
        };
        queue.add(request);
        // The cache is cleared after each request so that a later print does not get a stored
        // response.
        queue.getCache().clear();
    }

    /**
     * Second step: it reads the print_logo setting and builds the HTML header; it adds to queue,
     * which only getReportHeader assigns, so it must run after that method.
     */
    private void getPrintLogo(final String reportName)
    {
        request = new StringRequest(Request.Method.POST, apiGetData, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                //This line of code will be executed when the server respond with the data in JSon format
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("success"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Reset before reading, so a missing setting means no logo rather than the
                        // value from the previous print.
                        printLogo = "";
                        if(jsonArray.length() > 0)
                        {
                            JSONObject object = jsonArray.getJSONObject(0);
                            printLogo = object.getString("value_txt");
                        }

                            logopath = Server.project_server[0] + "resources/images/logo.png";

                            head = "";

                            head += "<table width='100%' border='0px' align='center'><tr> ";
                            // Only the exact value "1" shows the logo; any other value, or no row,
                            // gives an empty cell of the same 50px height so the title stays in
                            // place.
                            if(printLogo.equals("1")) {
                                head += "<td width='15%' align='right'>" +
                                        "<img src='" + logopath + "' style='height:50px; width:50px' />" +
                                        "</td>";
                            } else {
                                head += "<td width='15%' align='right' style='height:50px'></td>";
                            }
                            head += "<td width='70%' align='center' style='border-bottom:1px solid black'>";
                            // fontsize is inserted into the CSS as-is, so an empty setting
                            // produces "font-size:" with no value.
                            head += "<span height='40px' style='font-family: Arial Narrow; font-size:" + fontsize + "'><b>" + Site.orgName[0] + "</b></span><br />";
                            head += "<span height='15px' style='font-size:12'>" + Site.orgAddress[0] + "</span><br />";

                            // The contact line joins whichever values are present: a phone only
                            // gives "Contact No.: X", both give "Contact No.: X, Email: Y", an
                            // email only gives "Email: Y", and neither gives an empty span.
                            String contact = "";
                            if(!Site.orgContactNo[0].isEmpty())
                                contact = "Contact No.: " + Site.orgContactNo[0];

                            if(!Site.orgEmail[0].isEmpty())
                            {
                                if(contact.isEmpty())
                                    contact = "Email: " + Site.orgEmail[0];
                                else
                                    contact += ", Email: " + Site.orgEmail[0];
                            }
                            head += "<span height='15px' style='font-size:8;'>" + contact + "</span><br /></td>";
                            head += "<td width='15%' align='right'></td></tr></table>";

                            // The report name appears as a white-on-black label under the
                            // organisation block.
                            head += "<div align='center' width='100%'><div style='margin-bottom:2px'" +
                                    "><label style='font-family: Bodoni MT Black; font-weight:bold;background-color:#000; color:#fff; " +
                                    "border-top:1px solid #000;border-left:1px solid #000;border-right:1px solid #000; border-bottom:1px solid #000;" +
                                    "padding:2px;border-radius:3px;'> " + reportName + "</label></div></div>";

                            // Stored in reportHeader because gridToHtml reads the header from this
                            // field, not from a parameter.
                            reportHeader = head;

                            gridToHtml();
                    }
                    else
                    {
                        popupDialog.dismissDialog();
                    }
                } catch (JSONException e) {
                    popupDialog.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                popupDialog.dismissDialog();
                Toast.makeText(FinalConfigSetupActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                String str = "select value_txt from app_setting where setting_name=\'print_logo\' order by id desc limit 1";
                params.put("queryString", str);

                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Last step: it builds the table from the row views on screen rather than from model objects,
     * so it prints what the adapter displays, then opens the viewer.
     */
    private void gridToHtml()
    {
        tbl = "";
        tbl += "<table width='100%' border='1' align='center' style='border:1px solid; border-collapse:collapse; font-family:Arial Narrow;  font-size:12;'>";
        // Iterates over every adapter row, including rows scrolled off screen, through
        // getViewByPosition.
        for(int i = 0; i < finalConfigList.getCount(); i++)
        {
            View v = getViewByPosition(i, finalConfigList);

            TextView idView = (TextView) v.findViewById(R.id.id);
            TextView classNameView = (TextView) v.findViewById(R.id.className);
            TextView examNameView = (TextView) v.findViewById(R.id.examName);
            TextView perView = (TextView) v.findViewById(R.id.percentage);

            if(i == 0)
            {
                tbl += "<tr>";
                // Column widths are percentages of the list width, using integer division: an exam
                // column 240 px wide in an 800 px list gives 240*100/800 = 30%.
                tbl += "<th style='border:1px solid #CCC' width='" + (examNameView.getWidth() * 100 / finalConfigList.getWidth()) + "%' align='center'>" + "Exam Name" + "</th>";
                tbl += "<th style='border:1px solid #CCC' width='" + (perView.getWidth() * 100 / finalConfigList.getWidth()) + "%' align='center'>" + "Per" + "</th>";
                tbl += "</tr>";

                tbl += "<tr>";
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + examNameView.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + perView.getText().toString() + "</td>";
                tbl += "</tr>";
            }
            else if(i > 0)
            {
                // Rows after the first add their exam name and percentage cells without repeating
                // the header.
                tbl += "<td style='border:1px solid #CCC' align ='left'>" + examNameView.getText().toString() + "</td>";
                tbl += "<td style='border:1px solid #CCC' align ='right'>" + perView.getText().toString() + "</td>";
                tbl += "</tr>";
            }
        }
        // With no rows, the table is only its opening and closing tags.
        tbl += "</table>";
        // The final document is the header, then the line break, then the table.
        preport = reportHeader + reportHd + tbl;

        popupDialog.dismissDialog();
        // The HTML is passed through the shared Site.HTML_CONTENT array rather than the intent;
        // only the "process" label travels as an extra.
        Site.HTML_CONTENT[0] = preport;

        Intent htmlViewer = new Intent(FinalConfigSetupActivity.this, HtmlViewerActivity.class);
        htmlViewer.putExtra("process", "GPA Ledger");
        startActivity(htmlViewer);
    }

    //Returns the row view at the given position; rows off screen are built from the adapter
    public View getViewByPosition(int position, ListView listView)
    {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Example: if row 5 is the first visible row and 4 children are shown, the visible range
        // is rows 5 to 8.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            // Passing null as convertView makes the adapter create a new view bound to that row's
            // data, separate from the list's own children.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            // Continuing the example, position 7 maps to child index 7 - 5 = 2.
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
