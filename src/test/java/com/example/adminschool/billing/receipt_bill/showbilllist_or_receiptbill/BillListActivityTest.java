/*
 * Checks the bill list of one student in the two modes chosen by the "process" extra. Claim bill
 * mode lists claim bills, searchable by number and from-date, with edit and delete in a long-press
 * menu. Receipt mode lists receipts, whose Edit hands the receipt's id, date and amount to the
 * claim bill screen. open() seeds two claim bills and one receipt and builds the list, while
 * bill(), search() and menu() read a row, filter the list and act on a row.
 */
package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.BillingTest;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BillListActivityTest extends BillingTest {

    /**
     * Ids set by open() for the later database checks; baisakh is the bill deleted and receipt is
     * the one edited.
     */
    private long adm, classId, baisakh, jestha, receipt;
    private BillListActivity activity;
    private ListView bills;

    private void open(String process) throws Exception {
        classId = classRow("BL " + tag);
        adm = student("Gita", "Shrestha", classId, "4", "Birgunj");
        feeHead("Tuition " + tag, "Monthly", classId, "1000");
        baisakh = claimBill(adm, classId, 1, "11", "2081/01/10", "2024-04-22 10:00:00", "Baisakh", "0", "Tuition " + tag, "1000");
        jestha = claimBill(adm, classId, 2, "12", "2081/02/10", "2024-05-23 10:00:00", "Jestha", "100", "Tuition " + tag, "1000");
        receipt = receipt(adm, classId, 2, jestha, "7", "2081/02/15", "2024-05-28 10:00:00", "500");
        activity = Robolectric.buildActivity(BillListActivity.class, studentIntent(BillListActivity.class, adm, "Gita Shrestha", classId,
                "BL " + tag, "4", "Birgunj").putExtra("process", process)).setup().get();
        bills = activity.findViewById(R.id.billList);
    }

    /**
     * Joins one row's date, type, number and amount with bars.
     */
    private String bill(int position) {
        View row = row(bills, position);
        return ((TextView) row.findViewById(R.id.dateBs)).getText() + "|" + ((TextView) row.findViewById(R.id.billType)).getText() + "|"
                + ((TextView) row.findViewById(R.id.billNo)).getText() + "|" + ((TextView) row.findViewById(R.id.amount)).getText();
    }

    /**
     * Sets one filter field, runs Search and waits for the given row count; empty text clears that
     * filter.
     */
    private void search(int field, String text, int rows) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(rows + " bills", () -> bills.getAdapter() != null && bills.getCount() == rows);
    }

    /** A long-press on the row on the screen, then the item of its menu. */
    private void menu(int item, int position) {
        // getChildAt indexes the rows laid out on screen, which match list positions only while
        // the list sits at its top.
        bills.getOnItemLongClickListener().onItemLongClick(bills, bills.getChildAt(position), position, position);
        activity.onContextItemSelected(contextItem(item, bills, position));
    }

    @Test
    public void listsSearchesEditsAndDeletesTheClaimBills() throws Exception {
        open(Site.SHOW_CLAIM_BILL[0]);
        // In claim bill mode the receipt is left out, so two rows remain.
        idleUntil("claim bills", () -> bills.getAdapter() != null && bills.getCount() == 2);
        assertEquals("2081/01/10|Claim Bill|11|1000.00", bill(0));
        // Jestha's amount, 900, is its 1000 less the 100 discount.
        assertEquals("2081/02/10|Claim Bill|12|900.00", bill(1));
        search(R.id.billNo, "12", 1);
        search(R.id.billNo, "", 2);
        // A from-date after Baisakh's bill date leaves only Jestha's bill.
        search(R.id.fromDate, "2081/02/01", 1);
        search(R.id.fromDate, "", 2);

        //Edit opens the claim bill chosen, without the receiving part
        menu(R.id.edit, 0);
        // Edit passes the list's process on, and the claim bill screen built from that intent
        // opens the chosen bill, number 11.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Site.SHOW_CLAIM_BILL[0], edit.getStringExtra("activityProcess"));
        ClaimbillActivity claimBill = Robolectric.buildActivity(ClaimbillActivity.class, edit).setup().get();
        TextView billNo = claimBill.findViewById(R.id.editBillNo);
        idleUntil("the claim bill", () -> billNo.getText().toString().equals("11"));
        assertEquals(View.GONE, claimBill.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("Gita Shrestha", ((TextView) claimBill.findViewById(R.id.txtStudentName)).getText().toString());

        //Delete, confirmed
        menu(R.id.delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is a dialog with its own positive button view, which is clicked through
        // findViewById.
        confirm.findViewById(R.id.btn_positive).performClick();
        idleUntil("list reloaded", () -> bills.getAdapter() != null && bills.getCount() == 1);
        // Both the bill and its lines are gone from the database.
        assertEquals(null, value("select id from bill where id=" + baisakh));
        assertEquals(null, value("select id from bill_detail where bill_id=" + baisakh));
    }

    @Test
    public void listsTheReceiptsAndEditsOneInTheClaimBill() throws Exception {
        open(Site.RECEIPT_BILL[0]);
        // Receipt mode lists only the single receipt.
        idleUntil("receipts", () -> bills.getAdapter() != null && bills.getCount() == 1);
        assertEquals("2081/02/15|Receipt|7|500.00", bill(0));

        menu(R.id.edit, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClaimbillActivity.class.getName(), edit.getComponent().getClassName());
        // The extras carry the receipt's id, date and amount, the same ones ClaimbillActivityTest
        // passes to open a receipt.
        assertEquals(Site.RECEIPT_BILL[0] + "|" + receipt + "|2081/02/15|500.00", edit.getStringExtra("activityProcess") + "|"
                + edit.getStringExtra("bill_id") + "|" + edit.getStringExtra("bill_date_bs") + "|" + edit.getStringExtra("bill_amount"));
    }
}
