/*
 * Drives the fee head setup screen from end to end against the database, using the AdminSetupTest
 * helpers. It seeds two fee heads of different fee types and opens the screen from the admin menu.
 * It then checks that the list follows the fee type spinner, adds a head through the popup form,
 * edits and deletes heads through the context menu, and prints the list. Lists reload
 * asynchronously, so every check first waits with idleUntil until the expected rows are there.
 * Rows named with the "AdmFh" prefix are removed at the end.
 */
package com.example.adminschool.adminmgnt.feehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.adminmgnt.AdminSetupTest;

import org.junit.Test;

public class FeeHeadSetupActivityTest extends AdminSetupTest {

    /**
     * The form keeps the ids of its picks (fee type, billable) in EditText fields as well as the
     * typed values, so this reads any of them as a string for comparison.
     */
    private static String field(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void listByTypeAddEditDeleteAndPrintFeeHeads() throws Exception {
        // Fee type ids are looked up by name rather than assumed, so the inserts and the later
        // fee_type_id check hold for whatever ids the database has.
        String monthly = value("select id from fee_type where fee_type='Monthly'");
        String annual = value("select id from fee_type where fee_type='Annual'");
        // Tuition is Monthly, billable 1 and not taxable; Exam is Annual, billable 2 and taxable.
        // The list shows billable 1 as "Yes" and 2 as "No", as asserted below.
        sql("insert into fee_head (fee_head, alias_name, fee_type_id, billable, is_taxable) values"
                + " ('AdmFh Tuition', 'TUI', " + monthly + ", 1, 0), ('AdmFh Exam', 'EXM', " + annual + ", 2, 1)");

        FeeHeadSetupActivity screen = openFromMenu(R.id.buttonFeeHeadSetup, FeeHeadSetupActivity.class);
        ListView list = screen.findViewById(R.id.feeHeadList);
        // The screen opens on the first fee type, Monthly here, so Tuition appears and Exam does
        // not.
        idleUntil("monthly fee heads", () -> rowOf(list, R.id.feeHead, "AdmFh Tuition") >= 0);
        View tuition = row(list, rowOf(list, R.id.feeHead, "AdmFh Tuition"));
        assertEquals("TUI", text(tuition, R.id.aliasName));
        assertEquals("Monthly", text(tuition, R.id.feeType));
        assertEquals("No", text(tuition, R.id.isTaxable));
        assertEquals("Yes", text(tuition, R.id.billableDesc));

        ((Spinner) screen.findViewById(R.id.feeTypeName)).setSelection(1);
        // Waiting for Exam to appear and Tuition to disappear proves the Monthly list was replaced
        // by the Annual one, not merely added to.
        idleUntil("annual fee heads", () -> rowOf(list, R.id.feeHead, "AdmFh Exam") >= 0 && rowOf(list, R.id.feeHead, "AdmFh Tuition") < 0);
        View exam = row(list, rowOf(list, R.id.feeHead, "AdmFh Exam"));
        assertEquals("Yes", text(exam, R.id.isTaxable));
        assertEquals("No", text(exam, R.id.billableDesc));

        //Add: Annual, blank billable (saved as 0), taxable
        screen.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        Spinner types = v.findViewById(R.id.feeTypeName);
        // The form opens with the first type's id filled in and the billable spinner loaded past
        // its first entry; the billable id starts at "0" when nothing is picked.
        idleUntil("fee types and billables", () -> field(v, R.id.feeTypeId).equals(monthly)
                && ((Spinner) v.findViewById(R.id.billableName)).getCount() > 1);
        assertEquals("0", field(v, R.id.billableId));
        types.setSelection(1);
        idleUntil("annual id", () -> field(v, R.id.feeTypeId).equals(annual));
        ((EditText) v.findViewById(R.id.feeHead)).setText("AdmFh Library");
        ((EditText) v.findViewById(R.id.aliasName)).setText("LIB");
        v.findViewById(R.id.radio_yes).performClick();
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("added fee head", () -> rowOf(list, R.id.feeHead, "AdmFh Library") >= 0);
        assertFalse(form.isShowing());
        View library = row(list, rowOf(list, R.id.feeHead, "AdmFh Library"));
        assertEquals("LIB", text(library, R.id.aliasName));
        assertEquals("Yes", text(library, R.id.isTaxable));
        // A head saved with billable 0 shows an empty billable description rather than "Yes" or
        // "No".
        assertEquals("", text(library, R.id.billableDesc));

        //Edit: renaming keeps alias, taxable and billable
        screen.onContextItemSelected(contextItem(R.id.edit, list, rowOf(list, R.id.feeHead, "AdmFh Exam")));
        View e = latestPopup().getContentView();
        assertEquals("EXM", field(e, R.id.aliasName));
        assertEquals(R.id.radio_yes, ((RadioGroup) e.findViewById(R.id.isTaxableGroup)).getCheckedRadioButtonId());
        // The edit form fills its spinners asynchronously; the ids must settle on the row's own
        // type and billable (2) before the rename is saved.
        idleUntil("ids of the picked type and billable", () -> field(e, R.id.feeTypeId).equals(annual) && field(e, R.id.billableId).equals("2"));
        ((EditText) e.findViewById(R.id.feeHead)).setText("AdmFh Exam B");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited fee head", () -> rowOf(list, R.id.feeHead, "AdmFh Exam B") >= 0);
        // concat_ws joins the stored columns with spaces, for example "EXM 1 2 " followed by the
        // annual id, showing that only the name changed.
        assertEquals("EXM 1 2 " + annual, value("select concat_ws(' ', alias_name, is_taxable, billable, fee_type_id) from fee_head where fee_head='AdmFh Exam B'"));

        screen.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.feeHead, "AdmFh Library")));
        idleUntil("deleted fee head", () -> rowOf(list, R.id.feeHead, "AdmFh Library") < 0);
        // value answers null here because no row matches the deleted name.
        assertEquals(null, value("select id from fee_head where fee_head='AdmFh Library'"));

        //a school with an email and no contact number
        Site.orgEmail[0] = "office@admfh.test";
        String html = print(screen, R.id.btnPrint);
        // Reset right after printing so the email does not carry over into later tests.
        Site.orgEmail[0] = "";
        assertTrue(html.contains("Fee List"));
        assertTrue(html.contains(">Email: office@admfh.test<"));
        // The alias cell directly followed by the fee head cell checks both the column order and
        // the renamed head in the printout.
        assertTrue(html.contains("EXM</td><td style='border:1px solid #CCC' align ='left'>AdmFh Exam B"));
        sql("delete from fee_head where fee_head like 'AdmFh%'");
    }
}
