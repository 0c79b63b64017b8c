/*
 * Holds helpers shared by other screens' tests, plus one test of the Student List filters. login
 * stores the preferences the screens read, and fresh, newClass and student clear and then insert
 * fixture rows, so a student is in section A with roll 4 for year 2081. pick drives Student List
 * to a student's long-press menu and returns the intent of the screen that the chosen item starts.
 * The test checks that a class and a first name narrow the list to one row and that each row field
 * shows the seeded value.
 */
package com.example.adminschool.std_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StdinfoActivityTest extends StubTest {

    /** What the login stores for the other screens. */
    public static void login() {
        // commit writes synchronously, so the values are visible before any activity built
        // afterwards reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginDetails", Context.MODE_PRIVATE).edit()
                .putString("gAcadYear", "2081").putString("orgName", "Sunrise Secondary School")
                .putString("orgAddress", "Kathmandu").putString("userName", "admin").commit();
    }

    /** Removes the rows a test made on an earlier run (fixture names are unique to each test). */
    public static void fresh(String table, String column, String value) throws Exception {
        // Deletes every row whose column equals the value.
        sql("delete from " + table + " where " + column + "='" + value + "'");
    }

    /** A student of the current year (section A, roll 4) in the class; answers the adm id. */
    public static String student(String firstName, long classId) throws Exception {
        // The academic rows are deleted first, while the join to adm can still find them by first
        // name.
        sql("delete sa from student_acad sa join adm a on a.id=sa.adm_id where a.first_name='" + firstName + "'");
        fresh("adm", "first_name", firstName);
        // Last name "Test", father's name "Hari <first name>" and the address are the values the
        // tests assert.
        long id = sql("insert into adm (first_name, last_name, f_name, address_permanent, cur_class_id, acad_year) values ('"
                + firstName + "', 'Test', 'Hari " + firstName + "', 'Pokhara', " + classId + ", '2081')");
        // Section A and roll 4 are what the list and the report show.
        sql("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (" + id + ", '2081', " + classId + ", 'A', '4')");
        return String.valueOf(id);
    }

    public static long newClass(String name) throws Exception {
        fresh("class", "class_name", name);
        // Returns the id of the new class.
        return sql("insert into class (class_name) values ('" + name + "')");
    }

    /** Student List: finds the student by adm id, long-presses the row, picks the menu item; answers the screen started. */
    public static Intent pick(int menuItem, String admId) {
        // Student List and the screens it opens read the preferences login stores.
        login();
        StdinfoActivity activity = Robolectric.buildActivity(StdinfoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.std_info_list);
        ((EditText) activity.findViewById(R.id.admId)).setText(admId);
        activity.findViewById(R.id.search).performClick();
        // Searching by adm id must leave exactly one row before the menu is opened.
        idleUntil("student listed", () -> list.getAdapter() != null && list.getCount() == 1);
        // Runs pending main-thread work before the row's child view is read for the context menu.
        shadowOf(Looper.getMainLooper()).idle();
        // showContextMenuForChild returns true only when a menu was shown.
        assertTrue("menu shown", list.showContextMenuForChild(list.getChildAt(0)));
        // Selects the menu item as if tapped on row 0, the only row.
        assertTrue(activity.onContextItemSelected(contextItem(menuItem, list, 0)));
        // Returns the intent of the screen that the chosen item started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStudentsOfTheChosenClass() throws Exception {
        long classId = newClass("List Class S1");
        String ram = student("Ramlist", classId);
        student("Ritalist", classId);
        // A student with a similar name in another class, to be excluded by the class filter.
        student("Ramlist2", newClass("List Class S2"));
        login();
        StdinfoActivity activity = Robolectric.buildActivity(StdinfoActivity.class).setup().get();
        // Only the "DT: " prefix is checked; the date after it varies.
        assertEquals("DT: ", ((TextView) activity.findViewById(R.id.txtDateBs)).getText().toString().substring(0, 4));
        assertEquals("Sunrise Secondary School", ((TextView) activity.findViewById(R.id.schoolName)).getText().toString());
        Spinner classes = activity.findViewById(R.id.class_name);
        idleUntil("classes", () -> classes.getAdapter() != null);
        // The first class item is blank, meaning no class filter.
        assertEquals("", classes.getItemAtPosition(0));
        int position = -1;
        for (int i = 0; i < classes.getCount(); i++) if (classes.getItemAtPosition(i).equals("List Class S1")) position = i;
        classes.setSelection(position);
        // The selection listener sets cln, which search reads.
        idleUntil("class picked", () -> activity.cln.equals("List Class S1"));
        ((EditText) activity.findViewById(R.id.firstname)).setText("Ramlist");
        activity.findViewById(R.id.search).performClick();
        ListView list = activity.findViewById(R.id.std_info_list);
        idleUntil("students", () -> list.getAdapter() != null);
        // Ritalist differs by name and Ramlist2 is in the other class, so only one row remains.
        assertEquals(1, list.getCount());
        View row = row(list, 0);
        assertEquals("List Class S1", text(row, R.id.cl_name));
        assertEquals("A", text(row, R.id.sec));
        assertEquals("Ramlist Test", text(row, R.id.std_name));
        assertEquals("Pokhara", text(row, R.id.address));
        assertEquals("Hari Ramlist", text(row, R.id.f_name));
        assertEquals(ram, text(row, R.id.a_id));
        assertEquals("4", text(row, R.id.rollNo));
    }
}
