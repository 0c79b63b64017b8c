/*
 * Receives cash with a discount from one student whose dues are seeded as a single 1500 claim bill
 * debit. The screen is opened from the student info list. The code then checks the receipt bill
 * and its ledger lines in the database.
 */
package com.example.adminschool.cash_receipt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.std_info.StdinfoActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CashReceiptActivityTest extends StubTest {

    /**
     * Reads the text of one EditText on the screen.
     */
    private static String text(CashReceiptActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void receivesCashAgainstTheDuesWithDiscount() throws Exception {
        long classId = StdinfoActivityTest.newClass("Receipt Class");
        String adm = StdinfoActivityTest.student("Rcpta", classId);
        long claim = sql("insert into bill (bill_no, bill_type_id, acad_year, class_id, adm_id) values ('1', 1, '2081', " + classId + ", " + adm + ")");
        sql("insert into bill_detail (bill_id, ac_no, debit, credit, bill_date_ad) values (" + claim + ", " + adm + ", 1500, 0, '2024-05-01')");

        // The intent from the student pick already carries the class name.
        Intent intent = StdinfoActivityTest.pick(R.id.cash_receipt, adm);
        assertEquals("Receipt Class", intent.getStringExtra("class_name"));
        CashReceiptActivity activity = Robolectric.buildActivity(CashReceiptActivity.class, intent).setup().get();
        idleUntil("dues", () -> text(activity, R.id.dues).length() > 0);
        assertEquals("1500.00", text(activity, R.id.dues));
        assertEquals("Rcpta Test", text(activity, R.id.name));
        ((EditText) activity.findViewById(R.id.discount)).setText("249.50");
        // Total is the dues less the discount: 1500 - 249.50 = 1250.50.
        assertEquals("1250.50", text(activity, R.id.total));
        //no amount: refused before a receipt is made
        activity.findViewById(R.id.receipt_cash).performClick();
        // The pause gives a save the time to happen, so a missing receipt row shows that none was
        // made.
        idleFor(300);
        assertEquals(null, value("select id from bill where bill_type_id=2 and adm_id=" + adm));
        ((EditText) activity.findViewById(R.id.amount)).setText("1250.50");
        activity.findViewById(R.id.receipt_cash).performClick();
        idleUntil("receipt saved", activity::isFinishing);

        String receipt = value("select id from bill where bill_type_id=2 and adm_id=" + adm);
        // The amount in words may be written later than the receipt row, so the query is repeated
        // until it is not empty.
        idleUntil("amount in words", () -> {
            try {
                return !"".equals(value("select ifnull(amount_in_word, '') from bill where id=" + receipt));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("1250.50|One Thousand Two Hundred Fifty|" + classId + "|2081",
                value("select concat_ws('|', amount, amount_in_word, class_id, acad_year) from bill where id=" + receipt));
        //student credited with cash and discount, cash in hand and discount debited
        assertEquals(adm + ":0.00/1500.00,55:1250.50/0.00,58:249.50/0.00", value(
                "select group_concat(concat(ac_no, ':', debit, '/', credit) order by id) from bill_detail where bill_id=" + receipt));
        // The 1500 claim debit is cleared by the 1250.50 cash and 249.50 discount credited,
        // leaving a balance of 0.
        assertEquals("0.00", value("select sum(debit-credit) from bill_detail where ac_no=" + adm));
    }
}
