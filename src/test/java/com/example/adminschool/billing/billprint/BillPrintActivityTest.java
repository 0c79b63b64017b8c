/*
 * Tests the screen that renders a class's bills for a month as HTML for the viewer. The fixtures
 * bill Asha 1000 + 300 with no discount, and Bina 1000 less 100 with a receipt of 400. The printed
 * page is split on its "MEMORY BILL" heading and each student's part is checked. A class without
 * bills gets a message instead.
 */
package com.example.adminschool.billing.billprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.BillingTest;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillPrintActivityTest extends BillingTest {

    private BillPrintActivity open(String className) {
        BillPrintActivity activity = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
        //the first class is selected on opening and its billed months looked up, unseen: let that answer come before
        //the pick, or it comes last and replaces the picked class's months
        idleUntil("first class", () -> !((EditText) activity.findViewById(R.id.classId)).getText().toString().isEmpty());
        idleFor(500);
        // pick waits until the class arrives in the spinner before selecting it.
        pick((Spinner) activity.findViewById(R.id.class_name), className);
        return activity;
    }

    @Test
    public void printsOneBillPerStudentOfTheClassForTheMonth() throws Exception {
        long classId = classRow("BP " + tag);
        long asha = student("Asha", "Rai", classId, "1", "Dharan");
        long bina = student("Bina", "Gurung", classId, "2", "Pokhara");
        feeHead("Tuition " + tag, "Monthly", classId, "1000");
        feeHead("Exam " + tag, "Yearly", classId, "300");
        claimBill(asha, classId, 1, "1", "2081/01/05", "2024-04-17 10:00:00", "Baisakh", "0", "Tuition " + tag, "1000", "Exam " + tag, "300");
        long binaBill = claimBill(bina, classId, 1, "2", "2081/01/05", "2024-04-17 10:00:00", "Baisakh", "100", "Tuition " + tag, "1000");
        receipt(bina, classId, 1, binaBill, "1", "2081/01/20", "2024-05-02 10:00:00", "400");

        BillPrintActivity activity = open("BP " + tag);
        EditText monthId = activity.findViewById(R.id.monthId);
        // The month id becomes 1 (Baisakh) once the picked class's billed months have loaded.
        idleUntil("billed month", () -> monthId.getText().toString().equals("1"));
        activity.findViewById(R.id.buttonPrintBill).performClick();
        // The viewer is started only after the bills are fetched, so the test waits for its intent
        // to be recorded.
        idleUntil("bills", () -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HtmlViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Splitting leaves the text before the first heading plus one part per bill, so 3 parts
        // means two bills, with Asha's first.
        String[] bills = Site.HTML_CONTENT[0].split("MEMORY BILL");
        assertEquals(3, bills.length);
        //Asha: 1000 + 300, nothing paid
        assertTrue(bills[1].contains("<b>Asha Rai</b>") && bills[1].contains("Month : <b>Baisakh</b>"));
        assertTrue(bills[1].contains("<b>Total</b></td><td style='border:1px solid black' align='right'><b>1300.00</b>"));
        // The total is also written out in words.
        assertTrue(bills[1].contains("Nrs. One Thousand Three Hundred  Only."));
        //Bina: 1000 less 100, 400 paid; the receipt's line is no fee
        assertTrue(bills[2].contains("<b>Bina Gurung</b>") && !bills[2].contains(">Student</td>"));
        assertTrue(bills[2].contains("<b>Discount</b></td><td style='border:1px solid black' align='right'><b>100.00</b>"));
        // Net is 1000 - 100 = 900; paid is the 400 from the receipt.
        assertTrue(bills[2].contains("<b>Net Amount</b></td><td style='border:1px solid black' align='right'><b>900.00</b>"));
        assertTrue(bills[2].contains("<b>Paid Amt</b></td><td style='border:1px solid black' align='right'><b>400.00</b>"));
        // The amount in words is the net 900, not the 500 still owed.
        assertTrue(bills[2].contains("Nrs. Nine Hundred  Only."));
    }

    @Test
    public void saysBillNotFoundForAClassWithoutBills() throws Exception {
        classRow("BP none " + tag);
        BillPrintActivity activity = open("BP none " + tag);
        idleUntil("class id", () -> !((EditText) activity.findViewById(R.id.classId)).getText().toString().isEmpty());
        activity.findViewById(R.id.buttonPrintBill).performClick();
        idleUntil("message", () -> !latestMessage().isEmpty());
        assertEquals("Bill not found", latestMessage());
    }
}
