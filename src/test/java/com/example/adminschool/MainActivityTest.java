package com.example.adminschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StubTest {

    /**
     * Opens the login screen, types the user "admin" with the given password and taps Login. The
     * server's answer comes back later on the main looper, so callers must idle before asserting.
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
        // The menu is started only once the answer is handled. Peeking leaves the intent queued,
        // so getNextStartedActivity can still take it on the next line.
        idleUntil("main menu", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes after starting the menu.
        assertTrue(login.isFinishing());
        // The academic year and the organisation address come from the login answer. One is stored
        // in the "loginDetails" preferences, the other in the shared Site.orgAddress.
        assertEquals("2081", login.getSharedPreferences("loginDetails", 0).getString("gAcadYear", null));
        assertEquals("Kathmandu", Site.orgAddress[0]);

        // The menu is built from the very intent the login started, so its extras carry the school
        // and user names.
        ServiceActivity menu = Robolectric.buildActivity(ServiceActivity.class, next).setup().get();
        assertEquals("Sunrise Secondary School", ((TextView) menu.findViewById(R.id.schoolName)).getText().toString());
        assertEquals("admin", ((TextView) menu.findViewById(R.id.txtUserName)).getText().toString());
        // The date line is "DT: " then a four-digit year and two-digit month and day, e.g. "DT:
        // 2081/01/08".
        assertTrue(((TextView) menu.findViewById(R.id.txtDateBs)).getText().toString().matches("DT: \\d{4}/\\d{2}/\\d{2}"));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheMessage() {
        MainActivity login = logIn("wrong");
        // A refusal shows only a toast, so the toast is the one sign that the answer was handled.
        idleUntil("refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachTileOpensItsModuleAndLogOutReturnsToLogin() {
        ServiceActivity menu = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.servicegrid);
        // The order must match the grid's tile positions, because tile i has to open screens[i].
        // Adding or reordering tiles means changing this array.
        Class<?>[] screens = {StdinfoActivity.class, BillingManagementActivity.class, HomeworkActivity.class,
                ExaminationManagementActivity.class, AdminManagementActivity.class, AccountManagementActivity.class,
                BusActivity.class, NoticeActivity.class, AdmissionActivity.class, StaffActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each cell is built through the adapter and clicked. getNextStartedActivity consumes
            // the intent, so each pass sees only its own tile's start.
            grid.getAdapter().getView(i, null, grid).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // The context item carries the title "Log Out". Selecting it must start the login screen
        // and finish the menu.
        menu.onContextItemSelected(new RoboMenuItem(R.id.imageViewThreeDot).setTitle("Log Out"));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
