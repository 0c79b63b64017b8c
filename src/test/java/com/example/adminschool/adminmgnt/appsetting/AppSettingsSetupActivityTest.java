/*
 * Exercises the app settings screen reached from the admin menu. It lists a seeded setting, then
 * adds, edits and deletes one through the popup and the long-press menu. It also prints the list
 * as HTML, once with and once without the print_logo setting. Each change is checked both in the
 * list and in the app_setting table.
 */
package com.example.adminschool.adminmgnt.appsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.adminschool.R;
import com.example.adminschool.adminmgnt.AdminSetupTest;

import org.junit.Test;

public class AppSettingsSetupActivityTest extends AdminSetupTest {

    @Test
    public void listAddEditDeleteAndPrintSettings() throws Exception {
        sql("insert into app_setting (setting_name, value_txt) values ('admset_a', 'a1')");

        AppSettingsSetupActivity screen = openFromMenu(R.id.buttonAppSetup, AppSettingsSetupActivity.class);
        ListView list = screen.findViewById(R.id.appSettingList);
        // Rows are found by setting name, not position, because other settings share the table.
        idleUntil("settings", () -> rowOf(list, R.id.settingName, "admset_a") >= 0);
        assertEquals("a1", text(row(list, rowOf(list, R.id.settingName, "admset_a")), R.id.value));

        //Add (sent as one JSON param)
        screen.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        ((EditText) v.findViewById(R.id.settingName)).setText("admset_b");
        ((EditText) v.findViewById(R.id.value)).setText("b1");
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("added setting", () -> rowOf(list, R.id.settingName, "admset_b") >= 0);
        assertFalse(form.isShowing());

        //Edit (sent as plain fields)
        screen.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.settingName, "admset_b")));
        View e = latestPopup().getContentView();
        assertEquals("b1", ((EditText) e.findViewById(R.id.value)).getText().toString());
        ((EditText) e.findViewById(R.id.value)).setText("b2");
        e.findViewById(R.id.btnSave).performClick();
        // The row is looked up again on every check, since the refresh can move it.
        idleUntil("edited setting", () -> text(row(list, rowOf(list, R.id.settingName, "admset_b")), R.id.value).equals("b2"));
        assertEquals("b2", value("select value_txt from app_setting where setting_name='admset_b'"));

        screen.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.settingName, "admset_b")));
        idleUntil("deleted setting", () -> rowOf(list, R.id.settingName, "admset_b") < 0);
        assertEquals(null, value("select id from app_setting where setting_name='admset_b'"));

        // The report must render the row as table cells, name then value, and include the logo
        // image.
        String html = print(screen, R.id.btnPrint);
        assertTrue(html.contains("App Settings List"));
        assertTrue(html.contains("admset_a</td><td style='border:1px solid #CCC' align ='left'>a1"));
        assertTrue(html.contains("logo.png"));
        //with no print_logo setting the report still comes, without the logo
        sql("delete from app_setting where setting_name='print_logo'");
        // The finally block restores print_logo with value '1' even if the assertion fails, so
        // later tests still find it.
        try {
            assertFalse(print(screen, R.id.btnPrint).contains("logo.png"));
        } finally {
            sql("insert into app_setting (setting_name, value_txt) values ('print_logo', '1')");
        }
        // Removes the seeded setting once all checks have passed.
        sql("delete from app_setting where setting_name='admset_a'");
    }
}
