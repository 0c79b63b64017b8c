/*
 * Exercises the subject setup screen end to end. A seeded subject is listed, a subject is added
 * through the popup form, edited and deleted through the context menu, and the list is printed.
 * Each step waits on rowOf, which the checks treat as negative when no row has the given subject
 * name, and the database is queried to confirm what was stored. The seeded SS1 row is deleted at
 * the end, while SS2 is removed by the delete step itself.
 */
package com.example.adminschool.examination.subjectsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SubjectSetupActivityTest extends SetupTest {

    @Test
    public void listAddEditDeleteAndPrintSubjects() throws Exception {
        // is_primary 1 is expected to be shown as Yes in the list.
        sql("insert into subject (code, subject_name, short_name, is_primary) values ('SS1', 'Subject Setup Nepali', 'NEP', 1)");
        SubjectSetupActivity activity = Robolectric.buildActivity(SubjectSetupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.subjectSetupList);
        // The list fills after the activity starts, so the test waits for the seeded name before
        // reading its row.
        idleUntil("subject list", () -> rowOf(list, R.id.subjectName, "Subject Setup Nepali") >= 0);
        View nepali = row(list, rowOf(list, R.id.subjectName, "Subject Setup Nepali"));
        assertEquals("SS1", text(nepali, R.id.code));
        assertEquals("NEP", text(nepali, R.id.shortName));
        assertEquals("Yes", text(nepali, R.id.isPrimary));

        //Add, not primary
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        ((EditText) v.findViewById(R.id.code)).setText("SS2");
        ((EditText) v.findViewById(R.id.subjectName)).setText("Subject Setup Science");
        ((EditText) v.findViewById(R.id.shortName)).setText("SCI");
        v.findViewById(R.id.radio_no).performClick();
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("new subject listed", () -> rowOf(list, R.id.subjectName, "Subject Setup Science") >= 0);
        // The form is expected to close once the save has gone through.
        assertFalse(form.isShowing());
        assertEquals("No", text(row(list, rowOf(list, R.id.subjectName, "Subject Setup Science")), R.id.isPrimary));

        //Edit (its update sends plain fields), filled in from the row
        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.subjectName, "Subject Setup Science")));
        View e = latestPopup().getContentView();
        assertEquals("SCI", ((EditText) e.findViewById(R.id.shortName)).getText().toString());
        ((EditText) e.findViewById(R.id.subjectName)).setText("Subject Setup Physics");
        e.findViewById(R.id.radio_yes).performClick();
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited subject listed", () -> rowOf(list, R.id.subjectName, "Subject Setup Physics") >= 0);
        // Choosing radio_yes while editing stores is_primary as 1.
        assertEquals("1", value("select is_primary from subject where code='SS2'"));

        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.subjectName, "Subject Setup Physics")));
        idleUntil("subject deleted", () -> rowOf(list, R.id.subjectName, "Subject Setup Physics") < 0);
        assertEquals(null, value("select id from subject where code='SS2'"));

        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Subject List"));
        // Physics was deleted before printing, and the seeded Nepali subject is still expected in
        // the report.
        assertTrue(report.contains("<td style='border:1px solid #CCC' align ='left'>Subject Setup Nepali</td>"));
        sql("delete from subject where code='SS1'");
    }
}
