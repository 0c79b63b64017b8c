/*
 * Shows the dues of one student: the admission id and name come from the launching Intent, the
 * signed-in user's name from the "loginDetails" preferences, and today's date from DateConverter.
 * onCreate fills the header, starts a background download of the user image, then calls loadData.
 * loadData posts the admission id to the dues API and writes the returned amount below the
 * student's name. The progress dialog opened by loadData closes only on a successful reply; on any
 * failure it stays open and shows an error message instead.
 */
package com.example.adminschool.studentdue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dues extends AppCompatActivity {
    /**
     * Built once when the class loads, from the first configured server base.
     */
    private static String apiURL = Server.project_server[0] + "api/adm/getDues.php";
    TextView txtPageTitle;
    SharedPreferences pref;
    private ProgressDialog pDialog;
    ImageView userLogo;
    private DateConverter converter = new DateConverter();
    TextView txtStudentName;
    TextView dueamount;
    String adm_id, studentName;
    public StringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dues);

        pref = getSharedPreferences("loginDetails", 0);
        userLogo = findViewById(R.id.imageViewUser);
        TextView txtDateBs = findViewById(R.id.txtDateBs);
        TextView txtUserName = findViewById(R.id.txtUserName);
        txtPageTitle = findViewById(R.id.txtPageTitle);

        Intent intent = getIntent();
        // getStringExtra yields null when the launcher did not put this extra.
        adm_id = intent.getStringExtra("adm_id");
        studentName = intent.getStringExtra("studentName");

        txtUserName.setText(pref.getString("userName", null));
        txtPageTitle.setText("Student Dues");
        try {
            converter.setCurrentDate();
            // Each part is prefixed with "0" and cut to its last two (or four) characters to
            // zero-pad it: month 5 gives "05" and stays "05", month 12 gives "012" then "12", year
            // 2080 gives "02080" then "2080". A year of fewer than three digits would make
            // substring throw, and the catch below absorbs that.
            String month_std = "0" + converter.getNepaliMonth();
            String day_std = "0" + converter.getNepaliDate();
            String year_std = "0" + converter.getNepaliYear();
            String month = month_std.substring(month_std.length() - 2);
            String day = day_std.substring(day_std.length() - 2);
            String year = year_std.substring(year_std.length() - 4);
            String dateBS = year + "/" + month + "/" + day;
            txtDateBs.setText("DT: " + dateBS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs off the UI thread; the image is placed in userLogo when the download ends.
        DownloadImageFromInternet task = new DownloadImageFromInternet(userLogo);
        task.execute(Server.project_server[0] + Site.userImagePath[0]);

        dueamount = findViewById(R.id.dueamount);
        txtStudentName = findViewById(R.id.studentName);
        this.txtStudentName.setText(studentName);

        // Called last because the response listener writes to dueamount, which is bound just
        // above.
        loadData();

    }

    private void loadData() {
        pDialog = new ProgressDialog(Dues.this);
        pDialog.setMessage("Calculating Dues...");
        pDialog.setIndeterminate(false);
        // Cancelable so the user can close the dialog when an error message leaves it showing.
        pDialog.setCancelable(true);
        pDialog.show();
        stringRequest = new StringRequest(Request.Method.POST, apiURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing or non-boolean "success" throws JSONException and ends in the
                    // catch below.
                    if (jObj.getBoolean("success")) {
                        // getString returns the value as text even when the server sends a number.
                        String data = jObj.getString("dues");
                        dueamount.setText("Due Amount is: "+data);
                        pDialog.dismiss();
                    } else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something wrong!");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server API is not connected!");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("adm_id", adm_id);
                return map;
            }
        };

        // Uses the app-wide request queue held by MySingleton.
        MySingleton.getInstance(Dues.this).addToRequestQueue(stringRequest);

    }
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String imageURL = strings[0];
            Bitmap bimage = null;

            try {
                InputStream in = new URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            // Stored in the static Site.bimage even when it is null after a failed download.
            Site.bimage = bimage;
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread; a null bitmap clears the image view.
            imageView.setImageBitmap(bitmap);
        }
    }


}
