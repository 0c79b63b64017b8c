/*
 * Shows a school's notices for one academic year and lets the user search, add, edit and delete
 * them through the server's notice API. onCreate fills the header from the loginDetails
 * preferences, loads the audience names into the spinner and wires up the buttons. Picking an
 * audience fetches its id into txtNoticeTo, and the search sends that id together with the year
 * and subject. Search results become ModelNotice rows shown through NoticeHelper, and a long press
 * opens a context menu whose edit and delete actions read the row's text views. Add and edit both
 * put values into Site's static slots before opening NoticeSetupFormWindow, and a successful
 * delete reruns the search through the static btnSearch.
 */
package com.example.adminschool.notice;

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
import android.widget.Switch;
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

public class NoticeActivity extends AppCompatActivity {
    EditText edtAcadYear;
    EditText edtSubject;
    TextView txtNoticeTo;
    TextView txtPageTitle;
    Spinner spnrNoticeTo;
    SharedPreferences pref;
    ImageButton btnAdd;


    ListView lvNotice;

    /**
     * noticeArrayLists is the list the adapter shows after a search. Each search swaps in a new
     * list before filling it, so new results are never appended to rows from an earlier search.
     */
    public static ArrayList<ModelNotice> noticeArrayList = new ArrayList<>();
    private ListView noticeLists;
    public static ArrayList<ModelNotice> noticeArrayLists = new ArrayList<>();
    /**
     * Number of rows read from the latest non-empty search result. These static fields outlive any
     * single activity instance, which is why onCreate resets them.
     */
    public static int row_no;
    public static  int indexId;
    public static  int selectedItemId;
    public static String row_sn = "";
    /**
     * Static so that NoticeHelper's delete handler can rerun the search with callOnClick. It holds
     * the button from the most recent onCreate.
     */
    public static Button btnSearch;
    private DateConverter converter = new DateConverter();
    private String noticeToName;
    Switch swStatus;

    private static final String apiRunQuery = Server.project_server[0]+"includes/runQuery.php";
    /**
     * Used by delete() for the context-menu delete action; NoticeHelper's row delete button posts
     * to the same path.
     */
    private static final String apiNoticeDelete = Server.project_server[0]+"api/notice/delete.php";
    private PopupDialog popupDialog;

    private View context;

