/*
 * Opens attendance entry the way a user does: it is started from the Result Processing screen with
 * section A set, then launched from the captured intent. The class has one scheduled subject with
 * 85 school days, two students in section A (one with 80 days already stored) and one in section
 * B. The test checks the loaded rows, saves edited school days and one attendance figure, and
 * reads both back from the tables. It then repeats the opening with a section that has no
 * students.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.R;
import com.example.adminschool.examination.resultprocessing.ResultFixture;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AttendacneEntryActivityTest extends ResultFixture {

    @Test
    public void attendanceLoadedTypedAndSaved() throws Exception {
        String cls = klass("Attendance Class"), exam = exam("Attendance Exam");
        schedule(exam, cls, subject("English", "ENG"), "100", "40");
        sql("update exam_schedule set school_days=85 where class_id=" + cls);
        String maya = student(cls, "Maya", "Tamang", "1", "A"), nabin = student(cls, "Nabin", "Joshi", "2", "A");
        // A section B student shares roll 1 but must not be listed.
        student(cls, "Other", "Section", "1", "B");
        sql("insert into exam_attendence (acad_year, class_id, exam_id, section, adm_id, attendence) values ('" + year + "', " + cls + ", "
                + exam + ", 'A', " + maya + ", 80)");
        ResultProcessManagementActivity management = open("Attendance Class", cls, "Attendance Exam", exam);
        ((EditText) management.findViewById(R.id.section)).setText("A");
        Intent intent = started(management, R.id.btnAttendanceEntry);
        // Robolectric does not start the next activity by itself, so the captured intent is
        // launched by hand.
        AttendacneEntryActivity a = launch(AttendacneEntryActivity.class, intent);
        ListView list = a.findViewById(R.id.attendanceEntryList);
        idleUntil("students of section A", () -> count(list) == 2);
        EditText schoolDays = a.findViewById(R.id.schoolDays);
        assertEquals("85", schoolDays.getText().toString());
        assertRow("1|" + maya + "|Maya Tamang|80", a.getViewByPosition(0, list), R.id.roll_no, R.id.adm_id, R.id.std_name, R.id.attendance);
        // Nabin has no attendance row yet, so his field starts at 0.
        assertRow("2|" + nabin + "|Nabin Joshi|0", a.getViewByPosition(1, list), R.id.roll_no, R.id.adm_id, R.id.std_name, R.id.attendance);

        schoolDays.setText("90");
        ((EditText) a.getViewByPosition(1, list).findViewById(R.id.attendance)).setText("88");
        a.findViewById(R.id.btnSave).performClick();
        alerted("Attendence Sucessfully Saved !!!");
        // The school days are saved onto the class's schedule row, replacing 85.
        assertEquals("90", value("select school_days from exam_schedule where class_id=" + cls));
        // Maya keeps 80 and Nabin gets a new row with 88, both in section A; ordering by adm_id
        // puts Maya first because her admission was inserted first.
        assertEquals(maya + ":80:A," + nabin + ":88:A", value("select group_concat(concat(adm_id, ':', attendence, ':', section) order by adm_id)"
                + " from exam_attendence where exam_id=" + exam));

        //a section with no students: the progress still closes
        ((EditText) management.findViewById(R.id.section)).setText("C");
        launch(AttendacneEntryActivity.class, started(management, R.id.btnAttendanceEntry));
        // With no rows to load, the progress dialog must still close.
        idleUntil("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
