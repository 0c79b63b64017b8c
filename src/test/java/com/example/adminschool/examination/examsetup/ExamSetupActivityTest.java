/*
 * Walks the exam list screen through one full cycle: a seeded exam appears, a new one is added
 * through the popup form, renamed through the context menu's edit item, removed through its delete
 * item, and the list is printed. Each step waits until the list shows the change before it checks
 * the database with value. Site's organisation contact fields are shared static arrays, so the
 * test sets them for the print header and then clears the e-mail and removes its seeded exam at
 * the end.
 */
package com.example.adminschool.examination.examsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.examination.SetupTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExamSetupActivityTest extends SetupTest {

    @Test
    public void listAddEditDeleteAndPrintExams() throws Exception {
        sql("insert into exam (exam_name) values ('Exam Setup First Term')");
        ExamSetupActivity activity = Robolectric.buildActivity(ExamSetupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.examSetupList);
        idleUntil("exam list", () -> rowOf(list, R.id.examination, "Exam Setup First Term") >= 0);

        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        ((EditText) v.findViewById(R.id.examName)).setText("Exam Setup Second Term");
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("new exam listed", () -> rowOf(list, R.id.examination, "Exam Setup Second Term") >= 0);
        assertFalse(form.isShowing());

        //Edit (its update sends plain fields)
        int second = rowOf(list, R.id.examination, "Exam Setup Second Term");
        String id = text(row(list, second), R.id.id);
        // The context menu handler is called directly with a built item, so no long press is
        // needed; the row position chooses which exam is edited.
        activity.onContextItemSelected(contextItem(R.id.edit, list, second));
        View e = latestPopup().getContentView();
        // The form is prefilled with the id read from the chosen list row.
        assertEquals(id, ((EditText) e.findViewById(R.id.id)).getText().toString());
        ((EditText) e.findViewById(R.id.examName)).setText("Exam Setup Final");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited exam listed", () -> rowOf(list, R.id.examination, "Exam Setup Final") >= 0);
        assertEquals("Exam Setup Final", value("select exam_name from exam where id=" + id));

        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.examination, "Exam Setup Final")));
        idleUntil("exam deleted", () -> rowOf(list, R.id.examination, "Exam Setup Final") < 0);
        // value answers null when the query finds no row, which shows that the delete reached the
        // table.
        assertEquals(null, value("select id from exam where id=" + id));

        //the header shows the e-mail also when no contact number is set
        Site.orgContactNo[0] = "";
        // An empty contact number must not hide the e-mail in the printed header.
        Site.orgEmail[0] = "exams@school.example";
        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Exam List"));
        assertTrue(report.contains(">Email: exams@school.example<"));
        assertTrue(report.contains(">Exam Setup First Term<"));
        Site.orgEmail[0] = "";
        // The seeded exam has a fixed name, so it is removed to keep it from piling up across
        // runs.
        sql("delete from exam where exam_name='Exam Setup First Term'");
    }
}
