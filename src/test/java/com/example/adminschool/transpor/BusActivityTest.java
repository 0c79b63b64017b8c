package com.example.adminschool.transpor;

import static com.example.adminschool.staff.StaffActivityTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.NetworkDispatcher;
import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.busstop.BusstopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BusActivityTest extends StubTest {

    @Test
    public void searchAddEditDeleteBusesAndOpenTheirStops() throws Exception {
        sql("insert into bus (bus_name) values ('PplBus North'), ('PplBus East')");
        BusActivity activity = Robolectric.buildActivity(BusActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvBus);
        // The opening list loads on its own; the test waits until it holds the fixture before
        // searching.
        idleUntil("buses", () -> list.getAdapter() != null && rowOf(list, R.id.txtBusName, "PplBus North") >= 0);
        ((EditText) activity.findViewById(R.id.edtBusName)).setText("PplBus No");
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil("bus searched", () -> list.getAdapter().getCount() == 1 && rowOf(list, R.id.txtBusName, "PplBus North") == 0);

        //add: the form takes typing; a name with a quote
        ((EditText) activity.findViewById(R.id.edtBusName)).setText("PplBus");
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow add = latestPopup();
        // A popup that is not focusable would not pass typing to its EditText.
        assertTrue(add.isFocusable());
        ((EditText) add.getContentView().findViewById(R.id.edtBusName)).setText("PplBus St. Mary's");
        add.getContentView().findViewById(R.id.btnSave).performClick();
        idleUntil("bus added", () -> rowOf(list, R.id.txtBusName, "PplBus St. Mary's") >= 0);

        //edit from the long-press menu
        activity.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.txtBusName, "PplBus St. Mary's")));
        View e = latestPopup().getContentView();
        assertEquals("PplBus St. Mary's", ((EditText) e.findViewById(R.id.edtBusName)).getText().toString());
        ((EditText) e.findViewById(R.id.edtBusName)).setText("PplBus South");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("bus renamed", () -> rowOf(list, R.id.txtBusName, "PplBus South") >= 0);
        // The bus's id is read from the database, to compare with the extra handed to the stops
        // screen.
        String south = value("select id from bus where bus_name='PplBus South'");

        //its stops
        activity.onContextItemSelected(contextItem(R.id.manage_bus_stop, list, rowOf(list, R.id.txtBusName, "PplBus South")));
        Intent stops = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusstopActivity.class.getName(), stops.getComponent().getClassName());
        assertEquals(south, stops.getStringExtra("bus_id"));
        assertEquals("PplBus South", stops.getStringExtra("bus_name"));

        //delete, with its stops
        sql("insert into bus_stop (bus_id, stop_name, rate) values (" + south + ", 'PplBus Gate', 100)");
        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.txtBusName, "PplBus South")));
        idleUntil("bus deleted", () -> rowOf(list, R.id.txtBusName, "PplBus South") < 0);
        assertEquals("0", value("select count(*) from bus_stop where bus_id=" + south));

        //searching again starts no new request dispatchers
        long dispatchers = dispatchers();
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.btnSearch).performClick();
        // This is compared right after the clicks, since starting a queue starts its threads at
        // once.
        assertEquals(dispatchers, dispatchers());
        sql("delete from bus where bus_name like 'PplBus%'");
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }
}
