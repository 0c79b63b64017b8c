/*
 * Checks that each admin menu button opens its own setup screen through openFromMenu, and that the
 * class screen lists a seeded class with its level name. Only the class screen's content is
 * inspected; the other four screens are only started.
 */
package com.example.adminschool.adminmgnt;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.example.adminschool.R;
import com.example.adminschool.adminmgnt.appsetting.AppSettingsSetupActivity;
import com.example.adminschool.adminmgnt.classes.ClassSetupActivity;
import com.example.adminschool.adminmgnt.designations.StaffDesignationSetupActivity;
import com.example.adminschool.adminmgnt.feehead.FeeHeadSetupActivity;
import com.example.adminschool.adminmgnt.feerate.FeeRateSetupActivity;

import org.junit.Test;

public class AdminManagementActivityTest extends AdminSetupTest {

    @Test
    public void eachButtonOpensItsSetupScreen() throws Exception {
        // Level id 1 is expected to show as Primary in the class list below.
        sql("insert into class (class_name, level_id, marksheet_type_id) values ('AdmMenu Class', 1, 1)");

        ClassSetupActivity classes = openFromMenu(R.id.buttonClassSetup, ClassSetupActivity.class);
        ListView list = classes.findViewById(R.id.classesList);
        // The row is found by class name, since other classes in the table decide its position.
        idleUntil("class list", () -> rowOf(list, R.id.className, "AdmMenu Class") >= 0);
        assertEquals("Primary", text(row(list, rowOf(list, R.id.className, "AdmMenu Class")), R.id.levelName));

        openFromMenu(R.id.buttonAppSetup, AppSettingsSetupActivity.class);
        openFromMenu(R.id.buttonFeeHeadSetup, FeeHeadSetupActivity.class);
        openFromMenu(R.id.buttonFeeRateSetup, FeeRateSetupActivity.class);
        openFromMenu(R.id.buttonStaffDesignationSetup, StaffDesignationSetupActivity.class);
        // The seeded class is deleted at the end, so later runs start without it.
        sql("delete from class where class_name='AdmMenu Class'");
    }
}
