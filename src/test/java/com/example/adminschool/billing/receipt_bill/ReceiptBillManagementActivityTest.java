/*
 * Robolectric test of the receipt and bill screen: it creates a class with two students, opens the
 * screen, picks that class, finds one student through the picker popup, and checks that the
 * student's details fill the screen and that each of the five action buttons starts its screen
 * with the student's id, class name and process. It relies on BillingTest's helpers for the class
 * and student rows, the tag and the waiting.
 */
package com.example.adminschool.billing.receipt_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.BillingTest;
import com.example.adminschool.billing.receipt_bill.billgenerate.IndBillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReceiptBillManagementActivityTest extends BillingTest {

    /**
     * Reads a TextView's current text by id; empty text means the screen has not filled it yet.
     */
    private static String text(Activity parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void findsAndPicksAStudentOfTheClassForTheFiveScreens() throws Exception {
        // The class name carries the test's tag, so the spinner pick and the started intents can
        // be matched to this class.
        long classId = classRow("RB " + tag);
        student("Asha", "Rai", classId, "1", "Dharan");
        long bikash = student("Bikash", "Tamang", classId, "2", "Hetauda");

        ReceiptBillManagementActivity activity = Robolectric.buildActivity(ReceiptBillManagementActivity.class).setup().get();
        //the first class is selected on opening: its id comes before the pick, or it comes last and replaces the picked one
        idleUntil("first class", () -> !text(activity, R.id.class_id).isEmpty());
        pick((Spinner) activity.findViewById(R.id.class_name), "RB " + tag);
        idleUntil("class id", () -> text(activity, R.id.class_id).equals(String.valueOf(classId)));
        //Robolectric's setSelection selects twice: the second answer clears the student fields unseen
        idleFor(500);
        // The claim bill button is still disabled because no student has been picked.
        assertFalse(activity.findViewById(R.id.btn_last_claim_bill).isEnabled());

        activity.findViewById(R.id.btnStd).performClick();
        View popup = latestPopup().getContentView();
        ListView students = popup.findViewById(R.id.std_list);
        // The picker lists the class's students; waiting for exactly two shows the list belongs to
        // this class.
        idleUntil("the class's students", () -> students.getAdapter() != null && students.getCount() == 2);
        ((EditText) popup.findViewById(R.id.firstname)).setText("Bik");
        popup.findViewById(R.id.btnSearch).performClick();
        // Searching with the first-name prefix "Bik" must leave only Bikash.
        idleUntil("one student found", () -> students.getCount() == 1);
        students.performItemClick(row(students, 0), 0, 0);

        // Picking a row closes the popup and copies the student into the screen's fields.
        assertFalse(latestPopup().isShowing());
        assertEquals(String.valueOf(bikash), text(activity, R.id.std_id));
        assertEquals("Bikash Tamang|2|A|Hetauda", text(activity, R.id.std_name) + "|" + text(activity, R.id.roll_no) + "|"
                + text(activity, R.id.section) + "|" + text(activity, R.id.address));

        // Parallel arrays: button i must open screens[i] with process extra processes[i]; null
        // means no process extra, since getStringExtra returns null for a missing key.
        int[] buttons = {R.id.btn_last_claim_bill, R.id.btn_show_claim_bills, R.id.btn_receipt_bills, R.id.btn_print_bill, R.id.btn_ind_bill_generate};
        Class<?>[] screens = {ClaimbillActivity.class, BillListActivity.class, BillListActivity.class, IndBilPrintActivity.class,
                IndBillGenerateActivity.class};
        String[] processes = {null, Site.SHOW_CLAIM_BILL[0], Site.RECEIPT_BILL[0], null, null};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(activity.findViewById(buttons[i]).isEnabled());
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // the intent of its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(String.valueOf(bikash), started.getStringExtra("adm_id"));
            assertEquals("RB " + tag, started.getStringExtra("class_name"));
            assertEquals(processes[i], started.getStringExtra("process"));
        }
    }
}
