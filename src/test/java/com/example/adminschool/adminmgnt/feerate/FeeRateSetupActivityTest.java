/*
 * Drives the fee rate setup screen, where the rates of a class and academic year are gathered as
 * unsaved local rows until Save all stores them. It seeds a class, two fee heads and a rate for
 * 2080, switches years, then adds, edits and deletes local rows, saves them, and edits and deletes
 * saved rows. Each step checks both the list, through shown, and the fee_rate table, through
 * saved. The screen and list fields are set by the test before count, shown and longPress read
 * them.
 */
package com.example.adminschool.adminmgnt.feerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.adminmgnt.AdminSetupTest;

import org.junit.Test;

public class FeeRateSetupActivityTest extends AdminSetupTest {
    private FeeRateSetupActivity screen;
    private ListView list;

    private static String field(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /**
     * Compares each spinner item with equals against the string; answers -1 while the item is
     * absent, including before the spinner is filled.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(item)) return i;
        return -1;
    }

    /**
     * Before its first load the list has no adapter, which counts as zero rows.
     */
    private int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The list as "sn id fee head rate" lines. */
    private String shown() {
        // Unsaved rows keep their "new-" ids, while saved rows collapse to "saved" because
        // database ids vary between runs; for example "1 new-1 AdmFr Tuition 1500" versus "1 saved
        // AdmFr Sports 350.00".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(); i++) {
            View r = row(list, i);
            s.append(text(r, R.id.sn)).append(' ').append(text(r, R.id.id).startsWith("new-") ? text(r, R.id.id) : "saved")
                    .append(' ').append(text(r, R.id.feeHead)).append(' ').append(text(r, R.id.feeRate)).append('\n');
        }
        return s.toString();
    }

    /** Fills the open rate form (fee head picked from its list) and saves it. */
    private void saveForm(String feeHead, String rate) throws Exception {
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        Spinner heads = v.findViewById(R.id.feeHeadName);
        // Waits until the spinner holds the head and the form has filled an id from its default
        // pick, so the later wait for a changed id cannot pass on an empty field.
        idleUntil("fee heads", () -> indexOf(heads, feeHead) >= 0 && !field(v, R.id.feeHeadId).isEmpty());
        heads.setSelection(indexOf(heads, feeHead));
        // The expected id comes from the database, and waiting until the form's id field equals it
        // makes sure the pick has been applied before the rate is saved.
        String id = value("select id from fee_head where fee_head='" + feeHead + "'");
        idleUntil("fee head id", () -> field(v, R.id.feeHeadId).equals(id));
        ((EditText) v.findViewById(R.id.feeRate)).setText(rate);
        v.findViewById(R.id.btnSave).performClick();
        // Waiting for the form to close keeps the next latestPopup call from returning this form.
        idleUntil("form closed", () -> !form.isShowing());
    }

    private void longPress(String what, int position) {
        // The long click is sent before the context item, in the order the list itself would use;
        // the position also serves as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        screen.onContextItemSelected(contextItem(what.equals("edit") ? R.id.edit : R.id.delete, list, position));
    }

    /**
     * Gives one line per class for 2081, "head=rate/faculty" joined in fee head order, for example
     * "AdmFr Sports=350.00/0". It is null when the class has no rates, as asserted after the local
     * adds.
     */
    private String saved(long classId) throws Exception {
        return value("select group_concat(concat(h.fee_head, '=', f.rate, '/', f.faculty_id) order by h.fee_head) from fee_rate f"
                + " join fee_head h on h.id=f.fee_id where f.acad_year='2081' and f.class_id=" + classId);
    }

