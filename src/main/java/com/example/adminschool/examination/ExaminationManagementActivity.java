/*
 * Menu screen of the examination module: onCreate inflates activity_examination_management and
 * binds each of its ten buttons to a screen class. One helper attaches a click listener that
 * starts that class with an explicit Intent. No extras go into the Intent, so every target screen
 * loads its own data.
 */
package com.example.adminschool.examination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;
import com.example.adminschool.examination.admitcardprint.AdmitCardPrintActivity;
import com.example.adminschool.examination.certificateissue.CertificateIssueActivity;
import com.example.adminschool.examination.classwisesubjectsetup.ClassWiseSubjectSetupActivity;
import com.example.adminschool.examination.examschedulesetup.ExamScheduleSetupActivity;
import com.example.adminschool.examination.examsetup.ExamSetupActivity;
import com.example.adminschool.examination.finalconfig.FinalConfigSetupActivity;
import com.example.adminschool.examination.remarks.RemarksSetupActivity;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;
import com.example.adminschool.examination.subjectsetup.SubjectSetupActivity;
import com.example.adminschool.examination.theorypracticalsetup.TheoryPracticalSetupActivity;

public class ExaminationManagementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the open() calls, because their findViewById lookups
        // search it.
        setContentView(R.layout.activity_examination_management);

        open(R.id.buttonSubjectSetup, SubjectSetupActivity.class);
        open(R.id.buttonClassWiseSubjectSetup, ClassWiseSubjectSetupActivity.class);
        open(R.id.buttonExamSetup, ExamSetupActivity.class);
        open(R.id.buttonExamScheduleSetup, ExamScheduleSetupActivity.class);
        open(R.id.buttonTheoryORPracticalSetup, TheoryPracticalSetupActivity.class);
        open(R.id.buttonFinalConfig, FinalConfigSetupActivity.class);
        open(R.id.buttonRemarksSetup, RemarksSetupActivity.class);
        open(R.id.buttonResultProcessing, ResultProcessManagementActivity.class);
        open(R.id.buttonAdmitcardPrint, AdmitCardPrintActivity.class);
        open(R.id.buttonCertificateIssue, CertificateIssueActivity.class);
    }

    //the button opens its screen
    private void open(int buttonId, final Class<?> screen) {
        // The id must exist in the layout set above; if it does not, findViewById returns null and
        // setOnClickListener throws NullPointerException.
        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is captured by the anonymous listener, so each button keeps its own
                // target class.
                Intent intent = new Intent(ExaminationManagementActivity.this, screen);
                startActivity(intent);
            }
        });
    }
}
