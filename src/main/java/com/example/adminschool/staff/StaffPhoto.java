/*
 * Screen for a staff member's photo: it shows Site.staffName[0] and leaves loading, picking and
 * uploading to ImageUploadActivity, which refreshes StaffActivity's list through its search
 * button.
 */
package com.example.adminschool.staff;

import android.os.Bundle;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

//the photo of staff Site.id: shown, picked and uploaded
public class StaffPhoto extends ImageUploadActivity {
    private static final String apiStaffUpload = Server.project_server[0] + "api/Staff/upload.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_photo);
        ((TextView) findViewById(R.id.txtStaffName)).setText(Site.staffName[0]);
        // setContentView has to run first, because setupImageUpload looks up its views in this
        // layout.
        setupImageUpload(apiStaffUpload, StaffActivity.btnSearch);
    }
}
