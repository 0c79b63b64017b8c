/*
 * Checks that each of the three buttons of the billing menu starts its screen. Buttons and
 * expected activity classes are paired by index, and after each click the intent Robolectric
 * recorded is compared by class name.
 */
package com.example.adminschool.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.adminschool.R;
import com.example.adminschool.billing.billgenerate.BillGenerateActivity;
import com.example.adminschool.billing.billprint.BillPrintActivity;
import com.example.adminschool.billing.receipt_bill.ReceiptBillManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingManagementActivityTest extends BillingTest {

    @Test
    public void menuOpensBillGenerateReceiptBillAndPrintBill() {
        BillingManagementActivity activity = Robolectric.buildActivity(BillingManagementActivity.class).setup().get();
        int[] buttons = {R.id.buttonBillGenerate, R.id.buttonReceiptBill, R.id.buttonPrintBill};
        Class<?>[] screens = {BillGenerateActivity.class, ReceiptBillManagementActivity.class, BillPrintActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
