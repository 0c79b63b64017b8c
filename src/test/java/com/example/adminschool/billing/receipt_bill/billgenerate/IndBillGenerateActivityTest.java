/*
 * Drives the individual bill generation screen for a student whose Baisakh bill already exists,
 * using three fee heads of the student's class. Months and fee heads are toggled by item clicks on
 * two lists. Calculate narrows the fee list to the checked heads, with their amounts and a total.
 * Generate then writes a bill, and the code reads its month names, credit lines and student debit
 * back from the database.
 */
package com.example.adminschool.billing.receipt_bill.billgenerate;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.billing.BillingTest;
import com.example.adminschool.billing.billgenerate.ModelMahina;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndBillGenerateActivityTest extends BillingTest {

    /**
     * Passes the row's view from row(), with the position as both position and id, as a tap on
     * that row would.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * Builds "rate x = amount" for the fee head of that name, so one string checks both values;
     * returns null when no item has that name.
     */
    private static String fee(ListView list, String feeHead) {
        for (int i = 0; i < list.getCount(); i++) {
            ModelFeeHead fee = (ModelFeeHead) list.getItemAtPosition(i);
            if (fee.getFeeHead().equals(feeHead)) return fee.getFeeRate() + " x = " + fee.getAmount();
        }
        return null;
    }

    @Test
    public void calculatesAndGeneratesTheStudentsBillOfUnbilledMonths() throws Exception {
        long classId = classRow("IG " + tag);
        long adm = student("Kamala", "Joshi", classId, "6", "Dhangadhi");
        feeHead("Tuition " + tag, "Monthly", classId, "1000");
        feeHead("Exam " + tag, "Yearly", classId, "300");
        feeHead("Library " + tag, "Monthly", classId, "50");
        claimBill(adm, classId, 1, "31", "2081/01/10", "2024-04-22 10:00:00", "Baisakh", "0", "Tuition " + tag, "1000");

        IndBillGenerateActivity activity = Robolectric.buildActivity(IndBillGenerateActivity.class,
                studentIntent(IndBillGenerateActivity.class, adm, "Kamala Joshi", classId, "IG " + tag, "6", "Dhangadhi")).setup().get();
        ListView months = activity.findViewById(R.id.mahinaList);
        ListView fees = activity.findViewById(R.id.feeHeadList);
        idleUntil("unbilled months and fees", () -> months.getAdapter() != null && fees.getAdapter() != null && fees.getCount() == 3);
        // Baisakh is already billed, so the list starts at Jestha and holds the other 11 months.
        assertEquals(11, months.getCount());
        assertEquals("Jestha", ((ModelMahina) months.getItemAtPosition(0)).getMahina());

        // Generate before any month is checked is refused with a message, and no bill is made.
        activity.findViewById(R.id.btnGenerate).performClick();
        idleUntil("message", () -> !latestMessage().isEmpty());
        assertEquals("No. Month selected for billing.", latestMessage());

        //Jestha and Asar (Shrawan checked and unchecked again); Exam and Library (Tuition checked and unchecked)
        click(months, 0);
        click(months, 1);
        click(months, 2);
        click(months, 2);
        click(fees, 0);
        click(fees, 1);
        click(fees, 2);
        click(fees, 0);
        activity.findViewById(R.id.btnCalculate).performClick();
        // Only the two checked heads remain: Exam, yearly, counts once (300); Library, monthly,
        // counts for Jestha and Asar (2 x 50 = 100), for a total of 400.
        idleUntil("calculated", () -> fees.getCount() == 2);
        assertEquals("300.00 x = 300.00", fee(fees, "Exam " + tag));
        assertEquals("50.00 x = 100.00", fee(fees, "Library " + tag));
        assertEquals("400.00", ((TextView) activity.findViewById(R.id.totalAmount)).getText().toString());

        activity.findViewById(R.id.btnGenerate).performClick();
        idleUntil("generated", () -> latestMessage().equals("Bill Generated Successfully."));
        // The new bill is found by month_id 3, Asar's, since the fixtures give Baisakh 1 and
        // Jestha 2, and Asar is the last month checked.
        String bill = value("select id from bill where adm_id=" + adm + " and month_id=3");
        assertEquals("Jestha, Asar", value("select billing_month from bill where id=" + bill));
        assertEquals("100.00,300.00", value("select group_concat(credit order by credit) from bill_detail where credit>0 and bill_id=" + bill));
        // The student's own account takes the whole 400 as one debit line.
        assertEquals("400.00", value("select debit from bill_detail where ac_no=" + adm + " and bill_id=" + bill));
    }
}
