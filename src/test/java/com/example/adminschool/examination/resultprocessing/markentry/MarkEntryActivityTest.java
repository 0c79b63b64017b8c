/*
 * Robolectric tests of mark entry, run from the result process screen with a class and exam chosen
 * through ResultFixture's helpers. They check that a subject's marks load with absent and missing
 * marks shown as "A" and "0", that typed marks save with "E" stored as -2, and that the collection
 * form renders. They also check that a subject without full and pass marks or a class without
 * students is refused, and that saving for a year written with a slash leaves one updated mark.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.examination.resultprocessing.ResultFixture;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;

public class MarkEntryActivityTest extends ResultFixture {

    /**
     * Opens the result process screen with the named class and exam selected, clicks Mark Entry,
     * checks the intent's target and launches MarkEntryActivity with that intent.
     */
    private MarkEntryActivity markEntry(String cls, String exam) {
        Intent intent = started(open("Mark Class", cls, "Mark Exam", exam), R.id.btnMarkEntry);
        assertEquals(MarkEntryActivity.class.getName(), intent.getComponent().getClassName());
        return launch(MarkEntryActivity.class, intent);
    }

    /**
     * Opens the subject popup and clicks the row whose subject_name matches.
     */
    private static void chooseSubject(MarkEntryActivity m, String name) {
        m.findViewById(R.id.btnSub).performClick();
        clickItem(latestPopup().getContentView().findViewById(R.id.exam_schedule_list), R.id.subject_name, name);
    }

    @Test
    public void marksOfASubjectLoadedTypedSavedAndPrinted() throws Exception {
        String cls = klass("Mark Class"), exam = exam("Mark Exam"), eng = subject("English", "ENG");
        schedule(exam, cls, eng, "100", "40");
        String anil = student(cls, "Anil", "KC", "1", ""), bina = student(cls, "Bina", "Shrestha", "2", "");
        String chiran = student(cls, "Chiran", "Magar", "3", "");
        mark(exam, cls, eng, anil, "45.50");
        // A stored -1 is expected to show as "A"; Chiran gets no mark row and should show "0".
        mark(exam, cls, eng, bina, "-1");
        MarkEntryActivity m = markEntry(cls, exam);
        // Save and print stay disabled until a subject is chosen.
        assertFalse(m.findViewById(R.id.btnSave).isEnabled() || m.findViewById(R.id.btnPrintCollectionFrom).isEnabled());

        chooseSubject(m, "English");
        ListView marks = m.findViewById(R.id.markEntryList);
        idleUntil("students' marks", () -> count(marks) == 3);
        assertEquals("English|100.00|40.00", ((EditText) m.findViewById(R.id.subName)).getText() + "|"
                + ((EditText) m.findViewById(R.id.fullMark)).getText() + "|" + ((EditText) m.findViewById(R.id.passMark)).getText());
        // The stored 45.50 is expected as 45.5, without the trailing zero.
        assertRow("1|Anil KC|45.5", m.getViewByPosition(0, marks), R.id.roll_no, R.id.std_name, R.id.obt_mark);
        assertRow("2|Bina Shrestha|A", m.getViewByPosition(1, marks), R.id.roll_no, R.id.std_name, R.id.obt_mark);
        assertRow("3|Chiran Magar|0", m.getViewByPosition(2, marks), R.id.roll_no, R.id.std_name, R.id.obt_mark);
        assertTrue(m.findViewById(R.id.btnSave).isEnabled());

        ((EditText) m.getViewByPosition(1, marks).findViewById(R.id.obt_mark)).setText("72.5");
        ((EditText) m.getViewByPosition(2, marks).findViewById(R.id.obt_mark)).setText("E");
        // Bina's mark is now 72.5 and Chiran's "E"; the query expects 72.50 and -2.00, so "E" is
        // stored as -2.
        m.findViewById(R.id.btnSave).performClick();
        alerted("Mark updated for English");
        // Marks are listed in adm_id order, expected as Anil, Bina, Chiran.
        assertEquals("45.50,72.50,-2.00", value("select group_concat(obt_mark order by adm_id) from mark_entry where exam_id=" + exam
                + " and subject_id=" + eng + " and adm_id in (" + anil + "," + bina + "," + chiran + ")"));

        m.findViewById(R.id.btnPrintCollectionFrom).performClick();
        // peekNextStartedActivity waits without consuming the intent; the next line takes it.
        idleUntil("collection form", () -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(HtmlViewerActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        String html = Site.HTML_CONTENT[0];
        assertTrue(html.contains("MARK COLLECTION FORM"));
        assertTrue(html.contains("<b>English</b>") && html.contains("<b>Full : 100.00   Pass : 40.00</b>"));
        assertTrue(html.contains(">2</td><td style='border:1px solid #CCC'>Bina Shrestha</td>"));
    }

    @Test
    public void subjectWithoutFullAndPassMarkOrClassWithoutStudentsIsRefused() throws Exception {
        String cls = klass("Mark Class"), exam = exam("Mark Exam");
        // Computer is scheduled with "null" marks and Health with 50 and 20; no students are
        // created, so Health is refused for an empty class.
        schedule(exam, cls, subject("Computer", "COMP"), "null", "null");
        schedule(exam, cls, subject("Health", "HPE"), "50", "20");
        MarkEntryActivity m = markEntry(cls, exam);
        chooseSubject(m, "Computer");
        alerted("Please Set Up Full Mark and Pass Mark for this Computer from Full Mark/Pass Mark setup menu.");
        chooseSubject(m, "Health");
        alerted("No student found in this class.");
        assertEquals(0, count(m.findViewById(R.id.markEntryList)));
    }

    @Test
    public void savingMarksOfAYearWrittenWithASlashReplacesItsOldMarks() throws Exception {
        // Set before the class, exam, student and mark are created.
        year = "2081/82";
        String cls = klass("Mark Class"), exam = exam("Mark Exam"), eng = subject("English", "ENG");
        schedule(exam, cls, eng, "100", "40");
        String anil = student(cls, "Anil", "KC", "1", "");
        mark(exam, cls, eng, anil, "45.50");
        ResultProcessManagementActivity a = open("Mark Class", cls, "Mark Exam", exam);
        EditText acadYear = a.findViewById(R.id.acadYear);
        // Waits until the screen has filled in its own year, which could otherwise overwrite the
        // typed one.
        idleUntil("current year", () -> !acadYear.getText().toString().isEmpty());
        acadYear.setText(year);
        MarkEntryActivity m = launch(MarkEntryActivity.class, started(a, R.id.btnMarkEntry));
        chooseSubject(m, "English");
        ListView marks = m.findViewById(R.id.markEntryList);
        idleUntil("student's mark", () -> count(marks) == 1);
        ((EditText) m.getViewByPosition(0, marks).findViewById(R.id.obt_mark)).setText("50");
        m.findViewById(R.id.btnSave).performClick();
        alerted("Mark updated for English");
        // One mark row with the new value: the old 45.50 was replaced, not kept beside it.
        assertEquals("50.00", value("select group_concat(obt_mark) from mark_entry where adm_id=" + anil));
    }
}
