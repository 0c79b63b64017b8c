/*
 * Drives the journal voucher screen the way a user does. It opens the screen from the account
 * menu, fills lines of its list, and checks that adding and deleting rows leaves each remaining
 * row showing its own typed values. Rows are read only after the main looper is idled, so the list
 * has laid out its children first.
 */
package com.example.adminschool.accountmgnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.accountmgnt.journal.JournalVoucherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JournalVoucherActivityTest extends StubTest {

    /** The row as the list shows it (after the layout pass). */
    private static View shown(ListView list, int position) {
        // Idling runs the pending layout pass. Without it, a row just added may not be a child
        // yet, and getChildAt would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static String line(View row) {
        StringBuilder s = new StringBuilder();
        // Joins the four fields in a fixed order, each followed by '|'. An empty row therefore
        // reads '||||', and a debit-only row such as CASH reads 'CASH|Stationery paid|500||'.
        for (int id : new int[]{R.id.alias_name, R.id.ac_narration, R.id.debit, R.id.credit}) {
            s.append(((EditText) row.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void addsAndDeletesJournalLines() {
        AccountManagementActivity menu = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        menu.findViewById(R.id.buttonJournalVoucher).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(JournalVoucherActivity.class.getName(), intent.getComponent().getClassName());
        JournalVoucherActivity activity = Robolectric.buildActivity(JournalVoucherActivity.class, intent).setup().get();
        ListView grid = activity.findViewById(R.id.journal_listview);
        // The screen starts with exactly one blank line.
        assertEquals(1, grid.getCount());

        View first = shown(grid, 0);
        ((EditText) first.findViewById(R.id.alias_name)).setText("CASH");
        ((EditText) first.findViewById(R.id.debit)).setText("500");
        ((EditText) first.findViewById(R.id.ac_narration)).setText("Stationery paid");
        // Add is tapped on the first row. The new blank row must come after it at position 1,
        // while row 0 keeps what was typed.
        first.findViewById(R.id.add).performClick();
        assertEquals(2, grid.getCount());
        assertEquals("CASH|Stationery paid|500||", line(shown(grid, 0)));
        assertEquals("||||", line(shown(grid, 1)));

        ((EditText) shown(grid, 1).findViewById(R.id.alias_name)).setText("STAT");
        ((EditText) shown(grid, 1).findViewById(R.id.credit)).setText("500");
        ((EditText) shown(grid, 1).findViewById(R.id.ac_narration)).setText("Stationery");
        // Deleting row 0 must move the STAT line up to position 0 with all four of its values, not
        // leave row 0's old text behind.
        shown(grid, 0).findViewById(R.id.delete).performClick();
        assertEquals(1, grid.getCount());
        assertEquals("STAT|Stationery||500|", line(shown(grid, 0)));

        //what is typed after the narration is kept too
        shown(grid, 0).findViewById(R.id.add).performClick();
        ((EditText) shown(grid, 1).findViewById(R.id.ac_narration)).setText("Fees");
        ((EditText) shown(grid, 1).findViewById(R.id.alias_name)).setText("FEE");
        ((EditText) shown(grid, 1).findViewById(R.id.debit)).setText("200");
        // Here the narration was typed before the alias and debit. The assertion checks that the
        // fields typed later survive the delete as well.
        shown(grid, 0).findViewById(R.id.delete).performClick();
        assertEquals("FEE|Fees|200||", line(shown(grid, 0)));
    }
}
