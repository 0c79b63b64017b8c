/*
 * Shows a filterable list of homework records fetched from the school server and lets the user
 * add, edit or delete them. onCreate wires the views, fills the header and today's date, and
 * starts Volley requests that fill the class and teacher spinners. Choosing a spinner entry posts
 * its text to a lookup endpoint and writes the returned id into txtClassId or txtTeacherId. The
 * search button sends year, date and those ids to the list endpoint and rebuilds the ListView from
 * the JSON reply. Long-pressing a row opens a context menu: delete posts the row id and then
 * re-runs the search, while edit copies the row into the static Site arrays and opens
 * HomeworkSetupFormWindow.
 */
package com.example.adminschool.homework;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers every reply listener below on the main thread, which is why those listeners can
 * update views directly.
 */
public class HomeworkActivity extends AppCompatActivity {
    /**
     * Endpoint URLs are built once, when the class loads, by prefixing the first entry of
     * Server.project_server; changing that entry later does not change these strings.
     */
    private static final String apiHomework = Server.project_server[0] + "api/homework/homeworklist.php";
    /**
     * The class and staff endpoints are public, so other classes can reach them through
     * HomeworkActivity.
     */
    public static final String apiClass = Server.project_server[0] + "api/Class/classname.php";
    public static final String apiClassId = Server.project_server[0] + "api/Class/getClassId.php";
    public static final String apiTeacherlist = Server.project_server[0] + "api/Staff/list.php";
    public static final String apiTeacherId = Server.project_server[0] + "api/Staff/getStaffId.php";
    private static final String apiHomeworkDelete = Server.project_server[0] + "api/homework/delete.php";

    ListView lvHomework;
    EditText edtDate, edtAcadYear;
    Spinner spnrClass, spnrTeacher;
    ImageButton btnAdd;
    /**
     * Static so the delete callback can reach it as HomeworkActivity.btnSearch and fire a reload;
     * it refers to the button of the most recently created instance.
     */
    public static Button btnSearch;
    /**
     * txtClassId and txtTeacherId hold the ids looked up from the spinner choices; an empty or
     * "null" text means no filter for that field.
     */
    TextView txtPageTitle, txtClassId, txtTeacherId;
    SharedPreferences pref;
    /**
     * Holds the last spinner text chosen; both spinner listeners overwrite it, so it holds
     * whichever spinner was changed most recently.
     */
    String cln;
    /**
     * Holds the search button's view, used as the anchor when the edit path opens the form popup.
     */
    private View context;
    /**
     * Set in onContextItemSelected and dismissed either by the edit branch or by the callbacks in
     * delete.
     */
    private PopupDialog popupDialog;
    /**
     * Receives status text from the spinner-loading and lookup callbacks through setMessage.
     */
    public ProgressDialog pDialog;
    private DateConverter converter = new DateConverter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        pDialog = new ProgressDialog(HomeworkActivity.this);
        // The loginDetails preferences supply orgName, userName and gAcadYear; a missing key gives
        // null, which shows as empty text.
        pref = getSharedPreferences("loginDetails", 0);
        pref = getSharedPreferences("loginDetails", 0); // 0 - for private mode

        ImageView schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        ImageView imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
        ImageView imageViewThreeDot = (ImageView) findViewById(R.id.imageViewThreeDot);

        // Both bitmaps are read from static Site fields, so they must already be loaded; a null
        // bitmap leaves the view empty.
        imageViewUser.setImageBitmap(Site.bimage);
        schoolLogo.setImageBitmap(Site.logoImage);
        imageViewThreeDot.setVisibility(View.GONE);

