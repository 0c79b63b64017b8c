/*
 * Runs the stop list of one bus through add, edit, search and delete. A bus with one stop is
 * inserted directly, and the screen is opened with the bus's id and name. Each change made through
 * the popup form or the long-press menu is checked in the list, with rowOf finding a row by its
 * stop name. The bus and its stops are deleted at the end.
 */
package com.example.adminschool.busstop;

import static com.example.adminschool.staff.StaffActivityTest.rowOf;
import static com.example.adminschool.staff.StaffActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BusstopActivityTest extends StubTest {

    @Test
    public void searchAddEditAndDeleteStopsOfABus() throws Exception {
        long bus = sql("insert into bus (bus_name) values ('PplStop Bus')");
        sql("insert into bus_stop (bus_id, stop_name, rate) values (" + bus + ", 'Chowk', 500)");
        // The bus id goes in as a string extra, and the name is shown again on each form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusstopActivity.class)
                .putExtra("bus_id", "" + bus).putExtra("bus_name", "PplStop Bus");
        BusstopActivity activity = Robolectric.buildActivity(BusstopActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvBusstop);
        idleUntil("stops", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Rates are listed with two decimals, so 500 reads 500.00.
        assertEquals("500.00", text(row(list, 0), R.id.txtRate));

        //add: a name with a quote; Cancel closes the form
        activity.findViewById(R.id.btnAdd).performClick();
        // Cancel on the first form must close it without saving, before a second Add opens a fresh
        // form.
        PopupWindow cancelled = latestPopup();
        cancelled.getContentView().findViewById(R.id.btnCancel).performClick();
        assertFalse(cancelled.isShowing());
        activity.findViewById(R.id.btnAdd).performClick();
        View f = latestPopup().getContentView();
        assertEquals("PplStop Bus", text(f, R.id.txtBusName));
        ((EditText) f.findViewById(R.id.edtBusStop)).setText("Ram's Gate");
        ((EditText) f.findViewById(R.id.edtRate)).setText("750");
        f.findViewById(R.id.btnSave).performClick();
        // A row index of 0 or more from rowOf means the name now appears in the reloaded list.
        idleUntil("stop added", () -> rowOf(list, R.id.txtStopName, "Ram's Gate") >= 0);

        //edit from the long-press menu
        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.txtStopName, "Ram's Gate")));
        // The edit form opens with the stop's bus name and its rate formatted to two decimals.
        View e = latestPopup().getContentView();
        assertEquals("PplStop Bus", text(e, R.id.txtBusName));
        assertEquals("750.00", ((EditText) e.findViewById(R.id.edtRate)).getText().toString());
        ((EditText) e.findViewById(R.id.edtRate)).setText("800");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("rate changed", () -> text(row(list, rowOf(list, R.id.txtStopName, "Ram's Gate")), R.id.txtRate).equals("800.00"));

        //search by name, then delete from the long-press menu
        ((EditText) activity.findViewById(R.id.edtBusStop)).setText("Gate");
        activity.findViewById(R.id.btnSearch).performClick();
        // Searching by part of the name leaves only the new stop, at row 0, which the delete then
        // targets.
        idleUntil("stop searched", () -> list.getAdapter().getCount() == 1 && rowOf(list, R.id.txtStopName, "Ram's Gate") == 0);
        activity.onContextItemSelected(contextItem(R.id.delete, list, 0));
        // Deleting the only searched row leaves the list with no adapter at all rather than an
        // empty one.
        idleUntil("stop deleted", () -> list.getAdapter() == null);
        // Only the seeded stop remains for this bus.
        assertEquals("Chowk", value("select group_concat(stop_name) from bus_stop where bus_id=" + bus));

        //a stop saved with no rate costs 0
        activity.findViewById(R.id.btnAdd).performClick();
        View z = latestPopup().getContentView();
        ((EditText) z.findViewById(R.id.edtBusStop)).setText("Free Gate");
        // Saving with the rate field left empty stores and lists a rate of 0.
        z.findViewById(R.id.btnSave).performClick();
        idleUntil("stop without rate", () -> rowOf(list, R.id.txtStopName, "Free Gate") >= 0);
        assertEquals("0.00", text(row(list, rowOf(list, R.id.txtStopName, "Free Gate")), R.id.txtRate));
        // Removes the bus and stop rows inserted at the start, along with any stops added during
        // the case.
        sql("delete from bus_stop where bus_id=" + bus);
        sql("delete from bus where id=" + bus);
    }
}
