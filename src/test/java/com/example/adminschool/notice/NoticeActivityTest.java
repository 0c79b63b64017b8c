/*
 * Exercises the notice screen against the database in one test. It seeds an audience and a notice,
 * then adds a notice through the add popup and searches by subject. It edits once from the
 * long-press menu and once from the row's edit button, and deletes once from the menu and once
 * from the row after confirming. Each step waits for the list's adapter to change or reach a count
 * before reading rows.
 */
package com.example.adminschool.notice;

import static com.example.adminschool.staff.StaffActivityTest.pick;
import static com.example.adminschool.staff.StaffActivityTest.rowOf;
import static com.example.adminschool.staff.StaffActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.StubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NoticeActivityTest extends StubTest {

    @Test
    public void addSearchEditAndDeleteNotices() throws Exception {
        // The academic year is stored in the loginDetails preferences before the activity is
        // built, so the year field starts as 2081.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginDetails", 0).edit().putString("gAcadYear", "2081").apply();
        // A nanoTime suffix keeps the audience name unique across runs, so pick and the notice_to
        // filters match only this test's audience.
        String guardians = "PplAud Guardians " + System.nanoTime();
        // Here sql returns the new row's id, which is used below as the notice_to value and
        // compared with txtNoticeTo.
        long aud = sql("insert into notice_to (notice_to) values ('" + guardians + "')");
        sql("insert into notice (acad_year, notice_no, notice_to, subject, description, notice_date_bs, status) values"
                + " ('2081', 'N-7', " + aud + ", 'PplNotice Exam', 'Exams begin', '2081/04/01', 1)");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("2081", ((EditText) activity.findViewById(R.id.edtAcadYear)).getText().toString());
        Spinner audiences = activity.findViewById(R.id.spnrNoticeTo);
        // Waits for the spinner to fill and for txtNoticeTo to get a value before picking.
        idleUntil("audiences", () -> audiences.getCount() > 1 && !text(screen, R.id.txtNoticeTo).isEmpty());
        pick(audiences, guardians);
        idleUntil("audience id", () -> text(screen, R.id.txtNoticeTo).equals("" + aud));

        //add, to the audience picked in the form
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow add = latestPopup();
        View f = add.getContentView();
        Spinner formAudiences = f.findViewById(R.id.spnrNoticeTo);
        idleUntil("form audiences", () -> formAudiences.getCount() > 1);
        // A new notice starts active.
        assertTrue(((Switch) f.findViewById(R.id.swStatus)).isChecked());
        pick(formAudiences, guardians);
        ((EditText) f.findViewById(R.id.edtSubject)).setText("PplNotice Picnic");
        ((EditText) f.findViewById(R.id.edtDescription)).setText("Picnic on Friday");
        // Saving waits until the form's own audience id has caught up with the pick.
        idleUntil("form audience id", () -> text(f, R.id.txtNoticeTo).equals("" + aud));
        f.findViewById(R.id.btnSave).performClick();
        ListView list = activity.findViewById(R.id.lvNotice);
        idleUntil("notice saved and listed", () -> !add.isShowing() && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The stored date must equal the form's date field, and status 1 is the active state.
        assertEquals("2081|Picnic on Friday|1|" + ((EditText) f.findViewById(R.id.edtNoticeDateBs)).getText(),
                value("select concat_ws('|', acad_year, description, status, notice_date_bs) from notice where subject='PplNotice Picnic' and notice_to=" + aud));

        //search by subject and audience
        Object saved = list.getAdapter();
        ((EditText) activity.findViewById(R.id.edtSubject)).setText("PplNotice");
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil("notices searched", () -> list.getAdapter() != saved && list.getAdapter().getCount() == 2);
        View exam = row(list, rowOf(list, R.id.txtSubject, "PplNotice Exam"));
        assertEquals(guardians, text(exam, R.id.txtNoticeToDesc));
        assertEquals("Active", text(exam, R.id.txtStatus));

        //edit from the long-press menu: audience and status come into the form, with the notice's own number
        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.txtSubject, "PplNotice Exam")));
        // The menu edit fills Site.notice_no with the seeded notice's number, N-7. The row edit
        // button below leaves it empty.
        assertEquals("N-7", Site.notice_no[0]);
        PopupWindow edit = latestPopup();
        View e = edit.getContentView();
        Spinner editAudiences = e.findViewById(R.id.spnrNoticeTo);
        idleUntil("edit audiences", () -> editAudiences.getCount() > 1);
        // The form's spinner is preset to the notice's audience.
        assertEquals(guardians, editAudiences.getSelectedItem());
        assertTrue(((Switch) e.findViewById(R.id.swStatus)).isChecked());
        ((EditText) e.findViewById(R.id.edtDescription)).setText("Exams begin on Sunday");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("notice updated", () -> !edit.isShowing());
        assertEquals(aud + "|1", value("select concat_ws('|', notice_to, status) from notice where description='Exams begin on Sunday' and notice_to=" + aud));

        //edit from the row: made passive
        idleUntil("list again", () -> list.getAdapter().getCount() == 2);
        row(list, rowOf(list, R.id.txtSubject, "PplNotice Picnic")).findViewById(R.id.btnEdit).performClick();
        PopupWindow rowEdit = latestPopup();
        assertEquals("", Site.notice_no[0]);
        View r = rowEdit.getContentView();
        Spinner rowAudiences = r.findViewById(R.id.spnrNoticeTo);
        idleUntil("row edit audiences", () -> rowAudiences.getCount() > 1);
        assertEquals(guardians, rowAudiences.getSelectedItem());
        ((Switch) r.findViewById(R.id.swStatus)).setChecked(false);
        r.findViewById(R.id.btnSave).performClick();
        idleUntil("notice made passive", () -> !rowEdit.isShowing());
        assertEquals(aud + "|0", value("select concat_ws('|', notice_to, status) from notice where subject='PplNotice Picnic' and notice_to=" + aud));

        //delete: from the long-press menu, and from the row after the question
        Object before = list.getAdapter();
        // Waits for a new adapter after the edit, so rowOf reads the refreshed rows.
        idleUntil("list after edit", () -> list.getAdapter() != before && list.getAdapter().getCount() == 2);
        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.txtSubject, "PplNotice Exam")));
        idleUntil("one notice left", () -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no notice left, the list's adapter is null rather than empty.
        idleUntil("no notice left", () -> list.getAdapter() == null);
        assertEquals(null, value("select id from notice where notice_to=" + aud));
        assertFalse(rowEdit.isShowing());
        // The audience row is removed by hand, since the test inserted it directly.
        sql("delete from notice_to where id=" + aud);
    }
}
