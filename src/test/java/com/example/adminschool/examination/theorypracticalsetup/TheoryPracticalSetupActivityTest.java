/*
 * Exercises the theory/practical setup screen. A class and two subjects are inserted, then a pair
 * of them with theory and practical percentages is added through the popup, edited through the
 * context menu, printed and deleted. Each spinner pick is followed by a lookup that fills an id
 * field, so the test waits on those id fields before saving. The database is checked after editing
 * and after deleting.
 */
package com.example.adminschool.examination.theorypracticalsetup;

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

public class TheoryPracticalSetupActivityTest extends SetupTest {

    @Test
    public void listAddEditDeleteAndPrintTheoryPracticalPairs() throws Exception {
        // Leftovers of an earlier run are removed first, so picking by name finds only this run's
        // class and subjects.
        sql("delete from class where class_name='TPS Class'");
        sql("delete from subject where subject_name like 'TPS Science %'");
        // sql returns the generated key; it is kept as a string to compare with the id fields'
        // text.
        String classId = String.valueOf(sql("insert into class (class_name, level_id, marksheet_type_id) values ('TPS Class', 1, 1)"));
        String theory = String.valueOf(sql("insert into subject (code, subject_name, short_name) values ('TP1', 'TPS Science TH', 'STH')"));
        String practical = String.valueOf(sql("insert into subject (code, subject_name, short_name) values ('TP2', 'TPS Science PR', 'SPR')"));
        TheoryPracticalSetupActivity activity = Robolectric.buildActivity(TheoryPracticalSetupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.thPrList);
        //the first class's id is looked up first: picked before its answer, the late answer would replace TPS Class's id
        idleUntil("first class id", () -> !text(activity.getWindow().getDecorView(), R.id.classId).isEmpty());
        pick(activity.findViewById(R.id.className), "TPS Class");
        idleUntil("class id", () -> text(activity.getWindow().getDecorView(), R.id.classId).equals(classId));
        idleFor(500);

        //Add: both subjects picked, their ids looked up
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        // The form opens with the class selected on the screen.
        assertEquals("TPS Class", text(v, R.id.className));
        //so is each spinner's first subject's id
        idleUntil("first subject ids", () -> !text(v, R.id.theorySubjectId).isEmpty() && !text(v, R.id.practicalSubjectId).isEmpty());
        pick(v.findViewById(R.id.theorySubjectName), "TPS Science TH");
        pick(v.findViewById(R.id.practicalSubjectName), "TPS Science PR");
        idleUntil("subject ids", () -> text(v, R.id.theorySubjectId).equals(theory) && text(v, R.id.practicalSubjectId).equals(practical));
        ((EditText) v.findViewById(R.id.theoryPer)).setText("75");
        ((EditText) v.findViewById(R.id.practicalPer)).setText("25");
        v.findViewById(R.id.btnSave).performClick();
        // The class was just created, so the new pair is expected as its first and only row.
        idleUntil("new pair listed", () -> rowOf(list, R.id.theory, "TPS Science TH") == 0);
        assertFalse(form.isShowing());
        View pair = row(list, 0);
        assertEquals("TPS Science PR", text(pair, R.id.practical));
        // Percentages are shown with two decimals, so the typed 75 reads 75.00.
        assertEquals("75.00", text(pair, R.id.theoryPer));

        //Edit: the row's subjects are picked again, so their ids are kept
        activity.onContextItemSelected(contextItem(R.id.edit, list, 0));
        View e = latestPopup().getContentView();
        assertEquals("25.00", text(e, R.id.practicalPer));
        idleUntil("row's subjects", () -> "TPS Science PR".equals(((Spinner) e.findViewById(R.id.practicalSubjectName)).getSelectedItem())
                && text(e, R.id.theorySubjectId).equals(theory) && text(e, R.id.practicalSubjectId).equals(practical));
        ((EditText) e.findViewById(R.id.theoryPer)).setText("80");
        ((EditText) e.findViewById(R.id.practicalPer)).setText("20");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited pair listed", () -> list.getCount() == 1 && text(row(list, 0), R.id.theoryPer).equals("80.00"));
        // Editing keeps both subject ids and stores the practical share as 20.00.
        assertEquals(theory + " " + practical + " 20.00", value("select concat_ws(' ', sub_th_id, sub_pr_id, pr_per) from th_pr_setup where class_id=" + classId));

        //the column widths come out in percent of the list's width, not 0
        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Theory/Practical List"));
        assertTrue(report.contains(">TPS Science TH<"));
        assertFalse(report.contains("width='0%' align='center'>TH<"));

        activity.onContextItemSelected(contextItem(R.id.delete, list, 0));
        // Deleting the last pair leaves the list without an adapter rather than with an empty one.
        idleUntil("pair deleted", () -> list.getAdapter() == null);
        assertEquals(null, value("select id from th_pr_setup where class_id=" + classId));
    }
}
