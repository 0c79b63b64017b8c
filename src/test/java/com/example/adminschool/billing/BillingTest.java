package com.example.adminschool.billing;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fixture rows of the billing tests, shaped as the app and the stand-in write them: a class and its
 * students, fee heads with their ledger accounts (adm rows of the same name) and rates, claim bills and receipts.
 */
public abstract class BillingTest extends StubTest {
    protected static final String YEAR = "2081";
    /** Keeps the names of one test's rows apart from every other test's. */
    protected final String tag = Long.toString(System.nanoTime() % 1000000000L, 36);

    protected long classRow(String name) throws Exception {
        // Level 1 and marksheet type 1 are the ones the class screens list as Primary and
        // Percentage.
        return sql("insert into class (class_name, level_id, marksheet_type_id) values ('" + name + "', 1, 1)");
    }

    protected long student(String first, String last, long classId, String roll, String address) throws Exception {
        long id = sql("insert into adm (first_name, last_name, alias_name, address_permanent) values ('" + first + "', '" + last
                + "', 'S-" + first + "', '" + address + "')");
        // Enrolled in YEAR, section A, the section studentIntent passes.
        sql("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (" + id + ", '" + YEAR + "', "
                + classId + ", 'A', '" + roll + "')");
        return id;
    }

    /** The intent that ReceiptBillManagementActivity starts a screen with for the student picked (section A). */
    protected static Intent studentIntent(Class<?> screen, long adm, String name, long classId, String className, String roll, String address) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("acad_year", YEAR).putExtra("adm_id", String.valueOf(adm))
                .putExtra("std_name", name).putExtra("class_id", String.valueOf(classId)).putExtra("class_name", className)
                .putExtra("rollNo", roll).putExtra("sec", "A").putExtra("address", address);
    }

    /** A fee head, its ledger account and its rate for the class; answers the fee id. */
    protected long feeHead(String name, String feeType, long classId, String rate) throws Exception {
        long type = sql("insert into fee_type (fee_type) values ('" + feeType + "')");
        long fee = sql("insert into fee_head (fee_head, alias_name, fee_type_id) values ('" + name + "', '" + name + "', " + type + ")");
        // The ledger account is an adm row named after the fee head, with the alias "FH" and the
        // fee id.
        sql("insert into adm (first_name, alias_name) values ('" + name + "', 'FH" + fee + "')");
        sql("insert into fee_rate (acad_year, class_id, fee_id, rate) values ('" + YEAR + "', " + classId + ", " + fee + ", " + rate + ")");
        return fee;
    }

    protected static String ledger(String feeHead) throws Exception {
        // max(id) picks the latest account when several rows share the name.
        return value("select max(id) from adm where first_name='" + feeHead + "'");
    }

    /**
     * A claim bill of one month: a credit line per fee head and amount (pairs), a discount debit (account 58)
     * when discount is not "0", and the student's debit of the rest; answers the bill id.
     */
    protected long claimBill(long adm, long classId, int monthId, String billNo, String dateBs, String dateAd, String billingMonth,
                             String discount, String... feeAndAmount) throws Exception {
        long bill = sql("insert into bill (bill_no, bill_type_id, acad_year, month_id, class_id, adm_id, bill_date_bs, bill_date_ad,"
                + " billing_month) values ('" + billNo + "', 1, '" + YEAR + "', " + monthId + ", " + classId + ", " + adm + ", '"
                + dateBs + "', '" + dateAd + "', '" + billingMonth + "')");
        // The student's debit is the fee total less the discount. For fees 1000 and 300 with
        // discount 100 it is 1200.0, which the insert takes as a number.
        double total = 0;
        // Pairs of fee head and amount; an odd count throws on the missing amount.
        for (int i = 0; i < feeAndAmount.length; i += 2) {
            line(bill, adm, classId, monthId, ledger(feeAndAmount[i]), feeAndAmount[i], "0", feeAndAmount[i + 1], feeAndAmount[i], dateBs, dateAd);
            total += Double.parseDouble(feeAndAmount[i + 1]);
        }
        // Compared as text, so "0.00" still adds a zero discount line.
        if (!discount.equals("0")) {
            line(bill, adm, classId, monthId, "58", "Discount On Cash Receipt", discount, "0", "Discount", dateBs, dateAd);
        }
        line(bill, adm, classId, monthId, String.valueOf(adm), "Student", String.valueOf(total - Double.parseDouble(discount)), "0",
                "Fees for " + billingMonth, dateBs, dateAd);
        return bill;
    }

    /** A receipt settling a claim bill: the student's credit and the cash debit (account 55); answers the receipt id. */
    protected long receipt(long adm, long classId, int monthId, long claimBill, String billNo, String dateBs, String dateAd, String amount)
            throws Exception {
        long bill = sql("insert into bill (bill_no, bill_type_id, acad_year, month_id, class_id, adm_id, bill_date_bs, bill_date_ad,"
                + " reference_no, amount) values ('" + billNo + "', 2, '" + YEAR + "', " + monthId + ", " + classId + ", " + adm + ", '"
                + dateBs + "', '" + dateAd + "', " + claimBill + ", " + amount + ")");
        line(bill, adm, classId, monthId, String.valueOf(adm), "Student", "0", amount, "Cash Received on " + dateBs + ".", dateBs, dateAd);
        line(bill, adm, classId, monthId, "55", "Cash In Hand", amount, "0", "Cash Received", dateBs, dateAd);
        return bill;
    }

    private static void line(long bill, long adm, long classId, int monthId, String acNo, String acDesc, String debit, String credit,
                             String narration, String dateBs, String dateAd) throws Exception {
        // Debit, credit and account are spliced unquoted and must be numbers. A quote in any text
        // value breaks the statement.
        sql("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, debit, credit, narration,"
                + " bill_date_bs, bill_date_ad) values (" + bill + ", '" + YEAR + "', " + monthId + ", " + classId + ", " + adm + ", "
                + acNo + ", '" + acDesc + "', " + debit + ", " + credit + ", '" + narration + "', '" + dateBs + "', '" + dateAd + "')");
    }

    /** value(), for the conditions of idleUntil. */
    protected static String query(String sql) {
        // The idleUntil conditions are lambdas that cannot throw checked exceptions, so the
        // failure is rethrown unchecked.
        try {
            return value(sql);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks an item of a spinner filled from the server, once it is there. */
    protected static void pick(Spinner spinner, String item) {
        // The spinner is filled from the server, so the item is awaited before it is selected.
        idleUntil("spinner item " + item, () -> indexOf(spinner, item) >= 0);
        spinner.setSelection(indexOf(spinner, item));
    }

    private static int indexOf(Spinner spinner, String item) {
        // Answers -1 while the adapter is not set.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(item)) return i;
        }
        return -1;
    }

    /** The message of the latest PopupDialog message ("" for a progress dialog or none). */
    protected static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView description = dialog == null ? null : dialog.findViewById(R.id.tv_description);
        // Answers "" when there is no dialog, a dialog without tv_description, or one already
        // dismissed.
        return description == null || !dialog.isShowing() ? "" : description.getText().toString();
    }
}
