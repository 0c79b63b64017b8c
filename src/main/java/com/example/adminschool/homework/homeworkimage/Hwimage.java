/*
 * Shows the selected homework's class, subject, chapter and question from Site. Image picking and
 * upload are left to ImageUploadActivity, which gets the homework upload URL and
 * HomeworkActivity's search button.
 */
package com.example.adminschool.homework.homeworkimage;

import android.os.Bundle;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.homework.HomeworkActivity;
import com.example.adminschool.staff.ImageUploadActivity;

//the image of homework Site.id: the homework shown, its image picked and uploaded
public class Hwimage extends ImageUploadActivity {
    private static final String apiHomeworkUpload = Server.project_server[0] + "api/homework/upload.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls, which return null until the layout is set.
        setContentView(R.layout.activity_hwimage);
        ((TextView) findViewById(R.id.txtClass)).setText(Site.class_name[0]);
        ((TextView) findViewById(R.id.txtSubject)).setText(Site.subject[0]);
        ((TextView) findViewById(R.id.txtChapterName)).setText(Site.chapter[0]);
        ((TextView) findViewById(R.id.txtQuestion)).setText(Site.question[0]);
        // Runs last, once the layout exists.
        setupImageUpload(apiHomeworkUpload, HomeworkActivity.btnSearch);
    }
}
