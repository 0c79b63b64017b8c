/*
 * Exercises the Result Processing screen: the criteria fields and the process types that swap its
 * option rows, the student picker popup, the mark sheet and grade sheet built for one processed
 * student, the alerts that refuse a sheet, and the mark collection form. The data comes from the
 * ResultFixture inserts. Each report is read from Site.HTML_CONTENT after its button has started
 * the HTML viewer. Each test makes its own class and exam with the run suffix, so the tests do not
 * depend on one another's rows.
 */
package com.example.adminschool.examination.resultprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;

public class ResultProcessManagementActivityTest extends ResultFixture {

    private static String field(ResultProcessManagementActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void processType(ResultProcessManagementActivity a, int position, String label) {
        ((Spinner) a.findViewById(R.id.processTypeName)).setSelection(position);
        // The Process button's label follows the chosen type, so waiting for it confirms that the
        // screen handled the selection: 0 gives Result Processing, 1 Mark Ledger and 2 Generate
        // Marksheet.
        idleUntil(label, () -> ((Button) a.findViewById(R.id.btnProcess)).getText().toString().equals(label));
    }

    @Test
    public void criteriaAndOneStudentPicked() throws Exception {
        String cls = klass("Criteria Class"), other = klass("Criteria Other"), exam = exam("Criteria Exam");
        student(cls, "Sita", "Rai", "1", "A");
        String hari = student(cls, "Hari", "Thapa", "2", "A");
        // Gita is in another class and must not appear in the picker, which is why two rows are
        // expected below.
        student(other, "Gita", "Lama", "1", "A");
        ResultProcessManagementActivity a = open("Criteria Class", cls, "Criteria Exam", exam);
        assertEquals(year, field(a, R.id.acadYear));
        // The result date is prefilled in YYYY/MM/DD form.
        assertTrue(field(a, R.id.resultDate).matches("\\d{4}/\\d{2}/\\d{2}"));
        Button process = a.findViewById(R.id.btnProcess);
        processType(a, 0, "Result Processing");
        assertEquals(View.GONE, a.findViewById(R.id.lineMarkSheet).getVisibility());
        processType(a, 1, "Mark Ledger");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineMarkLedger).getVisibility());