    /**
     * Endpoint that turns the audience name picked in the spinner into its id, which is then kept
     * in txtNoticeTo.
     */
    String apiGetNoticeToId = Server.project_server[0]+"api/notice/getNoticeToId.php";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);


        // The static fields keep their values from any earlier instance, so they are set back to
        // zero and empty before this screen uses them.
        row_no = 0;
        indexId = 0;
        selectedItemId = 0;
        row_sn = "";

        // Stored as the anchor for the edit form opened from the context menu, because no clicked
        // view is available there. It is the add button's view.
        context = this.getWindow().getDecorView().findViewById(R.id.btnAdd);

        edtAcadYear = (EditText) findViewById(R.id.edtAcadYear);
        edtSubject = (EditText) findViewById(R.id.edtSubject);
        txtNoticeTo = (TextView) findViewById(R.id.txtNoticeTo);
        spnrNoticeTo = (Spinner) findViewById(R.id.spnrNoticeTo);
        lvNotice = (ListView) findViewById(R.id.lvNotice);
        txtPageTitle = findViewById(R.id.txtPageTitle);

        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        ImageView schoolLogo = findViewById(R.id.schoolLogo);
        ImageView imgUser = findViewById(R.id.imageViewUser);
        ImageView imageViewThreeDot = findViewById(R.id.imageViewThreeDot);

        imgUser.setImageBitmap(Site.bimage);
        schoolLogo.setImageBitmap(Site.logoImage);
        imageViewThreeDot.setVisibility(View.GONE);

        TextView txtDateBs = findViewById(R.id.txtDateBs);
        TextView txtSchoolName = (TextView) findViewById(R.id.schoolName);
        TextView txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtSchoolName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));
        try {
            // Each part gets a "0" prefix and is then cut to a fixed width. For example, month 5
            // becomes "05" and stays "05", month 12 becomes "012" and is cut to "12", and year
            // 2080 becomes "02080" and is cut to "2080", giving "2080/05/12". If the converter
            // throws, the date line is left as set in the layout.
            converter.setCurrentDate();
            String year = "0"+converter.getNepaliYear();
            String month = "0"+converter.getNepaliMonth();
            String day = "0"+converter.getNepaliDate();
            month = month.substring(month.length() - 2);
            day = day.substring(day.length() - 2);
            year = year.substring(year.length() - 4);
            String dateBs = year+"/"+month+"/"+day;
            txtDateBs.setText("DT: " + dateBs);
        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        // Both lookups use R.id.txtPageTitle, so this text becomes the page heading.
        TextView txtPageText = (TextView) findViewById(R.id.txtPageTitle);
        txtPageText.setText("Notice List");

        // The search year starts as the gAcadYear saved in the login preferences; the user can
        // change it before searching.
        edtAcadYear.setText(pref.getString("gAcadYear", null));
        // Runs asynchronously. The spinner fills later, and each selection then triggers the id
        // lookup wired below.
        loadNoticeTo();

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAcadYear = (EditText) findViewById(R.id.edtAcadYear);
                // A fresh list is used rather than clearing the old one, so the adapter from the
                // previous search keeps its own data until a new adapter replaces it.
                noticeArrayLists = new ArrayList<>();
                noticeArrayList.clear();
                String apiNoticeListingUrl = Server.project_server[0] + "api/notice/list.php";

                // Each search builds its own Volley queue, whereas loadNoticeTo uses the shared
                // MySingleton queue.
                RequestQueue requestQueue1 = Volley.newRequestQueue(NoticeActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiNoticeListingUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean. That case lands in the catch below, and the list keeps
                            // whatever it showed before.
                            String success = String.valueOf(jsonObject.getBoolean("success"));
                            if (success.equalsIgnoreCase("true")) {
                                JSONArray notices = jsonObject.getJSONArray("notices");
                                // An empty result removes the adapter so old rows disappear. A
                                // false success changes nothing, so the previous rows stay on
                                // screen.
                                if (notices.length() > 0) {
                                    row_no = 0;
                                    for (int i = 0; i < notices.length(); i++) {
                                        JSONObject jsonNoticeObject = notices.getJSONObject(i);
                                        String noticeNoId = jsonNoticeObject.getString("id");
                                        String noticeAcadYear = jsonNoticeObject.getString("acad_year");
                                        String noticeNo = jsonNoticeObject.getString("notice_no");
                                        String notice_to = jsonNoticeObject.getString("notice_to");
                                        String noticeToDesc = jsonNoticeObject.getString("notice_to_name");
                                        String subject = jsonNoticeObject.getString("subject");
                                        String notice = jsonNoticeObject.getString("description");
                                        String notice_date_bs = jsonNoticeObject.getString("notice_date_bs");
                                        String notice_status = jsonNoticeObject.getString("status");

                                        row_no++;
                                        noticeArrayLists.add(new ModelNotice(noticeNoId, noticeAcadYear, noticeNo, notice_to, noticeToDesc, subject, notice, notice_date_bs, notice_status));
                                    }
                                    NoticeHelper noticeHelper = new NoticeHelper(NoticeActivity.this, R.layout.notice_format, noticeArrayLists);
                                    lvNotice.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    lvNotice.setAdapter(noticeHelper);
                                    // Registering the list lets a long press on any row open
                                    // onCreateContextMenu; it is repeated for each non-empty
                                    // result.
                                    registerForContextMenu(lvNotice);
                                } else {

                                    lvNotice.setAdapter(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls getParams when the request is sent, so the fields are read
                        // at that moment. notice_to is whatever txtNoticeTo holds, which the
                        // spinner lookup sets to the chosen audience's id. The notice number, date
                        // and text filters are always sent as empty strings.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("acad_year", edtAcadYear.getText().toString());
                        params.put("notice_no", "");
                        params.put("notice_date_bs", "");
                        params.put("subject", edtSubject.getText().toString());
                        params.put("notice", "");
                        params.put("notice_to", txtNoticeTo.getText().toString());
                        return params;
                    }
                };

                requestQueue1.add(stringRequest);
            }
        });

        lvNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves the long press unconsumed, so it goes on to the context
                // menu registered after a search.
                return false;
            }
        });



        btnAdd = (ImageButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new notice starts with an empty id, the current year and audience id from the
                // search fields, empty text and status "1".
                Site.id[0] = "";
                Site.acadYear[0] = edtAcadYear.getText().toString();
                Site.notice_no[0] = "";
                Site.notice_to[0] = txtNoticeTo.getText().toString();
                Site.subject[0] = "";
                Site.description[0] = "";
                Site.status[0] = "1";

                try {
                    // Same zero-padded date as the header, stored as the new notice's date. If the
                    // converter throws, Site.notice_date_bs keeps its previous value.
                    converter.setCurrentDate();
                    String year = "0"+converter.getNepaliYear();
                    String month = "0"+converter.getNepaliMonth();
                    String day = "0"+converter.getNepaliDate();
                    month = month.substring(month.length() - 2);
                    day = day.substring(day.length() - 2);
                    year = year.substring(year.length() - 4);
                    String dateBs = year+"/"+month+"/"+day;
                    Site.notice_date_bs[0] = dateBs;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NoticeSetupFormWindow popupWindow = new NoticeSetupFormWindow();
                // The form is anchored at the add button that was pressed.
                popupWindow.showPopupWindow(view);
            }
        });

        spnrNoticeTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs on every selection, including the one the spinner makes once loadNoticeTo
                // sets its adapter, so txtNoticeTo follows the selected name. A failed or
                // unsuccessful lookup leaves the previous id in txtNoticeTo.
                noticeToName = adapterView.getItemAtPosition(i).toString();
                RequestQueue requestQueue1 = Volley.newRequestQueue(NoticeActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, apiGetNoticeToId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = String.valueOf(jsonObject.getBoolean("success"));
                            if (success.equalsIgnoreCase("true")) {
                                String noticeToId = jsonObject.getString("id");
                                txtNoticeTo.setText(noticeToId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // The display name, not an id, is sent; the server's reply supplies the
                        // id.
                        params.put("notice_to", noticeToName);
                        return params;
                    }
                };

                requestQueue1.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the audience names with a GET request and shows them in the spinner in the order the
     * server returns them. Request errors are ignored and leave the spinner empty.
     */
    private void loadNoticeTo(){

        String URL_READ = Server.project_server[0]+"api/notice/Noticeto.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_READ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString accepts either a boolean true or the string "true" here, unlike
                    // the getBoolean checks used by the other handlers.
                    if(jsonObject.getString("success").equalsIgnoreCase("true")){
                        List<String> options = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("noticeto");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            String notice_to = itemObject.getString("notice_to");
                            options.add(notice_to);
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(NoticeActivity.this, android.R.layout.simple_spinner_item, options);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrNoticeTo.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MySingleton.getInstance(NoticeActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,final  View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu comes from bill_detail_options; onContextItemSelected acts only on its
        // R.id.delete and R.id.edit items.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_detail_options, menu);
        menu.setHeaderTitle("Select The Action");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Position of the long-pressed row in the adapter, used both to find its view and to fetch
        // its ModelNotice.
        int index = info.position;

        popupDialog =  PopupDialog.getInstance(this);
        // The progress dialog is shown before either action. Delete dismisses it in its response
        // handlers, and edit dismisses it at once.
        PopupDialog.getInstance(this)
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // get the row view at the selected position
        final View item_one = getViewByPosition(index, lvNotice);

        final View v = (View) item_one.getParent();
        // Values are read from the row's text views, so the edit form receives them exactly as
        // displayed.
        TextView txtId = item_one.findViewById(R.id.txtID);
        TextView txtAcadYear = item_one.findViewById(R.id.txtAcadYear);
        TextView txtDate= item_one.findViewById(R.id.txtDate);
        TextView txtNoticeTo = item_one.findViewById(R.id.txtNoticeTo);
        TextView txtNoticeToDesc = item_one.findViewById(R.id.txtNoticeToDesc);
        TextView txtSubject = item_one.findViewById(R.id.txtSubject);
        TextView txtDescription = item_one.findViewById(R.id.txtDescription);
        TextView txtStatus = item_one.findViewById(R.id.txtStatus);

        if (item.getItemId() == R.id.delete) {
            try {
                JSONObject noticeArrayElement = new JSONObject();
                // The delete body is a JSON object holding only the id, for example {"id":"12"},
                // sent as the notices parameter.
                noticeArrayElement.put("id", txtId.getText().toString());

                delete(noticeArrayElement.toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.edit) {
            popupDialog.dismissDialog();
            Site.id[0] = txtId.getText().toString();
            Site.acadYear[0] = txtAcadYear.getText().toString();
            // The notice number is not shown in the row, so it is taken from the ModelNotice
            // behind the adapter.
            Site.notice_no[0] = ((ModelNotice) lvNotice.getItemAtPosition(index)).getNotice_no();
            Site.notice_to[0] = txtNoticeTo.getText().toString();
            Site.noticeto[0] = txtNoticeToDesc.getText().toString();
            Site.subject[0] = txtSubject.getText().toString();
            Site.notice_date_bs[0] = txtDate.getText().toString();
            Site.description[0] = txtDescription.getText().toString();
            // Maps the displayed status back to its stored code: "Active" becomes "1" and any
            // other text becomes "0".
            Site.status[0] = txtStatus.getText().toString().equals("Active") ? "1" : "0";

            NoticeSetupFormWindow popupWindow = new NoticeSetupFormWindow();
            // Anchored at the add button's view saved in onCreate.
            popupWindow.showPopupWindow(context);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns the on-screen row when the position is visible, otherwise a view built fresh by the
     * adapter. For example, with the first visible position 3 and 5 children, positions 3 to 7 are
     * visible, and position 5 maps to child index 2.
     */
    public View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            // Off-screen rows get a new view from NoticeHelper.getView, bound to the same
            // ModelNotice, so their text views still hold that row's values.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Posts the JSON id object to the delete API. Both the success and the error path dismiss the
     * progress dialog shown by onContextItemSelected.
     */
    private void delete(String notices){
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, apiNoticeDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                popupDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = String.valueOf(jsonObject.getBoolean("success"));
                    if (success.equalsIgnoreCase("true")) {
                        // Reruns the search so the list reloads without the deleted notice.
                        btnSearch.callOnClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                popupDialog.dismissDialog();
                Toast.makeText(NoticeActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("notices", notices);
                return params;
            }
        };
        queue.add(postRequest);
    }


    /**
     * Downloads an image from a URL on a background thread and sets it on the given ImageView on
     * the UI thread. If the download or decoding fails, the error is logged and a null bitmap is
     * set.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView=imageView;
        }
        protected Bitmap doInBackground(String... urls) {
            String imageURL=urls[0];
            Bitmap bimage=null;
            try {
                InputStream in=new URL(imageURL).openStream();
                bimage= BitmapFactory.decodeStream(in);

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
}
