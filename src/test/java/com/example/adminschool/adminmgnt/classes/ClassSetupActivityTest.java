/*
 * Runs the class setup screen through a full cycle against the database. A seeded class is listed
 * with its level, marksheet type and semester flag. A second class is added with a chosen level
 * and type and both Yes options, then renamed with semesters switched off, deleted, and the list
 * printed. The add form fills hidden id fields from its spinners later, so the test waits on those
 * ids before saving.
 */
package com.example.adminschool.adminmgnt.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.StubTest;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ClassSetupActivityTest extends StubTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Calls row for each adapter position, not just the visible children. Answers -1 while the
     * adapter is null or when no row's class name matches.
     */
    private int rowOf(ListView list, String className) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.className).equals(className)) return i;
        }
        return -1;
    }

    @Test
    public void listAddEditDeleteAndPrintClasses() throws Exception {
        // Seeded with level 1, marksheet type 1 and both flags 0, which the list must show as
        // Primary, Percentage and No.
        sql("insert into class (class_name, level_id, marksheet_type_id, use_semester_system, maintain_faculty) values ('Class One', 1, 1, 0, 0)");

        ActivityController<ClassSetupActivity> controller = Robolectric.buildActivity(ClassSetupActivity.class).setup();
        ClassSetupActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.classesList);
        idleUntil("class list", () -> rowOf(list, "Class One") >= 0);
        View one = row(list, rowOf(list, "Class One"));
        assertEquals("Primary", text(one, R.id.levelName));
        assertEquals("Percentage", text(one, R.id.marksheetTypeName));
        assertEquals("No", text(one, R.id.semesterSystem));

        //Add: level and marksheet type picked, both Yes
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        Spinner levels = v.findViewById(R.id.levelName);
        Spinner types = v.findViewById(R.id.marksheetTypeName);
        EditText levelId = v.findViewById(R.id.levelId);
        EditText typeId = v.findViewById(R.id.marksheetTypeId);
        //the ids of the first level and type are looked up first: picked before their answers, the late answers would replace the picked ids
        idleUntil("levels and marksheet types", () -> levels.getCount() == 3 && types.getCount() == 2
                && !levelId.getText().toString().isEmpty() && !typeId.getText().toString().isEmpty());
        ((EditText) v.findViewById(R.id.className)).setText("Class Two");
        // Level position 2 of three and type position 1 of two are expected to be Secondary and
        // GPA; the id checks that follow confirm this.
        levels.setSelection(2);
        types.setSelection(1);
        // The expected ids are read from the database rather than written as constants, so the
        // check holds whatever ids those rows got.
        String secondaryId = value("select id from levels where level_name='Secondary'");
        String gpaId = value("select id from marksheet_type where marksheet_type='GPA'");
        idleUntil("level and type ids", () -> levelId.getText().toString().equals(secondaryId)
                && typeId.getText().toString().equals(gpaId));
        // radio_no later switches the semester system off, so radio_yes belongs to that group and
        // radio_yes_ sets maintain faculty.
        v.findViewById(R.id.radio_yes).performClick();
        v.findViewById(R.id.radio_yes_).performClick();
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("new class listed", () -> rowOf(list, "Class Two") >= 0);
        assertTrue(!form.isShowing());
        View two = row(list, rowOf(list, "Class Two"));
        assertEquals("Secondary", text(two, R.id.levelName));
        assertEquals("GPA", text(two, R.id.marksheetTypeName));
        assertEquals("Yes", text(two, R.id.semesterSystem));
        assertEquals("Yes", text(two, R.id.maintainFaculty));

        //Edit through the long-press menu
        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, "Class Two")));
        View e = latestPopup().getContentView();
        assertEquals("Class Two", ((EditText) e.findViewById(R.id.className)).getText().toString());
        ((EditText) e.findViewById(R.id.className)).setText("Class Two B");
        // Only the semester answer changes, so maintain_faculty must stay 1 in the table.
        e.findViewById(R.id.radio_no).performClick();
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited class listed", () -> rowOf(list, "Class Two B") >= 0);
        assertEquals("No", text(row(list, rowOf(list, "Class Two B")), R.id.semesterSystem));
        assertEquals("1", value("select maintain_faculty from class where class_name='Class Two B'"));

        //Delete
        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, "Class Two B")));
        idleUntil("class deleted", () -> rowOf(list, "Class Two B") < 0);
        // The like pattern covers both the original and the renamed class name.
        assertEquals(null, value("select id from class where class_name like 'Class Two%'"));

        //Print
        activity.findViewById(R.id.btnPrint).performClick();
        // Print starts the HTML viewer, and the report text is read from Site.HTML_CONTENT rather
        // than from the intent.
        idleUntil("report", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Site.HTML_CONTENT[0].contains("Class List"));
        assertTrue(Site.HTML_CONTENT[0].contains("Class One"));
        // Removes the seeded class so later runs start without it.
        sql("delete from class where class_name='Class One'");
    }
}
