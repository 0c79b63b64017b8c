/*
 * Tests the admit card screen against the database that the sql and value helpers reach. Each test
 * inserts its own class and exam, drives the screen through spinners, buttons and context menu
 * items, then checks the listed rows, the stored rows or the HTML handed to the viewer in
 * Site.HTML_CONTENT. open must run after the fixture and after any setting or student rows are
 * inserted, because it searches only once and then waits for an exact row count. cleanUp removes
 * the rows the tests add, keyed mostly by the class id.
 */
package com.example.adminschool.examination.admitcardprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.StubTest;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdmitCardPrintActivityTest extends StubTest {
    /**
     * Set by fixture from the inserted rows' ids, and read by cleanUp and every query.
     */
    private String classId, examId;
    /**
     * nanoTime makes the names differ on each run, so picking by name finds only this test's class
     * and exam.
     */
    private final String cls = "ACP Class " + System.nanoTime(), exam = "ACP Exam " + System.nanoTime();

    private void fixture() throws Exception {
        // The number that sql returns serves as the new row's id.
        classId = String.valueOf(sql("insert into class (class_name) values ('" + cls + "')"));
        examId = String.valueOf(sql("insert into exam (exam_name) values ('" + exam + "')"));
    }

    @After
    public void cleanUp() throws Exception {
        // Rows that point at the class go first; adm rows are found through a subquery on
        // student_acad, so they must be deleted before the student_acad rows that the subquery
        // reads.
        sql("delete from admit_card where class_id=" + classId);
        sql("delete from exam_schedule where class_id=" + classId);
        // Subjects carry no class id, so they are found by the 'ACP ' name prefix that the routine
        // test gives them.
        sql("delete from subject where subject_name like 'ACP %'");
        sql("delete from adm where id in (select adm_id from student_acad where class_id=" + classId + ")");
        sql("delete from student_acad where class_id=" + classId);
        sql("delete from class where id=" + classId);
        sql("delete from exam where id=" + examId);
    }

    /**
     * Waits until the item is listed, then selects it; when several entries match, the last one
     * stays selected because the loop does not stop.
     */
    private static void pick(Spinner spinner, String item) {
        idleUntil("spinner item " + item, () -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).equals(item)) return true;
            }
            return false;
        });
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the screen as the user does and picks the fixture's class and exam; answers once the list shows `rows` rows. */
    private AdmitCardPrintActivity open(int rows) {
        AdmitCardPrintActivity activity = Robolectric.buildActivity(AdmitCardPrintActivity.class).setup().get();
        //the first class's and exam's ids are looked up first: picked before their answers, the late answers would replace the picked ids
        idleUntil("first class and exam ids", () -> !((EditText) activity.findViewById(R.id.classId)).getText().toString().isEmpty()
                && !((EditText) activity.findViewById(R.id.examId)).getText().toString().isEmpty());
        pick(activity.findViewById(R.id.className), cls);
        pick(activity.findViewById(R.id.examName), exam);
        idleUntil("class and exam ids", () -> ((EditText) activity.findViewById(R.id.classId)).getText().toString().equals(classId)
                && ((EditText) activity.findViewById(R.id.examId)).getText().toString().equals(examId));
        // A fixed pause of 300 ms after the ids match and before Search is clicked.
        idleFor(300);
        ListView list = activity.findViewById(R.id.admitCardList);
        activity.findViewById(R.id.btnSearch).performClick();
        // A missing adapter counts as zero rows, so open(0) returns even when the search never
        // sets one.
        idleUntil(rows + " settings listed", () -> (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) == rows);
        return activity;
    }

    /**
     * One setting for year 2081 whose symbol numbers start at '0501'; the id comes back as text so
     * it can be compared with the row's id field.
     */
    private String setting() throws Exception {
        return String.valueOf(sql("insert into admit_card (acad_year, class_id, exam_id, start_date_bs, start_time, symbol_no_start_from)"
                + " values ('2081', " + classId + ", " + examId + ", '2081/12/01', '10:00 AM', '0501')"));
    }

    /**
     * Each student gets the last name 'Acp', section A and the given roll in this class for 2081;
     * the adm id is returned.
     */
    private long student(String first, String roll) throws Exception {
        long adm = sql("insert into adm (first_name, last_name) values ('" + first + "', 'Acp')");
        sql("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (" + adm + ", '2081', " + classId + ", 'A', '" + roll + "')");
        return adm;
    }

    /** Picks the context menu item on the first setting; answers the viewer's intent once it is started. */
    private static Intent generate(AdmitCardPrintActivity activity, int item) {
        // Position 0 is the first setting in the list.
        activity.onContextItemSelected(contextItem(item, activity.findViewById(R.id.admitCardList), 0));
        // peek waits without taking the intent, and the get below takes it, so the intent is not
        // seen again.
        idleUntil("viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    @Test
    public void addsASettingToAnEmptyList() throws Exception {
        fixture();
        AdmitCardPrintActivity activity = open(0);
        //the progress dialog of the opening closes although the class and exam have no setting
        idleUntil("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Add opens a popup form; its start date, start time and first symbol number are filled
        // in, then saved.
        activity.findViewById(R.id.btnAdd).performClick();
        View form = latestPopup().getContentView();
        ((EditText) form.findViewById(R.id.startDateBs)).setText("2081/11/20");
        ((EditText) form.findViewById(R.id.startTime)).setText("11:00 AM");
        ((EditText) form.findViewById(R.id.symbolNoStartForm)).setText("7001");
        form.findViewById(R.id.btnSave).performClick();

        ListView list = activity.findViewById(R.id.admitCardList);
        idleUntil("new setting listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("2081/11/20", text(row, R.id.start_date_bs));
        assertEquals("11:00 AM", text(row, R.id.start_time));
        assertEquals("7001", text(row, R.id.symbol_no_start_from));
        // The stored row is checked as well as the listed one.
        assertEquals("7001", value("select symbol_no_start_from from admit_card where acad_year='2081' and class_id=" + classId + " and exam_id=" + examId));
    }

    @Test
    public void deletesASetting() throws Exception {
        fixture();
        String id = setting();
        AdmitCardPrintActivity activity = open(1);
        ListView list = activity.findViewById(R.id.admitCardList);
        assertEquals(id, text(row(list, 0), R.id.id));
        assertEquals("2081/12/01", text(row(list, 0), R.id.start_date_bs));

        // Delete restarts this same screen rather than only refreshing the list, so the test waits
        // for the started intent.
        activity.onContextItemSelected(contextItem(R.id.delete, list, 0));
        idleUntil("screen reloaded", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AdmitCardPrintActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(value("select id from admit_card where id=" + id));
    }

    @Test
    public void generatesAdmitCardsWithSymbolNumbersCountedUp() throws Exception {
        fixture();
        setting();
        // Roll 2 is inserted before roll 1, so the order in the HTML shows that cards follow roll
        // number and not insert order.
        student("Chandra", "2");
        student("Binod", "1");
        AdmitCardPrintActivity activity = open(1);

        assertEquals("Admit Card Print", generate(activity, R.id.generateAdmitCard).getStringExtra("process"));
        String html = Site.HTML_CONTENT[0];
        // The heading joins the exam name and the academic year with a dash.
        assertTrue(html.contains(exam + "-2081"));
        assertTrue(html.contains("ADMIT CARD"));
        //roll 1 gets the first number, roll 2 the next
        assertTrue(html.indexOf("Binod Acp") < html.indexOf("<b>0501</b>") && html.indexOf("<b>0501</b>") < html.indexOf("Chandra Acp"));
        assertTrue(html.indexOf("Chandra Acp") < html.indexOf("<b>0502</b>"));
        // The setting's start date and time appear together, as "2081/12/01 10:00 AM".
        assertTrue(html.contains("2081/12/01 10:00 AM"));
    }

    @Test
    public void generatesAdmitCardsWithTheRoutineOfPrimarySubjects() throws Exception {
        fixture();
        setting();
        student("Dipak", "1");
        // Each entry holds a subject name, its is_primary flag and its exam date; only Science and
        // Nepali are primary.
        String[][] subjects = {{"ACP Science", "1", "2081/12/07"}, {"ACP Extra", "0", "2081/12/08"}, {"ACP Nepali", "1", "2081/12/05"}};
        for (String[] s : subjects) {
            long sub = sql("insert into subject (subject_name, is_primary) values ('" + s[0] + "', " + s[1] + ")");
            sql("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, exam_date_bs) values ('2081', " + classId + ", " + examId + ", " + sub + ", '" + s[2] + "')");
        }
        //a scheduled subject that no longer exists does not hold the routine up
        sql("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, exam_date_bs) values ('2081', " + classId + ", " + examId + ", -1, '2081/12/09')");
        AdmitCardPrintActivity activity = open(1);

        generate(activity, R.id.generateAdmitCardWithRoutine);
        String html = Site.HTML_CONTENT[0];
        assertTrue(html.contains("Dipak Acp"));
        //primary subjects only, in schedule order, each under its date
        assertFalse(html.contains("ACP Extra"));
        // Science (12/07) comes before Nepali (12/05) although its date is later, which is the
        // order in which the schedule rows were inserted.
        assertTrue(html.indexOf("2081/12/07") < html.indexOf("2081/12/05"));
        assertTrue(html.indexOf("ACP Science") < html.indexOf("ACP Nepali"));
        // 12/08 is the non-primary subject's date and 12/09 is the date of the row whose subject
        // id is -1, so neither appears.
        assertFalse(html.contains("2081/12/08") || html.contains("2081/12/09"));
    }

    @Test
    public void routineWithoutScheduleIsRefused() throws Exception {
        fixture();
        // The setting exists but no exam_schedule row does, so the routine item shows an alert
        // instead of opening the viewer.
        setting();
        AdmitCardPrintActivity activity = open(1);

        activity.onContextItemSelected(contextItem(R.id.generateAdmitCardWithRoutine, activity.findViewById(R.id.admitCardList), 0));
        idleUntil("alert", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description)) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Exam Schedule is not set yet. Please set it first and then try again to generate Admit Card.",
                ((TextView) alert.findViewById(R.id.tv_description)).getText().toString());
        // A null intent confirms that no activity was started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
