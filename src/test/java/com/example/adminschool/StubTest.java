/*
 * Gives the screen tests a JUnit base run by Robolectric. Before each test it points
 * Server.project_server at the server named by the stub.url property. Its helpers pump the main
 * looper while server answers arrive, pick out the latest popup, and build list rows and
 * context-menu items. They also run SQL directly on the MariaDB database named by stub.db.
 */
package com.example.adminschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app's screens against the stand-in for the school's server
 * (started by stubs/start.sh; its URL and database come from the build's stub.url and stub.db).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
    protected static final String DB = System.getProperty("stub.db", "adminschool");

    @Before
    public void pointAtStub() {
        // Set again before every test, so each one starts on the configured server whatever an
        // earlier one left in this shared static array.
        Server.project_server[0] = System.getProperty("stub.url", "http://127.0.0.1:8088/");
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // A 20 second wall-clock limit; each pass idles the looper, checks the condition, then
        // sleeps 20 ms so background threads can deliver their answers.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition met on the last pass still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles for a while, for answers whose effect is not seen on the screen. */
    protected static void idleFor(long millis) {
        // Always idles for the full time even when nothing arrives; a millis of zero or less idles
        // not at all.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static PopupWindow latestPopup() {
        // Robolectric records the popups the application shows, so this can be one left over from
        // an earlier action.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row view at a position, built through the list's adapter as the screen does. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so this is not the
        // row view shown on screen.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** The item of a list's long-press context menu, as the activity's onContextItemSelected gets it. */
    protected static MenuItem contextItem(int itemId, ListView list, int position) {
        // The info carries the row view, the position and the adapter's item id, as a long-press
        // on that row would give onContextItemSelected.
        final AdapterView.AdapterContextMenuInfo info =
                new AdapterView.AdapterContextMenuInfo(row(list, position), position, list.getAdapter().getItemId(position));
        // RoboMenuItem is subclassed only to answer getMenuInfo with that info.
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    protected static Connection db() throws Exception {
        Class.forName("org.mariadb.jdbc.Driver"); // registers it for this sandbox's class loader too (another test configuration)
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "adminschool", "adminschool");
    }

    /** Runs an insert, update or delete on the stand-in's database; answers the generated id, if any. */
    protected static long sql(String sql) throws Exception {
        try (Connection c = db(); Statement st = c.createStatement()) {
            // RETURN_GENERATED_KEYS makes an insert report its auto-increment id; updates and
            // deletes have none, so 0 is answered.
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : 0;
            }
        }
    }

    /** The first column of the first row, or null. */
    protected static String value(String sql) throws Exception {
        try (Connection c = db(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // The string is read out before the result set, statement and connection close on
            // return.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
