/*
 * Robolectric tests for the mark sheet flow. Each test seeds exam, subject, schedule and mark rows
 * with sql, then drives the screens and checks the text they show. The first test goes from the
 * Student List menu to the Marksheet exam picker, catches the intent that Generate starts, and
 * opens Marksheetreport with it. The second builds that intent by hand around a mark of -1 and
 * checks that the report shows the subject as absent. Fixture names are cleared with fresh first,
 * so a rerun starts from the same rows.
 */
package com.example.adminschool.marksheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.reportcard.Marksheetreport;
import com.example.adminschool.std_info.StdinfoActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MarksheetTest extends StubTest {

    /**
     * Reads a TextView's text by id under any view; a non-TextView id throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so an id anywhere in the activity's window is found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void picksTheExamAndShowsTheStudentsMarkSheet() throws Exception {
        // Clears rows left by earlier runs, so each name matches one row and the exam spinner
        // lists "Marks Terminal" once.
        for (String name : new String[]{"Marks Nepali", "Marks Maths"}) StdinfoActivityTest.fresh("subject", "subject_name", name);
        StdinfoActivityTest.fresh("exam", "exam_name", "Marks Terminal");
        long classId = StdinfoActivityTest.newClass("Marks Class");
        String adm = StdinfoActivityTest.student("Marka", classId);
        // The value sql returns is used as the new row's id in the schedule and mark rows below.
        long exam = sql("insert into exam (exam_name) values ('Marks Terminal')");
        long nepali = sql("insert into subject (subject_name) values ('Marks Nepali')");
        long maths = sql("insert into subject (subject_name) values ('Marks Maths')");
        // Full marks 100 + 50 give the 150 total, and pass marks 40 + 20 give the 60 total checked
        // at the end.
        sql("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, full_mark, pass_mark) values"
                + " ('2081', " + classId + ", " + exam + ", " + nepali + ", 100, 40), ('2081', " + classId + ", " + exam + ", " + maths + ", 50, 20)");
        // Obtained marks 75 + 30.5 give the 105.5 total; the fractional mark checks that decimals
        // survive to the report.
        sql("insert into mark_entry (acad_year, class_id, exam_id, subject_id, adm_id, obt_mark) values"
                + " ('2081', " + classId + ", " + exam + ", " + nepali + ", " + adm + ", 75), ('2081', " + classId + ", " + exam + ", " + maths + ", " + adm + ", 30.5)");

        // pick long-presses this student in Student List, chooses the mark sheet menu item, and
        // returns the intent that opens Marksheet.
        Marksheet marksheet = Robolectric.buildActivity(Marksheet.class, StdinfoActivityTest.pick(R.id.mark_sheet, adm)).setup().get();
        Spinner exams = marksheet.findViewById(R.id.examName);
        // The exam spinner is filled by an async load, so selecting earlier would find no items.
        idleUntil("exams", () -> exams.getAdapter() != null);
        for (int i = 0; i < exams.getCount(); i++) if (exams.getItemAtPosition(i).equals("Marks Terminal")) exams.setSelection(i);
        // The spinner's selection writes the exam id into mainExamId; Generate only sends the
        // right exam once that id is present.
        idleUntil("exam id", () -> text(marksheet, R.id.mainExamId).equals(String.valueOf(exam)));
        marksheet.findViewById(R.id.btnGenerate).performClick();
        // getNextStartedActivity takes the intent that Generate started, so the report can be
        // built from exactly what was sent.
        Intent intent = shadowOf(marksheet).getNextStartedActivity();
        assertEquals(Marksheetreport.class.getName(), intent.getComponent().getClassName());
        // The five extras are joined with "|" so a single assertion shows every mismatched field
        // at once.
        assertEquals("Marka Test|Marks Class|" + classId + "|Marks Terminal|" + adm, intent.getStringExtra("student_name") + "|"
                + intent.getStringExtra("class_name") + "|" + intent.getStringExtra("class_id") + "|"
                + intent.getStringExtra("exam_name") + "|" + intent.getStringExtra("adm_id"));

        Marksheetreport report = Robolectric.buildActivity(Marksheetreport.class, intent).setup().get();
        // Marks load asynchronously; the adapter is set only when they arrive.
        idleUntil("marks", () -> report.lv.getAdapter() != null);
        assertEquals("Marks Terminal - 2081", text(report, R.id.exam));
        assertEquals("Marka Test", text(report, R.id.stdName));
        // The section "A" comes from the student_acad row that student() inserts.
        assertEquals("Marks Class - A", text(report, R.id.stdClass));
        // Roll number 4 is the one student() stores.
        assertEquals("4", text(report, R.id.stdRollNo));
        // Only two subjects are scheduled, but the list's count is pinned at 10.
        assertEquals(10, report.lv.getCount());
        // Row 1 is the second scheduled subject, Maths, so its serial number is 2.
        View maths2 = row(report.lv, 1);
        assertEquals("2|Marks Maths|50|20|30.5|30.5", text(maths2, R.id.sn) + "|" + text(maths2, R.id.subject_name) + "|"
                + text(maths2, R.id.fm) + "|" + text(maths2, R.id.pm) + "|" + text(maths2, R.id.th) + "|" + text(maths2, R.id.total));
        // 105.5 / 150 × 100 = 70.333…, shown to two decimals as 70.33; with every subject above
        // its pass mark the result is Pass and First Division.
        assertEquals("150|60|105.5|70.33|Pass|First Division", text(report, R.id.totalFM) + "|" + text(report, R.id.totalPM) + "|"
                + text(report, R.id.totalTOTAL) + "|" + text(report, R.id.percentage) + "|" + text(report, R.id.result) + "|"
                + text(report, R.id.division));
    }

    @Test
    public void anAbsentSubjectFailsTheStudent() throws Exception {
        StdinfoActivityTest.fresh("subject", "subject_name", "Absent Science");
        StdinfoActivityTest.fresh("exam", "exam_name", "Absent Terminal");
        long classId = StdinfoActivityTest.newClass("Absent Class");
        String adm = StdinfoActivityTest.student("Absa", classId);
        long exam = sql("insert into exam (exam_name) values ('Absent Terminal')");
        long science = sql("insert into subject (subject_name) values ('Absent Science')");
        sql("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, full_mark, pass_mark) values ('2081', " + classId + ", " + exam + ", " + science + ", 100, 40)");
        // An obt_mark of -1 is the mark the report treats as absent.
        sql("insert into mark_entry (acad_year, class_id, exam_id, subject_id, adm_id, obt_mark) values ('2081', " + classId + ", " + exam + ", " + science + ", " + adm + ", -1)");
        // The extras mirror the ones the picker sends, so the report opens without going through
        // Marksheet.
        Intent intent = new Intent().putExtra("adm_id", adm).putExtra("student_name", "Absa Test").putExtra("class_name", "Absent Class")
                .putExtra("class_id", String.valueOf(classId)).putExtra("exam_id", String.valueOf(exam)).putExtra("exam_name", "Absent Terminal");
        Marksheetreport report = Robolectric.buildActivity(Marksheetreport.class, intent).setup().get();
        idleUntil("marks", () -> report.lv.getAdapter() != null);
        assertEquals("A", text(row(report.lv, 0), R.id.th));
        // Being absent in the only subject gives a total of 0, 0.00 percent, Fail, and an empty
        // division.
        assertEquals("0|0.00|Fail|", text(report, R.id.totalTOTAL) + "|" + text(report, R.id.percentage) + "|"
                + text(report, R.id.result) + "|" + text(report, R.id.division));
    }
}
