/*
 * Robolectric tests of the certificate issue screen, run against rows written into the database
 * through StubTest's sql and value helpers. They list and search certificates, add one for a
 * student picked from the admission records, edit one and check that the unedited columns survive,
 * delete one, and render the printable certificate. Rows are marked with a per-run tag and removed
 * by cleanUp after each test. The helpers open the screen and wait for a named row, then drive the
 * list's long-press menu by calling onContextItemSelected directly.
 */
package com.example.adminschool.examination.certificateissue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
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

public class CertificateIssueActivityTest extends StubTest {
    /**
     * nanoTime makes the tag differ between runs, so names, numbers and cleanup filters built from
     * it pick out this test's rows.
     */
    private final String tag = "Cit" + System.nanoTime();

    @After
    public void cleanUp() throws Exception {
        // Dependent rows go first: student_acad rows point at adm rows, which are deleted after
        // them, and the class rows last.
        sql("delete from certificate where student_name like '%" + tag + "%'");
        sql("delete from student_acad where adm_id in (select id from adm where first_name='" + tag + "')");
        sql("delete from adm where first_name='" + tag + "'");
        sql("delete from class where class_name='" + tag + "'");
    }

    /**
     * Inserts a certificate with fixed details plus the given name and registration number; sex
     * and certificateOf are spliced in unquoted, so they must be numeric text such as "1". The
     * return value is used as the certificate's id.
     */
    private long certificate(String name, String regNo, String sex, String certificateOf) throws Exception {
        return sql("insert into certificate (acad_year, registration_no, symbol_no, student_name, session_from, session_to, gpa, dob_bs,"
                + " issue_date_bs, exam_name, exam_board, class_name, father_name, state_no, district, vdc_mpc, ward_no, certificate_of, sex, adm_id)"
                + " values ('2081', '" + regNo + "', 'S-" + regNo + "', '" + name + "', '2079', '2081', '3.60', '2060/01/15', '2081/04/01',"
                + " 'Secondary Education Examination', 'National Examinations Board', 'Ten', 'Hari Lal', '3', 'Lalitpur', 'Godawari', '5', "
                + certificateOf + ", " + sex + ", 0)");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose stdName equals name, or -1 when the list has no adapter yet or
     * no such row; the adapter is checked again on each pass.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.stdName).equals(name)) return i;
        }
        return -1;
    }

    /**
     * Waiting for a known row means the list has been filled from the server before the test goes
     * on.
     */
    private CertificateIssueActivity open(String listed) {
        CertificateIssueActivity activity = Robolectric.buildActivity(CertificateIssueActivity.class).setup().get();
        idleUntil("certificate listed", () -> rowOf(activity.findViewById(R.id.certificateIssueList), listed) >= 0);
        return activity;
    }

    /** Picks the long-press menu item on the named certificate's row. */
    private static ListView menu(CertificateIssueActivity activity, int item, String name) {
        // The row position found by rowOf goes into the item handed to the screen's menu handler;
        // the list is returned so callers can watch it change.
        ListView list = activity.findViewById(R.id.certificateIssueList);
        activity.onContextItemSelected(contextItem(item, list, rowOf(list, name)));
        return list;
    }

    /**
     * Waits until the latest dialog has a dismiss button, then presses it, so the save's success
     * message is closed before the list is checked.
     */
    private static void dismissSuccess() {
        idleUntil("success message", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
    }

    @Test
    public void listsAndSearchesCertificates() throws Exception {
        // Anil gets sex "1" and type "1", Bina sex "0" and type "2", so the two rows differ in
        // both.
        certificate("Anil " + tag, tag + "-1", "1", "1");
        certificate("Bina " + tag, tag + "-2", "0", "2");
        CertificateIssueActivity activity = open("Bina " + tag);
        ListView list = activity.findViewById(R.id.certificateIssueList);
        assertTrue(rowOf(list, "Anil " + tag) >= 0);
        //the exam board spinner gives the board's id
        String boardId = value("select id from exam_board where exam_board='National Examinations Board'");
        idleUntil("exam board id", () -> ((EditText) activity.findViewById(R.id.examBoardId)).getText().toString().equals(boardId));

        ((EditText) activity.findViewById(R.id.registrationNo)).setText(tag + "-2");
        activity.findViewById(R.id.btnSearch).performClick();
        // The registration number tag + "-2" matches only Bina, so the list must shrink to that
        // one row.
        idleUntil("search by registration no", () -> list.getAdapter().getCount() == 1 && rowOf(list, "Bina " + tag) == 0);

        ((EditText) activity.findViewById(R.id.registrationNo)).setText("");
        ((EditText) activity.findViewById(R.id.stdName)).setText("Anil " + tag.substring(0, 8));
        // Example: tag "Cit123456789" gives the name prefix "Anil Cit12345", which matches Anil's
        // row and not Bina's.
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil("search by name", () -> rowOf(list, "Anil " + tag) >= 0 && rowOf(list, "Bina " + tag) < 0);
    }

    @Test
    public void addsACertificateForAPickedStudent() throws Exception {
        // The class is named by the tag itself, so the picker's class column and the form's class
        // spinner can be checked against it.
        long classId = sql("insert into class (class_name) values ('" + tag + "')");
        // gender 0 and state_id 4 are later expected to show as the female radio button and as
        // state "Gandaki".
        long adm = sql("insert into adm (first_name, last_name, regd_number, f_name, dob_bs, state_id, district, vdc_mpc, ward_no, gender)"
                + " values ('" + tag + "', 'Rai', 'REG-" + tag + "', 'Mohan Rai', '2062/05/10', 4, 'Kaski', 'Pokhara', '8', 0)");
        // This student_acad row places the student in year 2081, which the saved certificate is
        // expected to take as its acad_year.
        sql("insert into student_acad (adm_id, acad_year, class_id, roll_no) values (" + adm + ", '2081', " + classId + ", '1')");
        certificate("Other " + tag, tag + "-9", "1", "1");
        CertificateIssueActivity activity = open("Other " + tag);
        //the form takes the board the screen shows, once the screen's board list has come
        idleUntil("exam boards", () -> ((Spinner) activity.findViewById(R.id.examBoardName)).getCount() > 0);

        // Add opens the form as a popup; its exam board field is expected to copy the board name
        // the screen shows.
        activity.findViewById(R.id.btnAdd).performClick();
        View form = latestPopup().getContentView();
        assertEquals("National Examinations Board", ((EditText) form.findViewById(R.id.examBoard)).getText().toString());
        Spinner states = form.findViewById(R.id.stateName);
        // At least seven states and some classes must be loaded before the student is picked, so
        // the form can select the student's state and class.
        idleUntil("form lists", () -> states.getCount() >= 7 && ((Spinner) form.findViewById(R.id.className)).getCount() > 0);

        //pick the student: the form is filled from the admission record
        form.findViewById(R.id.btnStd).performClick();
        View picker = latestPopup().getContentView();
        ListView students = picker.findViewById(R.id.std_list);
        idleUntil("students of the year", () -> students.getAdapter() != null);
        ((EditText) picker.findViewById(R.id.firstname)).setText(tag);
        picker.findViewById(R.id.btnSearch).performClick();
        // A dialog may show while the search runs; the check waits until it has closed and the
        // list holds just this student.
        idleUntil("student found", () -> !ShadowDialog.getLatestDialog().isShowing()
                && students.getAdapter().getCount() == 1 && text(row(students, 0), R.id.std_name).equals(tag + " Rai"));
        assertEquals(tag, text(row(students, 0), R.id.class_name));
        students.performItemClick(row(students, 0), 0, 0);
        // Waits on the registration number and state id, then checks the other fields copied from
        // the adm row.
        idleUntil("form filled", () -> text(form, R.id.registrationNo).equals("REG-" + tag) && text(form, R.id.stateId).equals("4"));
        assertEquals(tag + " Rai", text(form, R.id.stdName));
        assertEquals(String.valueOf(adm), text(form, R.id.admId));
        assertEquals("Mohan Rai", text(form, R.id.fatherName));
        assertEquals("2062/05/10", text(form, R.id.dateOfBirthBs));
        assertEquals("Pokhara", text(form, R.id.vdcMpc));
        assertEquals(R.id.radio_female, ((RadioGroup) form.findViewById(R.id.sexGroup)).getCheckedRadioButtonId());
        assertEquals("Gandaki", states.getSelectedItem());
        assertEquals(tag, ((Spinner) form.findViewById(R.id.className)).getSelectedItem());

        ((EditText) form.findViewById(R.id.symbolNo)).setText("SYM-" + tag);
        ((EditText) form.findViewById(R.id.gpa)).setText("3.20");
        ((Spinner) form.findViewById(R.id.certificateOfName)).setSelection(1);
        // Certificate type position 1 is stored as certificate_of 2, as the final query checks;
        // symbol number and GPA are the only typed fields.
        form.findViewById(R.id.btnSave).performClick();
        dismissSuccess();
        ListView list = activity.findViewById(R.id.certificateIssueList);
        idleUntil("new certificate listed", () -> rowOf(list, tag + " Rai") >= 0);
        assertEquals("SYM-" + tag, text(row(list, rowOf(list, tag + " Rai")), R.id.symbolNo));
        // Expected: year 2081 from student_acad, state 4, sex 0, type 2, the class name, Kaski,
        // ward 8 and the student's adm id.
        assertEquals("2081|4|0|2|" + tag + "|Kaski|8|" + adm, value("select concat_ws('|', acad_year, state_no, sex, certificate_of,"
                + " class_name, district, ward_no, adm_id) from certificate where student_name='" + tag + " Rai'"));
    }

    @Test
    public void editsACertificateKeepingItsType() throws Exception {
        // Type "3" and sex "0": the form should show type position 2, the stored value minus one
        // as in the add test, and the female button.
        long id = certificate("Chitra " + tag, tag + "-3", "0", "3");
        ListView list = menu(open("Chitra " + tag), R.id.edit, "Chitra " + tag);
        View form = latestPopup().getContentView();
        assertEquals("Chitra " + tag, text(form, R.id.stdName));
        assertEquals(2, ((Spinner) form.findViewById(R.id.certificateOfName)).getSelectedItemPosition());
        assertEquals(R.id.radio_female, ((RadioGroup) form.findViewById(R.id.sexGroup)).getCheckedRadioButtonId());
        // The state list loads asynchronously, so its selection is awaited; state_no 3 is expected
        // to show as Bagmati.
        idleUntil("state selected", () -> "Bagmati".equals(((Spinner) form.findViewById(R.id.stateName)).getSelectedItem()));
        ((EditText) form.findViewById(R.id.gpa)).setText("3.90");
        form.findViewById(R.id.btnSave).performClick();
        dismissSuccess();

        idleUntil("edited certificate listed", () -> rowOf(list, "Chitra " + tag) >= 0
                && text(row(list, rowOf(list, "Chitra " + tag)), R.id.gpa).equals("3.90"));
        // Only the GPA was typed, so these columns must come back as the insert wrote them.
        assertEquals("3|0|3|Hari Lal|2060/01/15", value("select concat_ws('|', certificate_of, sex, state_no, father_name, dob_bs)"
                + " from certificate where id=" + id));
    }

    @Test
    public void deletesACertificate() throws Exception {
        long id = certificate("Dhan " + tag, tag + "-4", "1", "1");
        // Delete from the menu: the row must leave the list and the table, where value gives null
        // for no row.
        ListView list = menu(open("Dhan " + tag), R.id.delete, "Dhan " + tag);
        idleUntil("certificate gone from the list", () -> rowOf(list, "Dhan " + tag) < 0);
        assertNull(value("select id from certificate where id=" + id));
    }

    @Test
    public void preparesTheCertificate() throws Exception {
        long id = certificate("Eka " + tag, tag + "-5", "1", "1");
        CertificateIssueActivity activity = open("Eka " + tag);
        // Prepare starts the HTML viewer; the page is read back from Site.HTML_CONTENT[0], where
        // the screen leaves it.
        menu(activity, R.id.prepareCertificate, "Eka " + tag);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), viewer.getComponent().getClassName());
        String html = Site.HTML_CONTENT[0];
        assertTrue(html.contains("TRANSFER/CHARACTER CERTIFICATE"));
        assertTrue(html.contains("SN.: " + id + "<"));
        // Sex "1" gives the "Mr." title and the "son of" wording.
        assertTrue(html.contains("<b> Mr. Eka " + tag + "</b> son of Mr. Hari Lal"));
        assertTrue(html.contains("in the session 2079 to 2081 with <b>3.60</b> GPA."));
        //2060/01/01 BS is 2003/04/14 AD
        assertTrue(html.contains("date of birth is 2060/01/15 B.S. (2003/04/28 AD)"));
        // The registration number appears in bold after the label cell and its colon.
        assertTrue(html.contains("Registration No.</td><td>:<b> " + tag + "-5</b>"));
    }
}
