/*
 * Tests the class wise subject screen, which lists the subjects set up for a picked class together
 * with their subject groups, and the subject group list opened from its form. open recreates a
 * class named by the test, with one compulsory Maths subject, then opens the screen and picks the
 * class. Each test then adds, edits and deletes through popups and context menus, waits for the
 * list to change and checks the stored rows. SetupTest supplies the spinner, row, dialog and print
 * helpers.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClassWiseSubjectSetupActivityTest extends SetupTest {

    /**
     * Set by open, then used by the tests and the helpers that follow.
     */
    private ClassWiseSubjectSetupActivity activity;
    private ListView list;

    /** Opens the screen on the test's own class, with Maths (compulsory) set up for it. */
    private String open(String className) throws Exception {
        // Class names are fixed, so rows left by an earlier run are removed before the new ones
        // are inserted.
        sql("delete from class where class_name='" + className + "'");
        sql("delete from subject where subject_name like '" + className + " %'");
        String classId = String.valueOf(sql("insert into class (class_name, level_id, marksheet_type_id) values ('" + className + "', 1, 1)"));
        String maths = String.valueOf(sql("insert into subject (code, subject_name, short_name, is_primary) values ('CW1', '" + className + " Maths', 'MTH', 1)"));
        // Group id 0 is the one the list shows as Compulsory Subject.
        sql("insert into class_wise_subject (acad_year, class_id, subject_id, subject_group_id) values ('2081', " + classId + ", " + maths + ", 0)");
        activity = Robolectric.buildActivity(ClassWiseSubjectSetupActivity.class).setup().get();
        list = activity.findViewById(R.id.classWiseSubjectSetupList);
        //the first class's id is looked up first: picked before its answer, the late answer would replace the picked class's id
        idleUntil("first class id", () -> !text(activity.getWindow().getDecorView(), R.id.classId).isEmpty());
        pick(activity.findViewById(R.id.className), className);
        // Maths being listed shows that the class pick has loaded the class's subjects.
        idleUntil("subjects of the class", () -> rowOf(list, R.id.subjectName, className + " Maths") >= 0);
        return classId;
    }

    /** Opens the subject group list from the form and answers it. */
    private static ListView groupList(View form) {
        form.findViewById(R.id.btnSubGroup).performClick();
        // The latest popup after the click is the group window, which holds the list.
        return latestPopup().getContentView().findViewById(R.id.subjectGroupList);
    }

    /**
     * Waits until the group is listed, then clicks its row, which fills the form's group field and
     * closes the window.
     */
    private static void choose(ListView groups, String group) {
        idleUntil(group + " listed", () -> rowOf(groups, R.id.subjectGroup, group) >= 0);
        int i = rowOf(groups, R.id.subjectGroup, group);
        groups.performItemClick(row(groups, i), i, i);
    }

    @Test
    public void listAddEditDeleteAndPrintSubjectsOfAClass() throws Exception {
        String classId = open("CWS Class");
        assertEquals("Compulsory Subject", text(row(list, rowOf(list, R.id.subjectName, "CWS Class Maths")), R.id.subjectGroup));
        // A second subject without is_primary, plus a group belonging to this class, for the add
        // step.
        String computer = String.valueOf(sql("insert into subject (code, subject_name, short_name) values ('CW2', 'CWS Class Computer', 'CMP')"));
        sql("insert into subject_group (acad_year, class_id, subject_group) values ('2081', " + classId + ", 'CWS Optional')");

        //Add: Save waits for a subject group, picked from the group list
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        assertEquals("CWS Class", ((EditText) v.findViewById(R.id.className)).getText().toString());
        // Save stays disabled until a group is chosen.
        assertFalse(v.findViewById(R.id.btnSave).isEnabled());
        // As with the class, the first subject's id is awaited before picking, so a late answer
        // cannot overwrite the picked subject's id.
        idleUntil("first subject id", () -> !text(v, R.id.subjectId).isEmpty());
        pick(v.findViewById(R.id.subjectName), "CWS Class Computer");
        idleUntil("subject id", () -> text(v, R.id.subjectId).equals(computer));
        ListView groups = groupList(v);
        PopupWindow groupWindow = latestPopup();
        // Compulsory Subject sits at position 0 and the class's own group follows at position 1.
        idleUntil("group list", () -> rowOf(groups, R.id.subjectGroup, "CWS Optional") == 1);
        assertEquals("Compulsory Subject", text(row(groups, 0), R.id.subjectGroup));
        choose(groups, "CWS Optional");
        assertFalse(groupWindow.isShowing());
        assertEquals("CWS Optional", text(v, R.id.subjectGroup));
        assertTrue(v.findViewById(R.id.btnSave).isEnabled());
        v.findViewById(R.id.btnSave).performClick();
        dismissMessage("Data Create Successful.");
        // The form closes once the success message is dismissed.
        assertFalse(form.isShowing());
        idleUntil("new subject listed", () -> rowOf(list, R.id.subjectName, "CWS Class Computer") >= 0);
        assertEquals("CWS Optional", text(row(list, rowOf(list, R.id.subjectName, "CWS Class Computer")), R.id.subjectGroup));

        //Edit: move it to the compulsory group
        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.subjectName, "CWS Class Computer")));
        View e = latestPopup().getContentView();
        // The form selects the row's subject after it opens; the group is chosen only after that.
        idleUntil("subject selected", () -> "CWS Class Computer".equals(((Spinner) e.findViewById(R.id.subjectName)).getSelectedItem()));
        choose(groupList(e), "Compulsory Subject");
        e.findViewById(R.id.btnSave).performClick();
        dismissMessage("Data Successfully Updated.");
        idleUntil("edited row", () -> text(row(list, rowOf(list, R.id.subjectName, "CWS Class Computer")), R.id.subjectGroup).equals("Compulsory Subject"));
        // Moving the subject to the compulsory group stores group id 0.
        assertEquals("0", value("select subject_group_id from class_wise_subject where subject_id=" + computer));

        // Delete takes effect without a confirmation dialog.
        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.subjectName, "CWS Class Maths")));
        idleUntil("row deleted", () -> rowOf(list, R.id.subjectName, "CWS Class Maths") < 0);
        // Only the Computer row is left for the class.
        assertEquals("1", value("select count(*) from class_wise_subject where class_id=" + classId));

        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Class Wise Subject List"));
        assertTrue(report.contains(">CWS Class Computer<"));
    }

    @Test
    public void subjectGroupsAreAddedEditedAndDeletedInTheGroupList() throws Exception {
        String classId = open("CWS Group Class");
        activity.findViewById(R.id.btnAdd).performClick();
        ListView groups = groupList(latestPopup().getContentView());
        View groupWindow = latestPopup().getContentView();
        // Compulsory Subject is at position 0 before any group is added.
        idleUntil("group list", () -> rowOf(groups, R.id.subjectGroup, "Compulsory Subject") == 0);

        //Add: Save waits for a name
        groupWindow.findViewById(R.id.btnAdd).performClick();
        View g = latestPopup().getContentView();
        assertEquals("CWS Group Class", ((EditText) g.findViewById(R.id.className)).getText().toString());
        // Save stays disabled until a group name is typed.
        assertFalse(g.findViewById(R.id.btnSave).isEnabled());
        ((EditText) g.findViewById(R.id.subjectGroup)).setText("CWS Science Group");
        g.findViewById(R.id.btnSave).performClick();
        dismissMessage("Data Create Successful.");
        idleUntil("new group listed", () -> rowOf(groups, R.id.subjectGroup, "CWS Science Group") == 1);

        //Edit and delete through the long-press menu
        longPressMenu(groups, 1, 0);
        View e = latestPopup().getContentView();
        ((EditText) e.findViewById(R.id.subjectGroup)).setText("CWS Arts Group");
        e.findViewById(R.id.btnSave).performClick();
        dismissMessage("Data Successfully Updated.");
        idleUntil("edited group listed", () -> rowOf(groups, R.id.subjectGroup, "CWS Arts Group") == 1);
        // The class has only this one group, so value returns its name.
        assertEquals("CWS Arts Group", value("select subject_group from subject_group where acad_year='2081' and class_id=" + classId));

        longPressMenu(groups, 1, 1);
        idleUntil("group deleted", () -> rowOf(groups, R.id.subjectGroup, "CWS Arts Group") < 0);
        // null means that no group row is left for the class.
        assertEquals(null, value("select id from subject_group where class_id=" + classId));
    }

    /** Long-presses the row and clicks the item of its popup menu (0 Edit, 1 Delete). */
    private static void longPressMenu(ListView groups, int position, int item) {
        // The listener is called directly with the view from getChildAt, whose index counts
        // laid-out children, so it matches the position only while the list's first row is on
        // screen.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(position), position, position);
        // The popup menu's content is itself a ListView of the menu items.
        ListView menu = (ListView) latestPopup().getContentView();
        menu.performItemClick(null, item, item);
    }
}
