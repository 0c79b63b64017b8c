package com.example.adminschool.adminmgnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.Site;
import com.example.adminschool.StubTest;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.robolectric.Robolectric;

/** Base of the admin setup tests: each screen is opened from the admin menu, as the user goes. */
public abstract class AdminSetupTest extends StubTest {

    /** Taps a button of the admin menu and starts the screen it opens. */
    protected static <T extends Activity> T openFromMenu(int buttonId, Class<T> screen) {
        // A new menu per call, so getNextStartedActivity sees only this tap.
        AdminManagementActivity menu = Robolectric.buildActivity(AdminManagementActivity.class).setup().get();
        menu.findViewById(buttonId).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent, keeping whatever extras the menu put in it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Position of the list row whose TextView id shows the text, or -1. */
    protected static int rowOf(ListView list, int id, String shown) {
        // A list with no adapter yet counts as empty, so rowOf answers -1 while the screen is
        // still loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh through the adapter, so the text is that of the adapter's data.
            if (text(row(list, i), id).equals(shown)) return i;
        }
        return -1;
    }

    /** Taps Print and answers the report that the viewer was started with. */
    protected static String print(Activity screen, int printButton) {
        screen.findViewById(printButton).performClick();
        // The viewer starts only after the report's answer. Peeking keeps the intent for
        // getNextStartedActivity.
        idleUntil("report", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), started.getComponent().getClassName());
        // The report is read from the shared Site.HTML_CONTENT[0] and must contain a table.
        assertTrue(Site.HTML_CONTENT[0].contains("<table"));
        return Site.HTML_CONTENT[0];
    }
}
