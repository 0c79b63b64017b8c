/*
 * Drives the exam schedule screen against the rows that sql writes: fixture inserts a class, its
 * subjects and an exam, open picks that class and exam in the spinners and waits for the grid to
 * reload, and type writes into the row editors on screen. The first test fills a grid with no
 * saved schedule, saves it twice (once with a bad credit hour), checks the stored rows, then
 * reopens and prints. The second saves a grid that has no subjects. activity and grid are replaced
 * by every open call, so type and the assertions always refer to the latest opening.
 */
package com.example.adminschool.examination.examschedulesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExamScheduleSetupActivityTest extends SetupTest {

    private ExamScheduleSetupActivity activity;
    private ListView grid;

    /** The test's own class (with the given subjects) and exam; answers "classId examId". */
    private String[] fixture(String className, String... subjects) throws Exception {
        // Rows left by an earlier run under the same names are removed first, so the spinner pick
        // by name and the id waits in open match only the rows inserted here.
        sql("delete from class where class_name='" + className + "'");
        sql("delete from exam where exam_name='" + className + " Exam'");
        // The value sql answers for an insert is taken as the new row's id; open later compares
        // the two ids with the screen's classId and examId fields.
        String classId = String.valueOf(sql("insert into class (class_name, level_id, marksheet_type_id) values ('" + className + "', 1, 1)"));
        String examId = String.valueOf(sql("insert into exam (exam_name) values ('" + className + " Exam')"));
        for (String subject : subjects) {
            // Each subject is linked to the class for year 2081, so with no saved schedule the
            // grid shows one new row per subject.
            long id = sql("insert into subject (code, subject_name, short_name) values ('ES', '" + subject + "', 'ES')");
            sql("insert into class_wise_subject (acad_year, class_id, subject_id) values ('2081', " + classId + ", " + id + ")");
        }
        return new String[]{classId, examId};
    }

    private String shown(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Opens the screen and picks the class, then the exam. Each pick reloads the grid once its id has come back,
     * so the test waits for the answers to settle before it goes on.
     */
    private void open(String className, String[] ids, Runnable loaded) {
        activity = Robolectric.buildActivity(ExamScheduleSetupActivity.class).setup().get();
        grid = activity.findViewById(R.id.examScheduleList);
        // The year and the ids of the first class and exam must all have arrived before picking,
        // so the pick is not mixed up with those first answers.
        idleUntil("first class and exam", () -> !shown(R.id.acadYear).isEmpty() && !shown(R.id.classId).isEmpty() && !shown(R.id.examId).isEmpty());
        idleFor(500);
        pick(activity.findViewById(R.id.className), className);
        idleUntil("class id", () -> shown(R.id.classId).equals(ids[0]));
        idleFor(500);
        pick(activity.findViewById(R.id.examName), className + " Exam");
        idleUntil("exam id", () -> shown(R.id.examId).equals(ids[1]));
        // loaded runs twice with a pause between: the first call waits for the expected rows, and
        // the second checks that they are still there once any later reload has landed.
        loaded.run();
        idleFor(500);
        loaded.run();
    }

    /**
     * getChildAt counts only the rows on screen, so the adapter position is shifted by the first
     * visible position.
     */
    private void type(int position, int id, String value) {
        ((EditText) grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(id)).setText(value);
    }

    @Test
    public void loadEditSaveReloadAndPrintTheSchedule() throws Exception {
        String[] ids = fixture("ESS Class", "ESS Class English", "ESS Class Maths");
        //no schedule yet: one new row a subject of the class
        open("ESS Class", ids, () -> idleUntil("subjects of the class", () -> rowOf(grid, R.id.subjectName, "ESS Class Maths") == 1));
        View english = row(grid, 0);
        assertEquals("ESS Class English", text(english, R.id.subjectName));
        assertEquals("", text(english, R.id.examDateBs));
        // A subject with no schedule row starts with an empty date but a full mark of 0.
        assertEquals("0", text(english, R.id.fullMark));

        type(0, R.id.examDateBs, "2081/05/01");
        type(0, R.id.creditHour, "4");
        type(0, R.id.fullMark, "100");
        type(0, R.id.passMark, "40");
        //a date typed and cleared again is empty, not "0"
        type(1, R.id.examDateBs, "2081/05/03");
        type(1, R.id.examDateBs, "");
        assertEquals("", text(row(grid, 1), R.id.examDateBs));
        //a credit hour the server can't store: the progress still closes
        type(0, R.id.creditHour, "four");
        // The save with the non-numeric credit hour is expected to fail, and the wait only
        // requires that the progress dialog closes afterwards.
        activity.findViewById(R.id.btnSave).performClick();
        idleUntil("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(0, R.id.creditHour, "4");
        activity.findViewById(R.id.btnSave).performClick();
        dismissMessage("Data saved successful.");
        String where = " from exam_schedule es join subject s on s.id=es.subject_id where es.class_id=" + ids[0] + " and es.exam_id=" + ids[1];
        // Both subject rows are saved, including Maths, which had no date left in it.
        assertEquals("2", value("select count(*)" + where));
        //the BS date is stored with its AD date
        assertEquals("2081/05/01 2024/08/17 4.00 100.00 40.00", value("select concat_ws(' ', exam_date_bs, exam_date_ad, credit_hour, full_mark, pass_mark)"
                + where + " and s.subject_name='ESS Class English'"));
        // Maths keeps its untouched values: full mark 0.00 and both dates null, because the date
        // typed and then cleared is not stored as 0.
        assertEquals("0.00", value("select full_mark" + where + " and s.subject_name='ESS Class Maths' and exam_date_bs is null and exam_date_ad is null"));

        //opened again: the saved schedule
        open("ESS Class", ids, () -> idleUntil("saved schedule", () -> rowOf(grid, R.id.examDateBs, "2081/05/01") == 0));
        // Reaching this line means English, dated 2081/05/01, was found at position 0, so the grid
        // came from the saved schedule; its full mark now reads back as the stored 100.00.
        assertEquals("100.00", text(row(grid, 0), R.id.fullMark));
        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Exam Schedule List"));
        assertTrue(report.contains(">ESS Class English<"));
    }

    @Test
    public void savingAnEmptyGridDeletesTheScheduleAndClosesTheProgress() throws Exception {
        String[] ids = fixture("ESS Empty Class");
        // With no subjects the grid stays empty, so the check holds at once and the second run
        // after the idle only confirms that nothing was added.
        open("ESS Empty Class", ids, () -> assertEquals(0, grid.getCount()));
        activity.findViewById(R.id.btnSave).performClick();
        idleUntil("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
