/*
 * Base for the result processing tests: it inserts classes, exams, subjects, students, marks,
 * schedules and processed results straight into the tables. It also wraps the Result Processing
 * screen's steps: picking spinner items, catching started activities, waiting for alerts and
 * reading list rows. Class and exam names carry the run suffix so each test finds only its own
 * rows, while subject names do not. year is looked up on the first id call and then embedded in
 * later inserts, so a test must call klass, exam or subject before schedule, student, mark or
 * result, whose SQL text is built before id runs.
 */
package com.example.adminschool.examination.resultprocessing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Fixture rows of one test (names made unique per run) and the steps of the Result Processing screen. */
public abstract class ResultFixture extends StubTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own suffix: nanoTime
     * reduced below 100,000,000 and written in base 36, at most six characters, since 36^6 is
     * larger than that bound.
     */
    protected final String run = Long.toString(System.nanoTime() % 100000000L, 36);
    protected String year;

    protected String id(String sql) throws Exception {
        // The current academic year is read once, from the newest row flagged as current, and is
        // kept for every later insert.
        if (year == null) year = value("select acad_year from acad_year where is_current=1 order by id desc limit 1");
        // Every insert helper goes through here and answers the value sql gives back for the new
        // row.
        return String.valueOf(sql(sql));
    }

    protected String klass(String name) throws Exception {
        return id("insert into class (class_name, level_id, marksheet_type_id) values ('" + name + " " + run + "', 1, 1)");
    }

    protected String exam(String name) throws Exception {
        return id("insert into exam (exam_name) values ('" + name + " " + run + "')");
    }

    protected String subject(String name, String shortName) throws Exception {
        return id("insert into subject (subject_name, short_name) values ('" + name + "', '" + shortName + "')");
    }

    /** full and pass are SQL values ("null" when not set up). */
    protected void schedule(String exam, String cls, String subject, String full, String pass) throws Exception {
        id("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, full_mark, pass_mark) values ('" + year + "', "
                + cls + ", " + exam + ", " + subject + ", " + full + ", " + pass + ")");
    }

    protected String student(String cls, String first, String last, String roll, String section) throws Exception {
        String adm = id("insert into adm (first_name, last_name) values ('" + first + "', '" + last + "')");
        // The enrolment row places the admission in the class and section for the current year;
        // the admission id returned is what the student picker's adm_id column shows.
        id("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (" + adm + ", '" + year + "', "
                + cls + ", '" + section + "', '" + roll + "')");
        return adm;
    }

    protected void mark(String exam, String cls, String subject, String adm, String mark) throws Exception {
        id("insert into mark_entry (acad_year, class_id, exam_id, subject_id, adm_id, obt_mark) values ('" + year + "', "
                + cls + ", " + exam + ", " + subject + ", " + adm + ", " + mark + ")");
    }

    /** A processed result row (as processresult.php writes it); answers its id. */
    protected String result(String exam, String cls, String adm, String roll, String total, String fullTotal, String per,
                            String gpa, String grade, int passed, int rank) throws Exception {
        return id("insert into result_process (acad_year, exam_id, class_id, adm_id, roll_no, total, full_total, per, gpa, grade, result, ranked)"
                + " values ('" + year + "', " + exam + ", " + cls + ", " + adm + ", '" + roll + "', " + total + ", " + fullTotal + ", "
                + per + ", " + gpa + ", '" + grade + "', " + passed + ", " + rank + ")");
    }

    protected void resultSubject(String result, String subject, String full, String pass, String obt, String grade, String point) throws Exception {
        id("insert into result_process_subject (result_process_id, subject_id, full_mark, pass_mark, obt_mark, grade, grade_point)"
                + " values (" + result + ", " + subject + ", " + full + ", " + pass + ", " + obt + ", '" + grade + "', " + point + ")");
    }

    /** Result Processing opened, with the class and exam picked as the user does. */
    protected ResultProcessManagementActivity open(String className, String classId, String examName, String examId) {
        ResultProcessManagementActivity a = Robolectric.buildActivity(ResultProcessManagementActivity.class).setup().get();
        // The run suffix is added here to match the names that klass and exam stored.
        pick(a, R.id.className, R.id.classId, className + " " + run, classId);
        pick(a, R.id.examName, R.id.examId, examName + " " + run, examId);
        return a;
    }

    /** Picks a spinner item once the list and the first item's id have come, then waits for the picked one's id. */
    protected static void pick(Activity a, int spinnerId, int idField, String item, String expectedId) {
        Spinner spinner = a.findViewById(spinnerId);
        EditText id = a.findViewById(idField);
        // The wait requires both the items and a filled id field for the first item, so the screen
        // has handled its list before the pick is made.
        idleUntil("list of " + item, () -> spinner.getCount() > 0 && !id.getText().toString().isEmpty());
        for (int i = 0; i < spinner.getCount(); i++) {
            // There is no break: if names repeat, the last match is selected, and if none match,
            // the wait below never sees the expected id.
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        // Selecting is not enough on its own; the screen's reaction is confirmed by the id field
        // reaching the expected value.
        idleUntil("id of " + item, () -> id.getText().toString().equals(expectedId));
    }

    /** Clicks a button and answers the activity it started. */
    protected static Intent started(Activity a, int buttonId) {
        a.findViewById(buttonId).performClick();
        // peek leaves the intent in place for getNext to take; taking it removes it, so a later
        // call sees only the next start.
        idleUntil("activity started", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the alert whose text is expected. */
    protected static void alerted(String description) {
        idleUntil("alert " + description, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog whose tv_description text equals the expected text counts, so
            // an older or differently worded alert keeps the wait going.
            return d != null && d.isShowing() && d.findViewById(R.id.tv_description) != null
                    && ((TextView) d.findViewById(R.id.tv_description)).getText().toString().equals(description);
        });
    }

    /** Clicks the item of a (popup's) list whose text view shows the value. */
    protected static void clickItem(ListView list, int textId, String value) {
        idleUntil("items to pick", () -> count(list) > 0);
        for (int i = 0; i < count(list); i++) {
            // getView with a null convertView builds a row for every position, so rows off screen
            // are checked too; every row showing the value is clicked, not just the first.
            if (text(list.getAdapter().getView(i, null, list), textId).equals(value)) list.performItemClick(null, i, i);
        }
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static int count(ListView list) {
        // A list with no adapter yet counts as empty, so the waits can poll it before any data has
        // come.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static void assertRow(String expected, View row, int... ids) {
        StringBuilder s = new StringBuilder();
        // Texts are joined with '|', so roll_no, std_name and section give, for example, "1|Sita
        // Rai|A".
        for (int id : ids) s.append(s.length() == 0 ? "" : "|").append(text(row, id));
        assertEquals(expected, s.toString());
    }
}
