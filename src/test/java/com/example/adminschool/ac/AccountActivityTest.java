/*
 * Robolectric test of the account mini-statement. It inserts two bills and three bill lines for a
 * new student, then opens AccountActivity with the intent from the student screen's mini-statement
 * pick. It sets the date range through the date-picker dialogs and compares each list row,
 * flattened by line, against expected text. A second search from a later start date checks that
 * the running balance still counts the lines before that date.
 */
package com.example.adminschool.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.std_info.StdinfoActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountActivityTest extends StubTest {

    /**
     * Joins the row's seven text views, each followed by '|', so an empty column shows as an empty
     * slot, as in "||Total|...".
     */
    private static String line(ListView list, int position) {
        View row = row(list, position);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.date, R.id.billno, R.id.narration, R.id.debit, R.id.credit, R.id.balance, R.id.drcr}) {
            s.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    private static void pickDate(AccountActivity activity, int buttonId, int year, int month, int day) {
        activity.findViewById(buttonId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month - 1 lets callers pass calendar months: 4 becomes
        // April.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date-set callback update the button before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void miniStatementListsTheLinesBetweenTheDatesWithRunningBalance() throws Exception {
        String adm = StdinfoActivityTest.student("Stmta", StdinfoActivityTest.newClass("Statement Class"));
        long claim = sql("insert into bill (bill_no, bill_type_id, adm_id) values ('C-71', 1, " + adm + ")");
        long receipt = sql("insert into bill (bill_no, bill_type_id, adm_id) values ('R-72', 2, " + adm + ")");
        // The lines fall on 11 Apr, 20 Apr and 5 May 2024 AD; the third lies outside both ranges
        // searched below, and the null amounts show as empty columns.
        sql("insert into bill_detail (bill_id, ac_no, debit, credit, narration, bill_date_bs, bill_date_ad) values"
                + " (" + claim + ", " + adm + ", 1500, 0, 'Baisakh fees', '2080/12/29', '2024-04-11 09:00:00'),"
                + " (" + receipt + ", " + adm + ", null, 600, 'Cash received', '2081/01/08', '2024-04-20 10:30:00'),"
                + " (" + claim + ", " + adm + ", 200, null, 'Later fees', '2081/01/23', '2024-05-05 09:00:00')");

        Intent intent = StdinfoActivityTest.pick(R.id.mini_stmt, adm);
        assertEquals(adm, intent.getStringExtra("acc_id"));
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        pickDate(activity, R.id.fromdate, 2024, 4, 1);
        pickDate(activity, R.id.todate, 2024, 4, 30);
        assertEquals("2024/4/1", ((Button) activity.findViewById(R.id.fromdate)).getText().toString());
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil("statement", () -> activity.lv != null);
        // Three rows: the two April lines plus the total row, with the May line left out.
        assertEquals(3, activity.lv.getCount());
        assertEquals("2080/12/29|C-71|Baisakh fees|1500.00||1500.00|Dr|", line(activity.lv, 0));
        // The running balance after the receipt is 1500 − 600 = 900.
        assertEquals("2081/01/08|R-72|Cash received||600.00|900.00|Cr|", line(activity.lv, 1));
        // The total row sums debits 1500 and credits 600 and repeats the closing balance of 900.
        assertEquals("||Total|1500.00|600.00|900.00||", line(activity.lv, 2));

        //from a later date: the balance goes on from the lines before it
        pickDate(activity, R.id.fromdate, 2024, 4, 15);
        activity.findViewById(R.id.btnSearch).performClick();
        // From 15 Apr only the 20 Apr line and the total remain, yet the balance is still 900
        // because the 11 Apr debit of 1500 is carried in.
        idleUntil("later statement", () -> activity.lv.getCount() == 2);
        assertEquals("2081/01/08|R-72|Cash received||600.00|900.00|Cr|", line(activity.lv, 0));
    }
}