        //Mark Sheet: Generate stays off until a student is picked from the class
        processType(a, 2, "Generate Marksheet");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineMarkSheet).getVisibility());
        // Generate stays disabled until a student is picked.
        assertFalse(process.isEnabled());
        ((EditText) a.findViewById(R.id.section)).setText("A");
        a.findViewById(R.id.btnStd).performClick();
        ListView list = latestPopup().getContentView().findViewById(R.id.std_list);
        // The picker lists the class's students in section A: Sita and Hari, but not Gita.
        idleUntil("students of the class", () -> count(list) == 2);
        assertRow("1|Sita Rai|A", list.getAdapter().getView(0, null, list), R.id.roll_no, R.id.std_name, R.id.section);
        ((EditText) latestPopup().getContentView().findViewById(R.id.firstname)).setText("Ha");
        // Searching by the first-name prefix Ha narrows the list to Hari alone.
        latestPopup().getContentView().findViewById(R.id.btnSearch).performClick();
        idleUntil("students named Ha...", () -> count(list) == 1);
        // Clicking the row fills stdId and stdName, closes the popup and enables the button.
        list.performItemClick(null, 0, 0);
        assertEquals(hari, field(a, R.id.stdId));
        assertEquals("Hari Thapa", field(a, R.id.stdName));
        assertFalse(latestPopup().isShowing());
        assertTrue(process.isEnabled());

        //another class clears the section and the student
        pick(a, R.id.className, R.id.classId, "Criteria Other " + run, other);
        // Joining the two fields checks with one assertion that both are empty.
        assertEquals("", field(a, R.id.stdId) + field(a, R.id.section));
        assertFalse(process.isEnabled());
    }

    /**
     * Builds one processed student, Ram, with two subjects: 80.50 of 100 and 42 of 50 give the
     * stored total of 122.50 of 150, which is 81.67 percent. His attendance of 88 pairs with 90
     * school days set on the class's schedule row, and a remark is added. The fourth entry is a
     * student who is never processed, used for the refusal case; the array holds the class, the
     * exam, Ram and that student.
     */
    private String[] reportFixture(String name) throws Exception {
        String cls = klass(name), exam = exam(name + " Exam"), eng = subject("English", "ENG"), sci = subject("Science", "SCI");
        String ram = student(cls, "Ram", "Karki", "3", "");
        String rp = result(exam, cls, ram, "3", "122.50", "150", "81.67", "3.60", "A", 1, 1);
        resultSubject(rp, eng, "100", "40", "80.50", "A", "3.6");
        resultSubject(rp, sci, "50", "20", "42", "A", "3.6");
        id("insert into exam_attendence (acad_year, class_id, exam_id, adm_id, attendence) values ('" + year + "', " + cls + ", " + exam + ", " + ram + ", 88)");
        schedule(exam, cls, eng, "100", "40");
        id("update exam_schedule set school_days=90 where class_id=" + cls);
        id("insert into exam_remarks (acad_year, class_id, exam_id, adm_id, remarks) values ('" + year + "', " + cls + ", " + exam + ", " + ram + ", 'Keep it up')");
        return new String[] {cls, exam, ram, student(cls, "Unprocessed", "Student", "4", "")};
    }

    private static void pickStudent(ResultProcessManagementActivity a, String admId) {
        a.findViewById(R.id.btnStd).performClick();
        // The popup row is found by its admission id rather than by its position.
        clickItem(latestPopup().getContentView().findViewById(R.id.std_list), R.id.adm_id, admId);
    }

    @Test
    public void markSheetAndGradeSheetOfOneStudent() throws Exception {
        String[] f = reportFixture("Sheet Class");
        ResultProcessManagementActivity a = open("Sheet Class", f[0], "Sheet Class Exam", f[1]);
        processType(a, 2, "Generate Marksheet");
        // The Percentage type is expected to have id 1.
        pick(a, R.id.marksheetType, R.id.marksheetTypeId, "Percentage", "1");
        pickStudent(a, f[2]);

        Intent viewer = started(a, R.id.btnProcess);
        assertEquals(HtmlViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The mark sheet starts the viewer with the process extra Mark Ledger.
        assertEquals("Mark Ledger", viewer.getStringExtra("process"));
        // The generated page is taken from the static Site.HTML_CONTENT slot, not from the intent.
        String html = Site.HTML_CONTENT[0];
        assertTrue(html.contains("MARK-SHEET"));
        assertTrue(html.contains("Ram Karki"));
        // Marks appear without trailing zeros: 80.50 is shown as 80.5 and the total 122.50 as
        // 122.5.
        assertTrue(html.contains("<td>English</td><td>100</td><td>40</td><td>80.5</td>"));
        assertTrue(html.contains("<b>Total</b></td><td>150</td><td></td><td><b>122.5</b>"));
        assertTrue(html.contains("Percentage : <b>81.67</b></td><td>Division : Distinction</td><td>Result : <b>Pass</b></td><td>Rank : 1"));
        // Ram's stored 88 days appear over the 90 school days of the class.
        assertTrue(html.contains("Attendance : 88 / 90"));
        assertTrue(html.contains("Remarks : Keep it up"));
        assertTrue(html.contains("Guardian Signature"));

        //GPA type: the grade sheet
        pick(a, R.id.marksheetType, R.id.marksheetTypeId, "GPA", value("select id from marksheet_type where marksheet_type='GPA'"));
        pickStudent(a, f[2]);
        Site.orgContactNo[0] = "061-520000";
        Site.orgEmail[0] = "office@sheet.test";
        // The contact fields are cleared in finally, so a failed wait does not leave them set for
        // later tests.
        try {
            viewer = started(a, R.id.btnProcess);
        } finally {
            Site.orgContactNo[0] = "";
            Site.orgEmail[0] = "";
        }
        assertEquals("GPA Ledger", viewer.getStringExtra("process"));
        assertTrue(Site.HTML_CONTENT[0].contains("<span style='font-size:12'>Contact No.: 061-520000, Email: office@sheet.test</span>"));
        assertTrue(Site.HTML_CONTENT[0].contains("GRADE-SHEET"));
        // Grade points show two decimals, so the stored 3.6 appears as 3.60.
        assertTrue(Site.HTML_CONTENT[0].contains("<td>Science</td><td>3.60</td><td>A</td>"));
        assertTrue(Site.HTML_CONTENT[0].contains("GPA : <b>3.60</b></td><td>Final Grade : <b>A</b>"));
    }

    @Test
    public void markSheetRefusedForABadDateOrAnUnprocessedStudent() throws Exception {
        String[] f = reportFixture("Refused Class");
        ResultProcessManagementActivity a = open("Refused Class", f[0], "Refused Class Exam", f[1]);
        processType(a, 2, "Generate Marksheet");
        // f[3] has no processed result, so the sheet is refused with the not-found alert.
        pickStudent(a, f[3]);
        a.findViewById(R.id.btnProcess).performClick();
        alerted("Sorry! record not found.");

        ((EditText) a.findViewById(R.id.resultDate)).setText("2081-12-30");
        // With the dashed date the same click now answers with the date-pattern alert.
        a.findViewById(R.id.btnProcess).performClick();
        alerted("Date pattern (YYYY/MM/DD)\n is not match.");
    }

    @Test
    public void markCollectionFormOfTheClass() throws Exception {
        String cls = klass("Collection Class"), exam = exam("Collection Exam");
        schedule(exam, cls, subject("Nepali", "NEP"), "100", "40");
        schedule(exam, cls, subject("Social", "SOC"), "100", "40");
        student(cls, "Kamal", "Shah", "1", "B");
        student(cls, "Laxmi", "Gurung", "2", "B");
        ResultProcessManagementActivity a = open("Collection Class", cls, "Collection Exam", exam);
        ((EditText) a.findViewById(R.id.section)).setText("B");

        // Only section B's students are expected on the form, with the class's scheduled subjects
        // as columns.
        Intent viewer = started(a, R.id.btnMarkCollectionFrom);
        assertEquals(HtmlViewerActivity.class.getName(), viewer.getComponent().getClassName());
        String html = Site.HTML_CONTENT[0];
        assertTrue(html.contains("MARK COLLECTION FORM"));
        // The heading joins the suffixed exam name with the academic year.
        assertTrue(html.contains("<b>Collection Exam " + run + " - " + year + "</b>"));
        assertTrue(html.contains("<b>Collection Class " + run + "</b>"));
        // Subjects are headed by their short names and followed by a Total column.
        assertTrue(html.contains(">NEP</td>") && html.contains(">SOC</td>") && html.contains(">Total</td></tr>"));
        assertTrue(html.contains("<td style='border:1px solid #CCC'>1</td><td style='border:1px solid #CCC'>Kamal Shah</td>"));
        assertTrue(html.contains("<td style='border:1px solid #CCC'>2</td><td style='border:1px solid #CCC'>Laxmi Gurung</td>"));
    }
}
