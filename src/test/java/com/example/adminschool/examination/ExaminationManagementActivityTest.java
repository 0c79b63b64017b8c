/*
 * Opens the examination menu screen under Robolectric and checks that each of its ten buttons
 * starts the matching setup screen. Button ids and expected activity classes sit in two parallel
 * arrays, and the test walks them together.
 */
package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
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

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExaminationManagementActivityTest extends StubTest {

    @Test
    public void eachButtonOpensItsScreen() {
        // setup() drives the activity through create, start and resume, so its views and click
        // listeners exist before any click.
        ExaminationManagementActivity menu = Robolectric.buildActivity(ExaminationManagementActivity.class).setup().get();
        int[] buttons = {R.id.buttonSubjectSetup, R.id.buttonClassWiseSubjectSetup, R.id.buttonExamSetup, R.id.buttonExamScheduleSetup,
                R.id.buttonTheoryORPracticalSetup, R.id.buttonFinalConfig, R.id.buttonRemarksSetup, R.id.buttonResultProcessing,
                R.id.buttonAdmitcardPrint, R.id.buttonCertificateIssue};
        // Entry i of this array is the screen expected for entry i of buttons, so both arrays must
        // keep the same length and order.
        Class<?>[] screens = {SubjectSetupActivity.class, ClassWiseSubjectSetupActivity.class, ExamSetupActivity.class,
                ExamScheduleSetupActivity.class, TheoryPracticalSetupActivity.class, FinalConfigSetupActivity.class,
                RemarksSetupActivity.class, ResultProcessManagementActivity.class, AdmitCardPrintActivity.class,
                CertificateIssueActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent started by its own click; the click must therefore come before this call.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
