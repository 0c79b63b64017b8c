/*
 * Exercises the claim bill screen for a student with an unpaid Baisakh bill and a later Jestha
 * bill. The first case edits the last bill's lines and saves them. The second receives payments
 * and reads back the receipt rows and the printed HTML. The third replaces an existing receipt.
 * fixture() sets the fields adm and lastBill that later queries use, open() builds the activity
 * and waits for it to load, and line(), longPress() and type() read and drive that activity's list
 * and fields.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.BillingTest;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ClaimbillActivityTest extends BillingTest {

    /**
     * Set by fixture() and read by each case's queries: adm is the student's admission id, and
     * lastBill is the Jestha bill's id.
     */
    private long adm, lastBill;
    private ClaimbillActivity activity;
    private ListView lines;

    /** Baisakh's bill of 1000 is unpaid; the last bill, Jestha's: 1500 + 300 less 100 discount. */
    private Intent fixture() throws Exception {
        long classId = classRow("CB " + tag);
        adm = student("Dipesh", "Karki", classId, "3", "Itahari");
        feeHead("Tuition " + tag, "Monthly", classId, "1500");
        feeHead("Exam " + tag, "Yearly", classId, "300");
        feeHead("Library " + tag, "Monthly", classId, "200");
        claimBill(adm, classId, 1, "1", "2081/01/10", "2024-04-22 10:00:00", "Baisakh", "0", "Tuition " + tag, "1000");
        lastBill = claimBill(adm, classId, 2, "2", "2081/02/10", "2024-05-23 10:00:00", "Jestha", "100", "Tuition " + tag, "1500",
                "Exam " + tag, "300");
        return studentIntent(ClaimbillActivity.class, adm, "Dipesh Karki", classId, "CB " + tag, "3", "Itahari");
    }

    /**
     * Old dues of 1000.00, the Baisakh bill, mark a loaded screen; every later read of the fields
     * relies on this wait.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ClaimbillActivity.class, intent).setup().get();
        lines = activity.findViewById(R.id.lst_claim_bill);
        idleUntil("old dues", () -> text(R.id.txtOldDues).equals("1000.00"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins one row's fee head, month and credit with bars, so one assertion checks the whole
     * line.
     */
    private String line(int position) {
        View row = row(lines, position);
        return ((TextView) row.findViewById(R.id.fee_head)).getText() + "|" + ((TextView) row.findViewById(R.id.mahina)).getText()
                + "|" + ((TextView) row.findViewById(R.id.credit)).getText();
    }

    /**
     * Calls the list's long-click listener directly with the row's view, as a long press would,
     * before a context item is chosen for that row.
     */
    private void longPress(int position) {
        lines.getOnItemLongClickListener().onItemLongClick(lines, row(lines, position), position, position);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void showsTheLastClaimBillThenAddsEditsDeletesAndSavesItsLines() throws Exception {
        open(fixture());
        // The screen opens on the last claim bill, number 2, not on the unpaid Baisakh one.
        assertEquals("2", text(R.id.editBillNo));
        assertEquals("Tuition " + tag + "|Jestha|1500.00", line(0));
        assertEquals("Exam " + tag + "|Jestha|300.00", line(1));
        //old dues 1000 + total 1800 - discount 100, nothing paid yet
        assertEquals("1800.00|100.00|2700.00|0.00|2700.00", text(R.id.txtTotal) + "|" + text(R.id.txtDiscount) + "|"
                + text(R.id.txtNetPayable) + "|" + text(R.id.txtPaidAmount) + "|" + text(R.id.txtBalance));
        //the discount cleared to be typed again
        type(R.id.txtDiscount, "");
        // With the discount empty, net payable is the 1000 old dues plus the 1800 total.
        assertEquals("2800.00", text(R.id.txtNetPayable));
        type(R.id.txtDiscount, "100.00");

        //Add: a third line
        activity.findViewById(R.id.btmAdd).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerFh).getVisibility());
        pick((Spinner) activity.findViewById(R.id.spnrFeeHead), "Library " + tag);
        type(R.id.editAmount, "200");
        idleFor(300);
        activity.findViewById(R.id.btmAdd).performClick();
        idleUntil("line added", () -> lines.getCount() == 3);
        assertEquals("Tuition " + tag + "|Jestha|1500.00", line(0));
        assertEquals("Library " + tag + "|Jestha|200", line(2));
        // 2900 is the 1000 old dues + 1500 + 300 + 200, less the 100 discount.
        assertEquals("2900.00", text(R.id.txtNetPayable));

        //Edit the first line
        longPress(0);
        // Edit loads the row's amount into the form, and Add then replaces that row instead of
        // appending, so the count stays at 3.
        activity.onContextItemSelected(contextItem(R.id.edit, lines, 0));
        assertEquals("1500.00", text(R.id.editAmount));
        type(R.id.editAmount, "1600");
        activity.findViewById(R.id.btmAdd).performClick();
        idleUntil("line edited", () -> line(0).endsWith("|1600"));
        assertEquals(3, lines.getCount());

        //Delete the second
        longPress(1);
        activity.onContextItemSelected(contextItem(R.id.delete, lines, 1));
        // The line is removed only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("line deleted", () -> lines.getCount() == 2);
        // Dropping Exam's 300 leaves 1600 + 200 = 1800, and net payable 1000 + 1800 - 100 = 2700.
        assertEquals("1800.0", text(R.id.txtTotal));
        assertEquals("2700.00", text(R.id.txtNetPayable));

        //Save: the bill's lines are written again, then the screen reloads
        activity.findViewById(R.id.btnUpdate).performClick();
        // Four lines: two fee credits, the discount debit and the student's debit, as the queries
        // below show.
        idleUntil("lines saved", () -> "4".equals(query("select count(*) from bill_detail where bill_id=" + lastBill)));
        idleUntil("screen reloaded", () -> activity.isFinishing());
        assertEquals("1600.00 Tuition " + tag + ",200.00 Library " + tag, query("select group_concat(concat(credit, ' ', narration)"
                + " order by credit desc) from bill_detail where credit>0 and bill_id=" + lastBill));
        // The 100 discount is booked as a debit on account 58.
        assertEquals("100.00", value("select debit from bill_detail where ac_no=58 and bill_id=" + lastBill));
        // The student's debit is the 1800 total less the 100 discount, and its narration names the
        // fee heads and the month.
        assertEquals("1700.00 Tuition " + tag + ", Library " + tag + " for Jestha",
                value("select concat(debit, ' ', narration) from bill_detail where ac_no=" + adm + " and bill_id=" + lastBill));
    }

    @Test
    public void receivesAPaymentAndPrintsTheCashReceipt() throws Exception {
        Intent intent = fixture();
        //first a receipt of a student whose account is joined with another's: the joined student is named too
        long classId = Long.parseLong(intent.getStringExtra("class_id"));
        long joint = student("Sita", "Karki", classId, "4", "Itahari");
        long joined = student("Gita", "Karki", classId, "5", "Itahari");
        // Marking the account as joint and linking the second student in joinac for the same year
        // is what brings the second name onto the receipt.
        sql("update student_acad set isjoinac='1' where adm_id=" + joint);
        sql("insert into joinac (accountno, adm_id, acad_year) values (" + joint + ", " + joined + ", '" + YEAR + "')");
        claimBill(joint, classId, 1, "3", "2081/01/10", "2024-04-22 10:00:00", "Baisakh", "0", "Tuition " + tag, "1500");
        activity = Robolectric.buildActivity(ClaimbillActivity.class,
                studentIntent(ClaimbillActivity.class, joint, "Sita Karki", classId, "CB " + tag, "4", "Itahari")).setup().get();
        // The joint student owes only its own 1500 Baisakh bill, so net payable is 1500.
        idleUntil("net payable", () -> text(R.id.txtNetPayable).equals("1500.00"));
        type(R.id.txtReceivedAmount, "1500");
        activity.findViewById(R.id.btnReceive).performClick();
        idleUntil("joint cash receipt", () -> shadowOf(activity).getNextStartedActivity() != null);
        assertTrue(Site.HTML_CONTENT[0].contains("<b>: Sita Karki<br />&nbsp&nbspGita Karki</b>"));
        //a second student joined: still one receipt, naming both
        long rita = student("Rita", "Karki", classId, "6", "Itahari");
        sql("insert into joinac (accountno, adm_id, acad_year) values (" + joint + ", " + rita + ", '" + YEAR + "')");
        activity = Robolectric.buildActivity(ClaimbillActivity.class,
                studentIntent(ClaimbillActivity.class, joint, "Sita Karki", classId, "CB " + tag, "4", "Itahari")).setup().get();
        // The new screen is ready once its total shows the bill's 1500.
        idleUntil("total", () -> text(R.id.txtTotal).equals("1500.00"));
        type(R.id.txtReceivedAmount, "100");
        activity.findViewById(R.id.btnReceive).performClick();
        idleUntil("joint cash receipt", () -> shadowOf(activity).getNextStartedActivity() != null);
        // After the first viewer starts, a further idle must start no second one, so two joined
        // students still yield one receipt.
        idleFor(500);
        assertEquals("one receipt", null, shadowOf(activity).getNextStartedActivity());
        assertTrue(Site.HTML_CONTENT[0].contains("&nbsp&nbspGita Karki") && Site.HTML_CONTENT[0].contains("&nbsp&nbspRita Karki"));

        //then a student with no joint account: only the student is named
        open(intent);
        View receive = activity.findViewById(R.id.btnReceive);
        // Receive stays disabled while the amount is empty or zero, and becomes enabled for a
        // positive amount.
        assertFalse(receive.isEnabled());
        type(R.id.txtReceivedAmount, "0");
        assertFalse(receive.isEnabled());
        type(R.id.txtReceivedAmount, "2000");
        assertTrue(receive.isEnabled());

        receive.performClick();
        idleUntil("cash receipt", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HtmlViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String receipt = value("select id from bill where bill_type_id=2 and adm_id=" + adm);
        // The receipt refers to the last claim bill by its id, and stores the amount and its
        // words.
        assertEquals(lastBill + "|2000.00|Two Thousand ", value("select concat_ws('|', reference_no, amount, amount_in_word) from bill where id=" + receipt));
        assertEquals("2000.00", value("select credit from bill_detail where ac_no=" + adm + " and bill_id=" + receipt));
        // The cash side of the receipt is a debit of the same 2000 on account 55, Cash In Hand.
        assertEquals("Cash In Hand 2000.00", value("select concat(ac_desc, ' ', debit) from bill_detail where ac_no=55 and bill_id=" + receipt));

        //one copy (receipt_print_side 'single'), the claim bill's fee lines from S.N. 1
        String html = Site.HTML_CONTENT[0];
        assertTrue(html.contains("Cash Receipt") && html.contains("<b>: Dipesh Karki</b>"));
        assertTrue(html.contains("<td style='border:1px solid black;'>1</td><td style='border:1px solid black;'>Tuition " + tag + "</td>"));
        //old dues 1000 + 1800 = 2800; less 100 = 2700; 2000 paid leaves 700
        String[] rows = {"Old Dues", "1000.00", "Total Payable", "2800.00", "Net Payable", "2700.00", "Payment", "2000.00", "New Dues", "700.00"};
        // Each label and its value must sit in neighbouring cells once the tags are turned into
        // bars.
        for (int i = 0; i < rows.length; i += 2) {
            assertTrue(rows[i], html.replaceAll("<[^>]+>", "|").replaceAll("\\|+", "|").contains("|" + rows[i] + "|" + rows[i + 1] + "|"));
        }
        assertTrue(html.contains("In Word => Two Thousand Only."));
    }

    @Test
    public void receivingAgainFromTheReceiptListReplacesTheReceipt() throws Exception {
        Intent intent = fixture();
        long classId = Long.parseLong(intent.getStringExtra("class_id"));
        // A 500 receipt against the Jestha bill, which the case opens and replaces.
        long old = receipt(adm, classId, 2, lastBill, "9", "2081/02/15", "2024-05-28 10:00:00", "500");
        // These extras are the ones the receipt list passes on Edit; they put the screen in
        // receipt mode for that receipt.
        open(intent.putExtra("activityProcess", Site.RECEIPT_BILL[0]).putExtra("bill_id", String.valueOf(old))
                .putExtra("bill_date_bs", "2081/02/15").putExtra("bill_amount", "500.00"));
        idleUntil("the receipt's amount", () -> text(R.id.txtReceivedAmount).equals("500.00"));
        // Paid shows 0.00, because the receipt being edited is not counted as already paid.
        assertEquals("0.00", text(R.id.txtPaidAmount));
        assertEquals("2081/02/15", text(R.id.txtReceivedDate));

        type(R.id.txtReceivedAmount, "600");
        activity.findViewById(R.id.btnReceive).performClick();
        idleUntil("cash receipt", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Receiving again deletes the old receipt and its lines, then saves one new receipt of 600
        // that keeps the old date.
        assertEquals(null, value("select id from bill where id=" + old));
        assertEquals(null, value("select id from bill_detail where bill_id=" + old));
        assertEquals("600.00|2081/02/15", value("select concat_ws('|', amount, bill_date_bs) from bill where bill_type_id=2 and adm_id=" + adm));
    }
}
