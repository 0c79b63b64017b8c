package com.example.adminschool.studentdue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.std_info.StdinfoActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DuesTest extends StubTest {

    @Test
    public void showsTheBalanceOfTheStudentsBillsAndReceipts() throws Exception {
        String adm = StdinfoActivityTest.student("Duesa", StdinfoActivityTest.newClass("Dues Class"));
        //a claim bill of 1500 and a receipt of 400 (with 100 discount) on the student's account; another account's line
        sql("insert into bill_detail (bill_id, ac_no, debit, credit, bill_date_ad) values (0, " + adm + ", 1500, 0, '2024-05-01'),"
                + " (0, " + adm + ", null, 500, '2024-05-02'), (0, 55, 400, null, '2024-05-02')");

        // Dues is opened from Student List's Show Dues menu item, as the user reaches it.
        Intent intent = StdinfoActivityTest.pick(R.id.show_dues, adm);
        assertEquals(Dues.class.getName(), intent.getComponent().getClassName());
        Dues dues = Robolectric.buildActivity(Dues.class, intent).setup().get();
        TextView amount = dues.findViewById(R.id.dueamount);
        // The amount is filled in after a request; empty text means no answer yet.
        idleUntil("dues", () -> amount.getText().length() > 0);
        // 1500 debit minus 500 credit gives 1000.00; the null counts as nothing, and the 400 on
        // account 55 is not counted.
        assertEquals("Due Amount is: 1000.00", amount.getText().toString());
        assertEquals("Duesa Test", ((TextView) dues.findViewById(R.id.studentName)).getText().toString());
        assertEquals("Student Dues", ((TextView) dues.findViewById(R.id.txtPageTitle)).getText().toString());
    }
}
