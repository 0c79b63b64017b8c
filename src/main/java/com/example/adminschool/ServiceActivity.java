/*
 * Sets up the main menu screen: it reads the school and user names from the "loginDetails"
 * preferences, starts two background downloads for the school logo and the user photo, shows the
 * current date from DateConverter as year/month/day, and fills a grid from the two static arrays.
 * A long press on the three-dot image opens a context menu, and the Log Out item leaves this
 * screen for MainActivity. Each of the two AsyncTask inner classes fetches and decodes a bitmap
 * off the main thread, stores it in a static field of Site, and then sets it on its ImageView on
 * the main thread.
 */
package com.example.adminschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.converters.date.DateConverter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends AppCompatActivity {

    private TextView textUserId,textUserName,textUserRole,txtPageTitle;
    SharedPreferences pref;
    /**
     * One converter per activity; setCurrentDate must run before its year, month and date getters
     * are read in onCreate.
     */
    private DateConverter converter = new DateConverter();
    private GridView servicegrid;

    /**
     * Both arrays hold ten entries in matching order and are passed together to CustomAdapter at
     * the end of onCreate, so adding, removing or reordering an entry means editing both.
     */
    public static String[] serviceNameList = {"Student List","Billing","Homework","Examination",  "Admin. Setup", "Accounting", "Transportation", "Notice Mgmt.", "Admission", "Staff Setup"};
    public static int[] serviceImages = {R.mipmap.studentinfo,R.mipmap.billing,R.drawable.assignment,R.mipmap.examinfo,R.mipmap.administration,R.mipmap.account,R.mipmap.transportation,R.mipmap.notice,R.drawable.studentreg,R.drawable.staff};

    ImageView imageViewThreeDot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        // The file is private to the app; orgName and userName are read from it below, and a
        // missing key yields null.
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);

        getIntent();

        ImageView schoolLogo = findViewById(R.id.schoolLogo);
        ImageView userImage = findViewById(R.id.imageViewUser);
        imageViewThreeDot = findViewById(R.id.imageViewThreeDot);
        imageViewThreeDot.setClickable(true);


        TextView txtDateBs = (TextView) findViewById(R.id.txtDateBs);
        TextView txtSchoolName = (TextView) findViewById(R.id.schoolName);
        TextView txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);


        // Registering makes a long press on the three-dot image call onCreateContextMenu with that
        // view.
        registerForContextMenu(imageViewThreeDot);


        // Both tasks run in the background and may finish in either order; each URL is built from
        // Server.project_server[0] as it stands when onCreate runs.
        new DownloadlLogoFromInternet(schoolLogo).execute(Server.project_server[0] + "resources/images/logo.png");
        new DownloadImageFromInternet(userImage).execute(Server.project_server[0] + Site.userImagePath[0]);

        txtSchoolName.setText(pref.getString("orgName", null));
        txtUserName.setText(pref.getString("userName", null));
        txtPageTitle.setText("Main Menu");

        // Any exception here, including one from the converter, is only printed, so txtDateBs
        // keeps whatever text the layout gave it.
        try {
            converter.setCurrentDate();

            // Each part is padded by prefixing "0" and keeping the last two characters (four for
            // the year): month 3 gives "03" and stays "03", month 12 gives "012" and becomes "12",
            // and a four-digit year comes back unchanged.
            String mn1 = "0" + converter.getNepaliMonth();
            String dt1 = "0" + converter.getNepaliDate();
            String yr1 = "0" + converter.getNepaliYear();

            String mn = mn1.substring(mn1.length() - 2);
            String dt = dt1.substring(dt1.length() - 2);
            String yr = yr1.substring(yr1.length() - 4);

            String date = yr + '/' + mn + '/' + dt;
            txtDateBs.setText("DT: " + date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        servicegrid = (GridView) findViewById(R.id.servicegrid);
        List<items> dashboardItemsList = new ArrayList<>();
        dashboardItemsList.add(new items(R.mipmap.studentinfo, "Student Info"));
        dashboardItemsList.add(new items(R.mipmap.billing, "Bill Mgmt."));
        dashboardItemsList.add(new items(R.mipmap.billing, "Homework"));
        dashboardItemsList.add(new items(R.mipmap.examinfo, "Exam Mgmt."));
        dashboardItemsList.add(new items(R.mipmap.administration, "Admin. Mgmt."));
        dashboardItemsList.add(new items(R.mipmap.account, "Account Mgmt."));
        dashboardItemsList.add(new items(R.mipmap.transportation, "Transport Mgmt."));
        dashboardItemsList.add(new items(R.mipmap.notice, "Notice Mgmt."));
        dashboardItemsList.add(new items(R.drawable.staff, "Staff Setup"));

        // The grid content comes only from serviceNameList and serviceImages.
        servicegrid.setAdapter(new CustomAdapter(this,serviceNameList,serviceImages));

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("User Menu");
        // All three items share group 0, the clicked view's id and order 0, so
        // onContextItemSelected can tell them apart only by title.
        menu.add(0, v.getId(), 0, "User Profile");
        menu.add(0, v.getId(), 0, "Change Password");
        menu.add(0, v.getId(), 0, "Log Out");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The branch for the Log Out title starts MainActivity and finishes this activity so Back
        // does not come back here; returning true marks the item as handled, and every other item
        // returns false.
        if(item.getTitle()=="Log Out"){
            startActivity(new Intent(ServiceActivity.this, MainActivity.class));
            finish();
            return true;
        }


        return false;
    }

    /**
     * Fetches the school logo for the header image; the single URL argument comes from execute in
     * onCreate.
     */
    private class DownloadlLogoFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadlLogoFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String imageURL = strings[0];
            Bitmap bimage = null;
            try {
                // Any failure while opening or reading the URL is logged and leaves bimage null;
                // decodeStream also gives null when the bytes are not an image.
                bimage = BitmapFactory.decodeStream(new URL(imageURL).openStream());
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            // Written on the background thread, and written even when the download failed, so the
            // field then holds null.
            Site.logoImage = bimage;
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            // Runs on the main thread after doInBackground; a null result leaves the view with no
            // image.
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Same steps as the logo task, but for the user photo and storing into Site.bimage instead of
     * Site.logoImage.
     */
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
                bimage = BitmapFactory.decodeStream(new URL(imageURL).openStream());
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            // As with the logo, a failed download overwrites the shared field with null.
            Site.bimage = bimage;
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            imageView.setImageBitmap(result);
        }
    }
}
