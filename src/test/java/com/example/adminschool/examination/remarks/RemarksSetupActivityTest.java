/*
 * Runs the remarks screen through list, add, edit, delete and print, and checks each change both
 * in the list and in the remarks table. The status column shows 0 as "Passive", and the add form
 * starts with Active checked, so a remark saved without touching the radios is listed as Active.
 * Each step waits for the list to show the save before the next step finds its row by text.
 */
package com.example.adminschool.examination.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RemarksSetupActivityTest extends SetupTest {

    @Test
    public void listAddEditDeleteAndPrintRemarks() throws Exception {
        sql("insert into remarks (remarks, status) values ('Remarks Setup Excellent', 0)");
        RemarksSetupActivity activity = Robolectric.buildActivity(RemarksSetupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.remarksList);
        idleUntil("remarks list", () -> rowOf(list, R.id.remarks, "Remarks Setup Excellent") >= 0);
        // The seed row was inserted with status 0, which the list shows as Passive.
        assertEquals("Passive", text(row(list, rowOf(list, R.id.remarks, "Remarks Setup Excellent")), R.id.status));

        //Add: Active unless changed
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        // The add form starts with Active checked.
        assertTrue(((RadioButton) v.findViewById(R.id.radio_active)).isChecked());
        ((EditText) v.findViewById(R.id.remarks)).setText("Remarks Setup Good");
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("new remark listed", () -> rowOf(list, R.id.remarks, "Remarks Setup Good") >= 0);
        assertFalse(form.isShowing());
        assertEquals("Active", text(row(list, rowOf(list, R.id.remarks, "Remarks Setup Good")), R.id.status));

        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.remarks, "Remarks Setup Good")));
        View e = latestPopup().getContentView();
        ((EditText) e.findViewById(R.id.remarks)).setText("Remarks Setup Very Good");
        // performClick runs the same click handling as a tap, rather than only setting the checked
        // state.
        e.findViewById(R.id.radio_passive).performClick();
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited remark listed", () -> rowOf(list, R.id.remarks, "Remarks Setup Very Good") >= 0);
        // Choosing Passive stores status 0.
        assertEquals("0", value("select status from remarks where remarks='Remarks Setup Very Good'"));

        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.remarks, "Remarks Setup Very Good")));
        idleUntil("remark deleted", () -> rowOf(list, R.id.remarks, "Remarks Setup Very Good") < 0);
        // The LIKE pattern covers both names this remark had, Good and Very Good, so the check
        // fails if either survives the delete.
        assertEquals(null, value("select id from remarks where remarks like 'Remarks Setup%Good'"));

        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Remarks List"));
        assertTrue(report.contains(">Remarks Setup Excellent<"));
        // The seeded row has a fixed name, so it is removed at the end.
        sql("delete from remarks where remarks='Remarks Setup Excellent'");
    }
}
