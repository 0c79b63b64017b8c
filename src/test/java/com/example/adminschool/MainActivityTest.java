/*
 * Drives the login and main-menu screens through Robolectric against the server the tests point
 * at. A right login must start ServiceActivity and store what the server answers, and a wrong one
 * must keep the login screen with a toast. Each grid tile must start the module at the same
 * position in MODULES. A phone-sized walk then taps every visible plain button of each module with
 * synthetic touch events, and assertFits checks that every screen and popup form it opens fits a
 * 360 by 740 dp display. The helpers open, tap, views, assertFits and touched build on StubTest's
 * looper idling and database access.
 */
package com.example.adminschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.adminschool.accountmgnt.AccountManagementActivity;
import com.example.adminschool.adm.AdmissionActivity;
import com.example.adminschool.adminmgnt.AdminManagementActivity;
import com.example.adminschool.billing.BillingManagementActivity;
import com.example.adminschool.examination.ExaminationManagementActivity;
import com.example.adminschool.homework.HomeworkActivity;
import com.example.adminschool.notice.NoticeActivity;
import com.example.adminschool.staff.StaffActivity;
import com.example.adminschool.std_info.StdinfoActivity;
import com.example.adminschool.transpor.BusActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StubTest {
    /**
     * Module screens in the order of the menu grid's tiles: entry i must be the activity that tile
     * i starts, so adding, removing or reordering tiles means changing this array to match, or
     * both grid tests fail.
     */
    private static final Class<?>[] MODULES = {StdinfoActivity.class, BillingManagementActivity.class, HomeworkActivity.class,
            ExaminationManagementActivity.class, AdminManagementActivity.class, AccountManagementActivity.class,
            BusActivity.class, NoticeActivity.class, AdmissionActivity.class, StaffActivity.class};

    /**
     * Builds a fresh, resumed login screen, fills the user name and the given password and clicks
     * login; the answer comes back on the main looper, so callers must idle before looking for its
     * effect.
     */
    private MainActivity logIn(String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("admin");
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordOpensTheMainMenuWithSchoolAndUser() {
        MainActivity login = logIn("admin123");
        // peek rather than get, so the started intent stays queued for the next line to take.
        idleUntil("main menu", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes itself once the menu is started, so Back cannot return to it.
        assertTrue(login.isFinishing());
        // The login stores values into the loginDetails preferences and into Site.orgAddress
        // before the menu opens; these checks expect the values the server's data holds.
        assertEquals("2081", login.getSharedPreferences("loginDetails", 0).getString("gAcadYear", null));
        assertEquals("Kathmandu", Site.orgAddress[0]);

        // The menu is built from the very intent the login started, so it sees whatever extras the
        // login put there.
        ServiceActivity menu = Robolectric.buildActivity(ServiceActivity.class, next).setup().get();
        assertEquals("Sunrise Secondary School", ((TextView) menu.findViewById(R.id.schoolName)).getText().toString());
        assertEquals("admin", ((TextView) menu.findViewById(R.id.txtUserName)).getText().toString());
        // The date is checked only for its DT: yyyy/mm/dd shape, because its value changes from
        // day to day.
        assertTrue(((TextView) menu.findViewById(R.id.txtDateBs)).getText().toString().matches("DT: \\d{4}/\\d{2}/\\d{2}"));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheMessage() {
        MainActivity login = logIn("wrong");
        idleUntil("refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachTileOpensItsModuleAndLogOutReturnsToLogin() {
        // Built with no intent; the tiles and log-out are checked without any extras a login would
        // pass.
        ServiceActivity menu = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.servicegrid);
        for (int i = 0; i < MODULES.length; i++) {
            // Each tile view is made through the adapter and clicked directly, so no layout or
            // touch routing is involved; the phone test below covers those.
            grid.getAdapter().getView(i, null, grid).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the one its own click started.
            assertEquals(MODULES[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // The item carries the title Log Out and the three-dot view's id, and is handed straight
        // to onContextItemSelected without a menu being opened.
        menu.onContextItemSelected(new RoboMenuItem(R.id.imageViewThreeDot).setTitle("Log Out"));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    /**
     * The qualifiers give a 360 by 740 dp screen, and NATIVE graphics mode runs the real Android
     * graphics code, so the sizes and positions assertFits checks are laid out for that screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneEveryControlWithinThreeTouchesHasRoomAndAnswersATouch() throws Exception {
        // the forms' pickers and the staff list have something to show
        sql("insert into class (class_name, level_id, marksheet_type_id) values ('Walk Class', 1, 1)");
        sql("insert into subject (code, subject_name, short_name) values ('WLK', 'Walk Subject', 'Walk')");
        // sql answers the generated id; the designation's id is kept so the staff row can refer to
        // it and so the cleanup can find both rows.
        long designation = sql("insert into designation (designation) values ('Walk Teacher')");
        sql("insert into staff (staff_name, address, mobile_no, email, designation_id) values"
                + " ('Walk Ram Bahadur Thapa', 'Lalitpur', '9841000000', 'ram@example.com', " + designation + ")");
        // The finally block removes the rows inserted above even when an assertion fails, so a
        // failed run leaves nothing behind for the next one.
        try {
            MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.email)).setText("admin");
            ((EditText) login.findViewById(R.id.pwd)).setText("admin123");
            assertFits(login.getWindow().getDecorView(), "login");
            // Unlike logIn, the login button is reached by a real touch at its middle, so a
            // covered or misplaced button fails here.
            tap(login.findViewById(R.id.btnLogin));
            idleUntil("main menu", () -> shadowOf(login).peekNextStartedActivity() != null);
            Activity menu = open(shadowOf(login).getNextStartedActivity());
            GridView grid = menu.findViewById(R.id.servicegrid);
            for (int i = 0; i < MODULES.length; i++) {
                // Children are taken from the laid-out grid, so this relies on all MODULES.length
                // tiles being laid out from position 0 onward.
                tap(grid.getChildAt(i));
                Intent next = shadowOf(menu).getNextStartedActivity();
                assertEquals(MODULES[i].getName(), next.getComponent().getClassName());
                Activity module = open(next);
                // views collects the whole tree before any tap, so views that a tap adds are not
                // walked.
                for (View control : views(module.getWindow().getDecorView(), new ArrayList<>())) {
                    // Only shown Buttons and ImageButtons are tapped; CompoundButtons such as
                    // check boxes are Buttons too and are skipped, so nothing gets toggled.
                    if (!control.isShown() || !(control instanceof Button || control instanceof ImageButton) || control instanceof CompoundButton) continue;
                    tap(control);
                    // latestPopup can answer a popup from an earlier tap; isShowing filters out
                    // the ones already dismissed.
                    PopupWindow popup = latestPopup();
                    if (popup != null && popup.isShowing()) {
                        // The half second lets the form's own server answers fill its texts before
                        // they are checked.
                        idleFor(500);
                        String form = "the form of " + module.getLocalClassName();
                        // A content view with no background lets the screen behind it show through
                        // the form.
                        assertTrue(form + " lets the screen behind show through", popup.getContentView().getBackground() != null);
                        assertFits(popup.getContentView().getRootView(), form);
                        popup.dismiss();
                    }
                    // A tap that starts another screen has it opened, and so checked for fit, then
                    // finished at once; that screen's own buttons are not walked, which keeps the
                    // walk to three touches from login.
                    Intent sub = shadowOf(module).getNextStartedActivity();
                    if (sub != null) open(sub).finish();
                }
                module.finish();
            }
        } finally {
            // Staff goes first because its rows refer to the designation row.
            sql("delete from staff where designation_id = " + designation);
            sql("delete from designation where id = " + designation);
            sql("delete from class where class_name = 'Walk Class'");
            sql("delete from subject where code = 'WLK'");
        }
    }

    /** Opens the screen an intent names, as a phone of 360 by 740 dp shows it, and checks that its controls fit. */
    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component, so any activity the app
        // starts can be built with that intent.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // 700 ms of idling lets the screen's first server answers arrive and fill it before the
        // fit check.
        idleFor(700);
        assertFits(screen.getWindow().getDecorView(), screen.getLocalClassName());
        return screen;
    }

    /** Touches the middle of a view, as a finger does. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle in window coordinates: a view at 100,200 that is 80 by 40 is touched at
        // 140,220.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events are dispatched from the root, so the window's own touch routing decides
        // which view gets them, as on a device; the up comes 50 ms after the down, well short of a
        // long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(200);
    }

    /**
     * Depth-first with each parent before its children; it appends to the list passed in and
     * returns that same list, so callers pass a new ArrayList.
     */
    private static List<View> views(View view, List<View> all) {
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), all);
        return all;
    }

    /** Each control, and each text the code fills, shown on the screen has room, lies on the screen (or in what
     *  scrolls there) and is the one a touch at its middle reaches. */
    private static void assertFits(View root, String screen) {
        for (View view : views(root, new ArrayList<>())) {
            // A control is anything that takes touches, and filled means an image or a non-empty
            // text; views without an id, such as fixed labels, are checked only when they take
            // touches.
            boolean control = view.isClickable() || view instanceof EditText;
            boolean filled = view instanceof ImageView || view instanceof TextView && ((TextView) view).length() > 0;
            if (!view.isShown() || !(control || view.getId() != View.NO_ID && filled)) continue;
            String name = view.getClass().getSimpleName() + " " + (view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()))
                    + " in " + screen;
            assertTrue(name + " has no room", view.getWidth() > 0 && view.getHeight() > 0);
            boolean scrollsDown = false, scrollsAcross = false;
            // A ScrollView or list among the parents may hold the view past the bottom edge, and a
            // HorizontalScrollView past the sides, so the matching bound is not checked.
            for (Object up = view.getParent(); up instanceof View; up = ((View) up).getParent()) {
                scrollsDown |= up instanceof ScrollView || up instanceof AbsListView;
                scrollsAcross |= up instanceof HorizontalScrollView;
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Bounds are in window coordinates against the root's size: with a root 360 wide, a
            // view at x 300 that is 80 wide ends at 380 and fails.
            assertTrue(name + " is off the screen", scrollsAcross || at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth());
            assertTrue(name + " is off the screen", scrollsDown || at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight());
            int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
            // Direct children of an AdapterView, which are its rows, are skipped, and so is any
            // view whose middle lies below the root, which a scroll would have to bring up first.
            if (control && !(view.getParent() instanceof AdapterView) && y < root.getHeight()) {
                View reached = touched(root, x, y);
                while (reached != null && reached != view) reached = reached.getParent() instanceof View ? (View) reached.getParent() : null;
                assertTrue(name + " is covered", reached == view);
            }
        }
    }

    /** The view a touch at x, y of the window goes to: the topmost that takes touches. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Null when the point is outside the view or the view is not VISIBLE; the right and bottom
        // edges are exclusive.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        // Children are tried from last to first, since later children are drawn on top, and the
        // first one that takes the touch wins.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = touched(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) return child;
        }
        // When no child takes the touch, the view itself is the answer only if it is clickable or
        // an EditText; otherwise the caller's loop goes on to the next sibling below.
        return view.isClickable() || view instanceof EditText ? view : null;
    }
}
