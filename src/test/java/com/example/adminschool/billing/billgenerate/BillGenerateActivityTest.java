/*
 * Tests the screen that generates bills for a whole class, using BillingTest fixtures: a class,
 * two students, fee heads with rates and a tuition discount. open waits out the asynchronous loads
 * of months and fee heads, check ticks list items by name, and generate clicks and answers the
 * popup message. One test traces the amounts stored for each student; the other checks the
 * messages when months or fee heads are left unticked.
 */
package com.example.adminschool.billing.billgenerate;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.billing.BillingTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillGenerateActivityTest extends BillingTest {

    private BillGenerateActivity activity;
    /**
     * Both lists are set in open and then read by check and the tests.
     */
    private ListView months, feeHeads;

    private void open(String className) {
        activity = Robolectric.buildActivity(BillGenerateActivity.class).setup().get();
        months = activity.findViewById(R.id.mahinaList);
        feeHeads = activity.findViewById(R.id.feeHeadList);
        //the first class is selected on opening: its months come first, or they would replace the picked class's
        idleUntil("first class's months", () -> months.getAdapter() != null);
        Object first = months.getAdapter();
        pick((Spinner) activity.findViewById(R.id.className), className);
        // The adapter object changes when the picked class's months arrive; 12 months means none
        // are billed yet for this new class.
        idleUntil("unbilled months", () -> months.getAdapter() != first && months.getCount() == 12);
        idleUntil("fee heads", () -> feeHeads.getAdapter() != null);
        //Robolectric's setSelection selects twice: the second look-up's months replace the list (and its checks) unseen
        idleFor(500);
    }

    private void check(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The month list holds ModelMahina items and the fee head list ModelFeeHead items; any
            // other item type would fail the cast.
            String name = item instanceof ModelMahina ? ((ModelMahina) item).getMahina() : ((ModelFeeHead) item).getFeeHead();
            // Each click toggles the tick, so checking the same name twice unticks it, which the
            // second test relies on.
            if (name.equals(text)) list.performItemClick(row(list, i), i, i);
        }
    }

    private String generate() {
        activity.findViewById(R.id.btnGenerate).performClick();
        // Waits for a non-empty message, since a progress dialog reads as "".
        idleUntil("message", () -> !latestMessage().isEmpty());
        return latestMessage();
    }

    @Test
    public void generatesTheClassBillsOfTheCheckedMonthsAndFeeHeads() throws Exception {
        long classId = classRow("BG " + tag);
        long asha = student("Asha", "Rai", classId, "1", "Dharan");
        long bina = student("Bina", "Gurung", classId, "2", "Pokhara");
        long tuition = feeHead("Tuition " + tag, "Monthly", classId, "1000");
        feeHead("Exam " + tag, "Yearly", classId, "300");
        feeHead("Library " + tag, "Monthly", classId, "50");
        // Bina gets a discount of 100 on tuition for each month billed.
        sql("insert into discount (acad_year, adm_id, fee_id, amount) values ('" + YEAR + "', " + bina + ", " + tuition + ", 100)");

        open("BG " + tag);
        check(months, "Baisakh");
        check(months, "Jestha");
        check(feeHeads, "Tuition " + tag);
        check(feeHeads, "Exam " + tag);
        assertEquals("Bill Generated Successfully.", generate());

        //Asha: 2 x 1000 + 300; Bina: the same less 2 x 100 discount
        String billA = value("select id from bill where adm_id=" + asha);
        String billB = value("select id from bill where adm_id=" + bina);
        // The month names are joined with ", ", month_id is 2, and bill type 1 is the claim type,
        // as used by claimBill.
        assertEquals("Baisakh, Jestha|2|1", value("select concat_ws('|', billing_month, month_id, bill_type_id) from bill where id=" + billA));
        // Bill numbers run on from one student to the next, with Bina's following Asha's.
        assertEquals(Integer.parseInt(value("select bill_no from bill where id=" + billA)) + 1,
                Integer.parseInt(value("select bill_no from bill where id=" + billB)));
        // Credit lines in insertion order: tuition 2 x 1000 = 2000, and the Yearly exam fee 300
        // only once even though two months are ticked.
        assertEquals("2000.00,300.00", value("select group_concat(credit order by id) from bill_detail where bill_id=" + billA + " and credit>0"));
        assertEquals("2300.00", value("select debit from bill_detail where bill_id=" + billA + " and ac_no=" + asha));
        // Bina's discount is 2 x 100 = 200, debited to account 58, so her own debit is 2300 - 200
        // = 2100.
        assertEquals("200.00", value("select debit from bill_detail where bill_id=" + billB + " and ac_no=58"));
        assertEquals("2100.00", value("select debit from bill_detail where bill_id=" + billB + " and ac_no=" + bina));
        // The tuition credit is posted to the ledger account that feeHead created for the head.
        assertEquals(ledger("Tuition " + tag), value("select ac_no from bill_detail where bill_id=" + billB + " and credit=2000"));

        //unchecked: the months billed for the class
        activity.findViewById(R.id.unbilledBilledMonth).performClick();
        idleUntil("billed months", () -> months.getAdapter() != null && months.getCount() == 2);
        assertEquals("Jestha", ((ModelMahina) months.getItemAtPosition(1)).getMahina());
    }

    @Test
    public void alertsWhenNoMonthOrNoFeeHeadIsChecked() throws Exception {
        long classId = classRow("BG none " + tag);
        student("Chandra", "Thapa", classId, "1", "Butwal");
        feeHead("Sports " + tag, "Monthly", classId, "200");

        open("BG none " + tag);
        // Three attempts: nothing ticked; only Asar ticked; then Asar unticked by the second click
        // and Sports ticked.
        assertEquals("No. Month and No. Fee Head is selected for billing.", generate());
        check(months, "Asar");
        assertEquals("No. Fee Head is selected for billing.", generate());
        check(months, "Asar");
        check(feeHeads, "Sports " + tag);
        assertEquals("No. Month selected for billing.", generate());
        // None of the attempts stored a bill for the class.
        assertEquals(null, value("select id from bill where class_id=" + classId));
    }
}