        TextView txtDateBs = (TextView) findViewById(R.id.txtDateBs);
        TextView txtOrgName = (TextView) findViewById(R.id.schoolName);
        TextView txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtOrgName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));
        // Any exception from the converter is printed and leaves the header date unchanged.
        try {
            String year = "";
            String month = "";
            String date = "";
            converter.setCurrentDate();
            month = "0" + converter.getNepaliMonth();
            date = "0" + converter.getNepaliDate();
            year = "0" + converter.getNepaliYear();
            // Each part was prefixed with "0" and is now cut to its last characters so single
            // digits get padded: month 7 becomes "07" and stays "07", month 12 becomes "012" and
            // is cut to "12"; the year keeps its last four characters.
            month = month.substring(month.length() - 2);
            date = date.substring(date.length() - 2);
            year = year.substring(year.length() - 4);
            String mBird = year + "/" + month + "/" + date;
            txtDateBs.setText("DT: " + mBird);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TextView txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        // Looks up the search button from the window's root view and keeps it as the popup anchor
        // for editing.
        context = getWindow().getDecorView().findViewById(R.id.btnSearch);

        spnrClass = (Spinner) findViewById(R.id.spnrClass);
        spnrTeacher = (Spinner) findViewById(R.id.spnrTeacher);
        txtClassId = (TextView) findViewById(R.id.txtClassId);
        txtTeacherId = (TextView) findViewById(R.id.txtTeacherId);

        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnAdd = (ImageButton) findViewById(R.id.addHomework);

        edtDate = (EditText) findViewById(R.id.edtDate);
        edtAcadYear = (EditText) findViewById(R.id.edtAcadYear);
        lvHomework = (ListView) findViewById(R.id.lvHomework);

        spnrClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs on each selection, including the Spinner's initial selection once loadClass
                // sets an adapter. The id field is cleared before the lookup, so a search started
                // before the reply arrives sends no class filter instead of the previous class's
                // id.
                cln = spnrClass.getSelectedItem().toString();
                txtClassId.setText("");
                getClassId(cln);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spnrTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same pattern for teachers: the old teacher id is cleared, and getTeacherId fills
                // it again when the server answers.
                cln = spnrTeacher.getSelectedItem().toString();
                txtTeacherId.setText("");
                getTeacherId(cln);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        txtPageTitle.setText("Homework List");
        // The academic year defaults to the stored gAcadYear, and the date field gets the same
        // padded year/month/day text as the header; showHomework sends both as filters.
        edtAcadYear.setText(pref.getString("gAcadYear", null));
        try {
            String year = "";
            String month = "";
            String date = "";
            converter.setCurrentDate();
            month = "0" + converter.getNepaliMonth();
            date = "0" + converter.getNepaliDate();
            year = "0" + converter.getNepaliYear();
            month = month.substring(month.length() - 2);
            date = date.substring(date.length() - 2);
            year = year.substring(year.length() - 4);
            String mBird = year + "/" + month + "/" + date;
            txtDateBs.setText("DT: " + mBird);
            edtDate.setText(mBird);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both loads run asynchronously, so the spinners stay empty until their replies arrive.
        loadClass();
        loadTeacher();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHomework();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resets the shared Site fields so the form opens as a new record. Only the
                // current year and date filters and the chosen class id are kept. The class id is
                // copied only when it holds a real lookup result, with "" and "null" treated as
                // none, and status is set to "1".
                Site.id[0] = "";
                Site.acadYear[0] = edtAcadYear.getText().toString();
                Site.teacher_id[0] = "";
                Site.teacher_name[0] = "";
                Site.date_bs[0] = edtDate.getText().toString();
                if (!txtClassId.getText().toString().equals("") && !txtClassId.getText().toString().equals("null")) {
                    Site.class_id[0] = txtClassId.getText().toString();
                } else {
                    Site.class_id[0] = "";
                }
                Site.class_name[0] = "";
                Site.subject_id[0] = "";
                Site.subject[0] = "";
                Site.chapter[0] = "";
                Site.sub_topic[0] = "";
                Site.question[0] = "";
                Site.subject[0] = "";
                Site.description[0] = "";
                Site.status[0] = "1";
                // The popup is anchored on the tapped add button.
                HomeworkSetupFormWindow setup = new HomeworkSetupFormWindow();
                setup.showPopupWindow(view);
            }
        });
    }

    /**
     * Fetches the homework records that match the current filters and replaces the list adapter.
     * An unsuccessful reply or an empty array clears the list, while a network error only shows a
     * toast and leaves the old list in place.
     */
    private void showHomework() {
        final ArrayList<ModelHomework> modelHomeworkArrayList = new ArrayList<>();
        modelHomeworkArrayList.clear();
        // Creates a new request queue for every search instead of using the MySingleton queue that
        // the lookups use.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiHomework,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("homeworks");
                                if (jsonArray.length() > 0) {
                                    // Every key is required: a missing one makes getString throw,
                                    // the catch below prints it, and the adapter is not replaced,
                                    // so the previous list stays on screen.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String id = object.getString("id");
                                        String acadYear = object.getString("acad_year");
                                        String dateBs = object.getString("date_bs");
                                        String dateAd = object.getString("date_ad");
                                        String classId = object.getString("class_id");
                                        String className = object.getString("class_name");
                                        String section = object.getString("section");
                                        String subjectId = object.getString("subject_id");
                                        String subjectName = object.getString("subject_name");
                                        String teacherId = object.getString("teacher_id");
                                        String teacherName = object.getString("teacher_name");
                                        String chapterName = object.getString("chapter_name");
                                        String subTitleName = object.getString("sub_title_name");
                                        String question = object.getString("question");
                                        String imagePath = object.getString("image_path");
                                        String status = object.getString("status");
                                        // status is passed before imagePath here, the reverse of
                                        // the order in which they are read.
                                        modelHomeworkArrayList.add(new ModelHomework(id, acadYear, dateBs, dateAd, classId, className, section, subjectId, subjectName,
                                                teacherId, teacherName, chapterName, subTitleName, question, status, imagePath));
                                    }
                                    HomeworkAdapter adapter = new HomeworkAdapter(HomeworkActivity.this, R.layout.homework_list, modelHomeworkArrayList);
                                    lvHomework.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    lvHomework.setAdapter(adapter);
                                    // Registration is repeated after each successful load; it
                                    // enables the long-press menu handled by
                                    // onContextItemSelected.
                                    registerForContextMenu(lvHomework);
                                } else {
                                    lvHomework.setAdapter(null);
                                }
                            } else {
                                lvHomework.setAdapter(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(HomeworkActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley calls this when it builds the POST body, so the fields are read at that
            // point, not when the request was queued.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String tecId = "";
                String clsId = "";
                // Ids equal to "" or "null" are sent as empty strings, which is how no teacher or
                // no class is expressed; for example, a txtTeacherId showing "null" sends
                // teacher_id as "".
                if (!txtTeacherId.getText().toString().equals("null") && !txtTeacherId.getText().toString().equals("")) {
                    tecId = txtTeacherId.getText().toString();
                }
                if (!txtClassId.getText().toString().equals("null") && !txtClassId.getText().toString().equals("")) {
                    clsId = txtClassId.getText().toString();
                }

                params.put("acad_year", edtAcadYear.getText().toString());
                params.put("date_bs", edtDate.getText().toString());
                params.put("teacher_id", tecId);
                params.put("class_id", clsId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Menu items come from bill_detail_options; onContextItemSelected acts on the delete and edit
     * ids.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    /**
     * Finds the long-pressed row by its adapter position, shows a non-cancelable progress popup,
     * and then either deletes or edits that record.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int idx = info.position;
        popupDialog = PopupDialog.getInstance(this);
        // The popup stays up until the callbacks in delete dismiss it or the edit branch dismisses
        // it before opening the form.
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();
        // Values are read from the row's views rather than from the model, so the row layout must
        // contain each of these ids.
        View cv = getViewByPosition(idx, lvHomework);
        View parent = (View) cv.getParent();
        TextView txtId = (TextView) cv.findViewById(R.id.txtId);
        TextView txtAcadYear = (TextView) cv.findViewById(R.id.txtAcadYear);
        TextView txtDateBs = (TextView) cv.findViewById(R.id.txtDateBs);
        TextView txtTeacherId = (TextView) cv.findViewById(R.id.txtTeacherId);
        TextView txtTeacherName = (TextView) cv.findViewById(R.id.txtTeacher);
        TextView txtSubjectId = (TextView) cv.findViewById(R.id.txtSubjectId);
        TextView txtClassId = (TextView) cv.findViewById(R.id.txtClassId);
        TextView txtClass = (TextView) cv.findViewById(R.id.txtClass);
        TextView txtSubject = (TextView) cv.findViewById(R.id.txtSubject);
        TextView txtChapterName = (TextView) cv.findViewById(R.id.txtChapterName);
        TextView txtQuestion = (TextView) cv.findViewById(R.id.txtQuestion);
        // The popup is left showing on this path; delete dismisses it when the server answers or
        // fails.
        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The request carries a JSON object holding only the row id, for example
                // {"id":"42"}, sent as the homeworks form field.
                jsonObject.put("id", txtId.getText().toString());
                String webData = jsonObject.toString();
                delete(webData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            Site.id[0] = txtId.getText().toString();
            Site.acadYear[0] = txtAcadYear.getText().toString();
            Site.teacher_id[0] = txtTeacherId.getText().toString();
            Site.teacher_name[0] = txtTeacherName.getText().toString();
            Site.date_bs[0] = txtDateBs.getText().toString();
            Site.class_id[0] = txtClassId.getText().toString();
            Site.class_name[0] = txtClass.getText().toString();
            Site.subject_id[0] = txtSubjectId.getText().toString();
            Site.subject[0] = txtSubject.getText().toString();
            Site.chapter[0] = txtChapterName.getText().toString();
            // The sub-topic is taken from the adapter's ModelHomework at the same position instead
            // of from a row view.
            Site.sub_topic[0] = ((ModelHomework) lvHomework.getAdapter().getItem(idx)).getSub_title_name();
            Site.question[0] = txtQuestion.getText().toString();
            Site.subject[0] = txtSubject.getText().toString();
            Site.description[0] = "";
            Site.status[0] = "1";
            HomeworkSetupFormWindow setup = new HomeworkSetupFormWindow();
            // The form is anchored on the stored search-button view, because a context-menu
            // selection has no clicked view to pass.
            setup.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns the row view for an adapter position. A visible row comes from the ListView's
     * children, while an off-screen row is built fresh by the adapter with no recycled view, so it
     * shows the data but is not attached to the list. Example: first visible 5 with 4 children
     * gives last visible 8, so position 7 maps to child 2 and position 10 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView lv) {
        final int firstVisiblePosition = lv.getFirstVisiblePosition();
        final int lastVisiblePosition = firstVisiblePosition + lv.getChildCount() - 1;
        if (pos < firstVisiblePosition || pos > lastVisiblePosition) {
            return lv.getAdapter().getView(pos, null, lv);
        } else {
            final int childIndex = pos - firstVisiblePosition;
            return lv.getChildAt(childIndex);
        }
    }

    /**
     * Posts the JSON built in onContextItemSelected. Both outcomes dismiss the progress popup, and
     * a reply with success true re-runs the search so the deleted row disappears. A false success
     * or an unparsable reply changes nothing on screen.
     */
    private void delete(final String from) {
        RequestQueue requestQueue = Volley.newRequestQueue(HomeworkActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiHomeworkDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        popupDialog.dismissDialog();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // callOnClick runs the same listener as a tap, so showHomework
                                // reads the current filter fields again.
                                HomeworkActivity.btnSearch.callOnClick();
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
                        Toast.makeText(HomeworkActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("homeworks", from);

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Loads a bitmap from a URL on a background thread and sets it on the given ImageView on the
     * main thread. Any failure is logged and yields null, which clears the image.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }


    /**
     * Fills the class spinner from the class list endpoint through the shared MySingleton queue.
     * success is compared as text ignoring case, so both a JSON true and the string "true" pass.
     * The resulting list is a blank entry followed by each class_name in reply order, so no class
     * is chosen at start.
     */
    private void loadClass() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiClass,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("success").equalsIgnoreCase("true")) {
                                List<String> list = new ArrayList<String>();
                                JSONArray dataArray = obj.getJSONArray("response");
                                list.add("");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject _obj = dataArray.getJSONObject(i);
                                    list.add(_obj.getString("class_name"));
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(HomeworkActivity.this, android.R.layout.simple_spinner_dropdown_item, list);
                                spnrClass.setAdapter(dataAdapter);
                            } else {
                                // Failure text goes only to pDialog's message; the spinner keeps
                                // whatever adapter it already had.
                                pDialog.setMessage("Data not found!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.setMessage("Oops something wrong!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.setMessage("Server API is not connected!");
                    }
                }
        );
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the chosen class name and writes the returned class_id into txtClassId. On any failure
     * the field stays empty from the listener's reset, and only pDialog's message changes.
     */
    private void getClassId(final String cln){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                txtClassId.setText(jsonObject.getString("class_id"));
                            }else{
                                pDialog.setMessage("Data not found!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.setMessage("Oops something API wrong!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.setMessage("Server API is not connected!");
                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("class_name", cln);
                return params;
            }
        }
                ;
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the chosen teacher name as staff_name and writes the returned staff_id into
     * txtTeacherId. On any failure the field stays empty, as it does in getClassId.
     */
    private void getTeacherId(final String spec){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiTeacherId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                txtTeacherId.setText(jsonObject.getString("staff_id"));
                            }else{
                                pDialog.setMessage("Data not found!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.setMessage("Oops something API wrong!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.setMessage("Server API is not connected!");
                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("staff_name", spec);
                return params;
            }
        }
                ;
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fills the teacher spinner with a blank entry followed by each staffName from the staffs
     * array, using the same text test on success as loadClass.
     */
    private void loadTeacher() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiTeacherlist,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getString("success").equalsIgnoreCase("true"))
                            {
                                List<String> list = new ArrayList<String>();
                                JSONArray dataArray = obj.getJSONArray("staffs");
                                list.add("");
                                for(int i = 0; i < dataArray.length(); i++)
                                {
                                    JSONObject _obj = dataArray.getJSONObject(i);
                                    list.add(_obj.getString("staffName"));
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(HomeworkActivity.this, android.R.layout.simple_spinner_dropdown_item, list);
                                spnrTeacher.setAdapter(dataAdapter);
                            }else{
                                pDialog.setMessage("Data not found!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.setMessage("Oops something wrong!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.setMessage("Server API is not connected!");
                    }
                })
        {
            // Defines start 0 and limit 100000 as the paging values for the staff list.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("start", "0");
                params.put("limit", "100000");
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

}