    @Test
    public void addLocallyEditDeleteSaveAllAndPrintRates() throws Exception {
        // sql answers the generated id of the inserted row, which the later inserts and queries
        // use.
        long classId = sql("insert into class (class_name, level_id, marksheet_type_id) values ('AdmFr Class', 1, 1)");
        long tuition = sql("insert into fee_head (fee_head, fee_type_id) values ('AdmFr Tuition', 1)");
        sql("insert into fee_head (fee_head, fee_type_id) values ('AdmFr Sports', 1)");
        // Only 2080 has a rate, so 2081 starts empty.
        sql("insert into fee_rate (acad_year, class_id, fee_id, rate) values ('2080', " + classId + ", " + tuition + ", 900)");

        screen = openFromMenu(R.id.buttonFeeRateSetup, FeeRateSetupActivity.class);
        list = screen.findViewById(R.id.feeRateList);
        Spinner classes = screen.findViewById(R.id.className);
        EditText classIdField = screen.findViewById(R.id.classId);
        // The year field defaults to 2081; the wait also needs the first class's id to be filled
        // and the seeded class to be in the spinner.
        idleUntil("year and first class", () -> field(screen.getWindow().getDecorView(), R.id.acadYear).equals("2081")
                && !classIdField.getText().toString().isEmpty() && indexOf(classes, "AdmFr Class") >= 0);
        classes.setSelection(indexOf(classes, "AdmFr Class"));
        idleUntil("class id", () -> classIdField.getText().toString().equals(String.valueOf(classId)));
        //the look-ups and empty 2081 lists of the first and the picked class answer unseen, in any order: let them
        //all answer before typing another year, or a late one shows its list (or reloads with the year typed) last
        idleFor(500);
        //another year typed: its rates
        EditText year = screen.findViewById(R.id.acadYear);
        year.setText("2080");
        // Stored rates read back with two decimals (900 becomes 900.00), while local rows show the
        // rate as typed.
        idleUntil("rates of 2080", () -> shown().equals("1 saved AdmFr Tuition 900.00\n"));
        year.setText("2081");
        idleUntil("no rates yet in 2081", () -> count() == 0);

        //the first rates of a class: added locally, shown though nothing is saved
        screen.findViewById(R.id.btnAdd).performClick();
        saveForm("AdmFr Tuition", "1500");
        idleUntil("first local row", () -> count() == 1);
        screen.findViewById(R.id.btnAdd).performClick();
        saveForm("AdmFr Sports", "300");
        idleUntil("second local row", () -> count() == 2);
        // Local rows are numbered new-1 and new-2, and nothing has reached the table yet.
        assertEquals("1 new-1 AdmFr Tuition 1500\n2 new-2 AdmFr Sports 300\n", shown());
        assertEquals(null, saved(classId));

        //edit an unsaved row: replaced locally
        longPress("edit", 1);
        assertEquals("300", field(latestPopup().getContentView(), R.id.feeRate));
        saveForm("AdmFr Sports", "350");
        idleUntil("local edit", () -> shown().contains("AdmFr Sports 350"));
        //delete an unsaved row: the rest renumbered
        longPress("delete", 0);
        idleUntil("local delete", () -> count() == 1);
        assertEquals("1 new-1 AdmFr Sports 350\n", shown());

        //Save all: the list is stored for year and class
        screen.findViewById(R.id.btnSave).performClick();
        // After saving, the list is reloaded from the table, so the row shows as saved with a
        // two-decimal rate.
        idleUntil("saved rows listed", () -> shown().equals("1 saved AdmFr Sports 350.00\n"));
        assertEquals("AdmFr Sports=350.00/0", saved(classId));

        //edit a saved row: updated at once
        longPress("edit", 0);
        saveForm("AdmFr Sports", "400");
        idleUntil("saved edit", () -> shown().equals("1 saved AdmFr Sports 400.00\n"));
        assertEquals("AdmFr Sports=400.00/0", saved(classId));

        //Save all again with a saved and a new row: delete then create, no duplicates
        screen.findViewById(R.id.btnAdd).performClick();
        saveForm("AdmFr Tuition", "1600");
        // A local row added after a saved one starts again at new-1, while its sn continues at 2.
        idleUntil("new row after saved one", () -> shown().equals("1 saved AdmFr Sports 400.00\n2 new-1 AdmFr Tuition 1600\n"));
        screen.findViewById(R.id.btnSave).performClick();
        idleUntil("both saved", () -> shown().equals("1 saved AdmFr Sports 400.00\n2 saved AdmFr Tuition 1600.00\n"));
        // Exactly one entry per head shows that the second save did not duplicate the already
        // saved Sports row.
        assertEquals("AdmFr Sports=400.00/0,AdmFr Tuition=1600.00/0", saved(classId));

        //delete a saved row
        longPress("delete", 0);
        idleUntil("saved delete", () -> count() == 1);
        assertEquals("AdmFr Tuition=1600.00/0", saved(classId));

        String html = print(screen, R.id.btnPrint);
        assertTrue(html.contains("Fee Rate List"));
        assertTrue(html.contains("AdmFr Tuition</td><td style='border:1px solid #CCC' align ='right'>1600.00"));
        // The rates go first; they point at the head and class rows by id.
        sql("delete from fee_rate where class_id=" + classId);
        sql("delete from fee_head where fee_head like 'AdmFr%'");
        sql("delete from class where id=" + classId);
    }
}
