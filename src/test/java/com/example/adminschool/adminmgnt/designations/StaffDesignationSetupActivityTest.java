/*
 * Tests the staff designation screen opened from the admin menu. It covers the text and status
 * filters over seeded Active and Passive rows and adds a passive designation. It then edits that
 * designation to Active so it leaves the Passive view, deletes it from the Both view, and prints.
 * Status is stored as 1 for Active and 0 for Passive, as the seeds and table checks show.
 */
package com.example.adminschool.adminmgnt.designations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.adminmgnt.AdminSetupTest;

import org.junit.Test;

public class StaffDesignationSetupActivityTest extends AdminSetupTest {

    private static int count(ListView list) {
        // Counts through the adapter and treats a list with no adapter yet as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void filterAddEditDeleteAndPrintDesignations() throws Exception {
        // One active and one passive seed, both with the AdmDsg prefix that the text filter and
        // the cleanup rely on.
        sql("insert into designation (designation, status) values ('AdmDsg Clerk', 1), ('AdmDsg Peon', 0)");

        StaffDesignationSetupActivity screen = openFromMenu(R.id.buttonStaffDesignationSetup, StaffDesignationSetupActivity.class);
        ListView list = screen.findViewById(R.id.designationsList);
        Spinner status = screen.findViewById(R.id.statusName);
        idleUntil("all designations", () -> rowOf(list, R.id.designation, "AdmDsg Peon") >= 0);

        //typed text, status Both
        ((EditText) screen.findViewById(R.id.designation)).setText("AdmDsg");
        screen.findViewById(R.id.btnSearch).performClick();
        // With status Both, typing the prefix must leave exactly the two seeds.
        idleUntil("typed filter", () -> count(list) == 2);
        assertEquals("Passive", text(row(list, rowOf(list, R.id.designation, "AdmDsg Peon")), R.id.status));
        // The sn column numbers the filtered rows from 1.
        assertEquals("1", text(row(list, 0), R.id.sn));

        //status Active, then Passive
        status.setSelection(1);
        // Changing the status spinner alone refreshes the list, without Search. Position 1 is
        // Active and position 2 is Passive.
        idleUntil("active only", () -> count(list) == 1);
        assertEquals("AdmDsg Clerk", text(row(list, 0), R.id.designation));
        status.setSelection(2);
        idleUntil("passive only", () -> count(list) == 1 && rowOf(list, R.id.designation, "AdmDsg Peon") == 0);

        //Add a passive designation: it shows under the Passive filter
        screen.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        ((EditText) v.findViewById(R.id.designation)).setText("AdmDsg Driver");
        v.findViewById(R.id.radio_passive).performClick();
        v.findViewById(R.id.btnSave).performClick();
        // The new row must appear while the Passive filter is still on.
        idleUntil("added designation", () -> rowOf(list, R.id.designation, "AdmDsg Driver") >= 0);
        assertFalse(form.isShowing());
        assertEquals("0", value("select status from designation where designation='AdmDsg Driver'"));

        //Edit: the form is filled from the row; made Active
        screen.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.designation, "AdmDsg Driver")));
        View e = latestPopup().getContentView();
        assertEquals("AdmDsg Driver", ((EditText) e.findViewById(R.id.designation)).getText().toString());
        // The edit form takes its status from the row, so the passive radio is checked.
        assertEquals(R.id.radio_passive, ((RadioGroup) e.findViewById(R.id.statusGroup)).getCheckedRadioButtonId());
        ((EditText) e.findViewById(R.id.designation)).setText("AdmDsg Driver B");
        e.findViewById(R.id.radio_active).performClick();
        e.findViewById(R.id.btnSave).performClick();
        // Once it is Active, the designation drops out of the Passive list, leaving only the Peon
        // seed.
        idleUntil("edited designation gone from Passive", () -> rowOf(list, R.id.designation, "AdmDsg Driver") < 0 && count(list) == 1);
        assertEquals("1", value("select status from designation where designation='AdmDsg Driver B'"));

        //Delete from the Both list
        status.setSelection(0);
        idleUntil("both", () -> rowOf(list, R.id.designation, "AdmDsg Driver B") >= 0);
        screen.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.designation, "AdmDsg Driver B")));
        // After the delete, the Both list is back to the two seeds.
        idleUntil("deleted", () -> count(list) == 2);
        assertEquals(null, value("select id from designation where designation like 'AdmDsg Driver%'"));

        String html = print(screen, R.id.btnPrint);
        assertTrue(html.contains("Staff Designation List"));
        // Status prints as text, so the cell after the name reads Active.
        assertTrue(html.contains("AdmDsg Clerk</td><td style='border:1px solid #CCC' align ='left'>Active"));
        // Cleanup removes every AdmDsg row, seeds included.
        sql("delete from designation where designation like 'AdmDsg%'");
    }
}
