/*
 * Checks the mark ledger reached from result processing, in its GPA and percentage forms, both on
 * screen and in the printed HTML. Results for two students in three class subjects are written
 * straight into the result tables, and the process type is switched so the process button reads
 * Mark Ledger. ledger presses that button, checks the ledger_in extra, launches the ledger and
 * waits for both rows. print presses print and returns the HTML handed to the viewer through
 * Site.HTML_CONTENT.
 */
package com.example.adminschool.examination.resultprocessing.markledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.examination.resultprocessing.ResultFixture;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;

public class MarkLedgerPerOrGpaActivityTest extends ResultFixture {
    /**
     * Field ids in the order of assertRow's pipe-separated values: roll, name, four subject slots,
     * the GPA or percentage, then the rank.
     */
    private static final int[] ROW = {R.id.roll_no, R.id.std_name, R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub4, R.id.per_or_gpa, R.id.rank};

    private MarkLedgerPerOrGpaActivity ledger(ResultProcessManagementActivity m, String ledgerIn) {
        Intent intent = started(m, R.id.btnProcess);
        assertEquals(ledgerIn, intent.getStringExtra("ledger_in"));
        MarkLedgerPerOrGpaActivity a = launch(MarkLedgerPerOrGpaActivity.class, intent);
        // The wait is for exactly two rows, matching the two students of the one fixture that uses
        // this helper.
        idleUntil("ledger rows", () -> count(a.findViewById(R.id.mlgpaList)) == 2);
        //the subjects' short names for the print's headers come in their own answers, with nothing shown on screen
        idleFor(1000);
        return a;
    }

    private static String print(MarkLedgerPerOrGpaActivity a) {
        a.findViewById(R.id.btnPrint).performClick();
        idleUntil("ledger printed", () -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent that peekNextStartedActivity only looked at,
        // so the second print sees only its own viewer intent.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Mark Ledger", viewer.getStringExtra("process"));
        return Site.HTML_CONTENT[0];
    }

    @Test
    public void gpaAndPercentageLedgersListedAndPrinted() throws Exception {
        String cls = klass("Ledger Class"), exam = exam("Ledger Exam");
        String[] sub = {subject("English", "ENG"), subject("Maths", "MTH"), subject("Science", "SCI")};
        // Each subject is linked to the class for the fixture's academic year, giving the ledger
        // its three subject columns.
        for (String s : sub) sql("insert into class_wise_subject (acad_year, class_id, subject_id) values ('" + year + "', " + cls + ", " + s + ")");
        String asha = student(cls, "Asha", "Ledger", "1", ""), bikash = student(cls, "Bikash", "Ledger", "2", "");
        String rp = result(exam, cls, asha, "1", "217", "250", "86.80", "3.73", "A+", 1, 1);
        resultSubject(rp, sub[0], "100", "40", "85", "A", "3.6");
        resultSubject(rp, sub[1], "100", "40", "92", "A+", "4.0");
        resultSubject(rp, sub[2], "50", "20", "40", "A", "3.6");
        rp = result(exam, cls, bikash, "2", "105", "250", "42.00", "1.60", "C", 0, 0);
        resultSubject(rp, sub[0], "100", "40", "70.50", "B+", "3.2");
        resultSubject(rp, sub[1], "100", "40", "35", "D+", "1.6");
        resultSubject(rp, sub[2], "50", "20", "-1", "Abs", "0");
        ResultProcessManagementActivity m = open("Ledger Class", cls, "Ledger Exam", exam);
        ((Spinner) m.findViewById(R.id.processTypeName)).setSelection(1);
        idleUntil("Mark Ledger", () -> ((android.widget.Button) m.findViewById(R.id.btnProcess)).getText().toString().equals("Mark Ledger"));

        //GPA (the default): grades in subject order, unused slots "null"
        MarkLedgerPerOrGpaActivity a = ledger(m, "1");
        ListView list = a.findViewById(R.id.mlgpaList);
        // With three subjects, the fourth slot has nothing and reads null; Bikash's absent Science
        // shows its stored grade, Abs.
        assertRow("1|Asha Ledger|A|A+|A|null|3.73|1", list.getAdapter().getView(0, null, list), ROW);
        assertRow("2|Bikash Ledger|B+|D+|Abs|null|1.60|0", list.getAdapter().getView(1, null, list), ROW);
        String html = print(a);
        assertTrue(html.contains("Acad Year </td><td width='35%'>: " + year));
        assertTrue(html.contains("Exam  :  Ledger Exam " + run));
        // The pattern only requires these headers in this order; (?s) lets .* run across line
        // breaks.
        assertTrue(html.matches("(?s).*>ENG</th>.*>MTH</th>.*>SCI</th>.*>Avg. GPA</th>.*>Avg. Grade</th>.*>Rank</th>.*"));
        assertTrue(html.contains(">Asha Ledger</td><td style='border:1px solid black' align='right'>A</td>"
                + "<td style='border:1px solid black' align='right'>A+</td><td style='border:1px solid black' align='right'>A</td>"
                + "<td style='border:1px solid black' align='right'>3.73</td>"));
        assertTrue(html.contains("Approved By"));

        //Percentage: marks, absent as "A"
        m.findViewById(R.id.radio_per).performClick();
        a = ledger(m, "2");
        list = a.findViewById(R.id.mlgpaList);
        assertRow("1|Asha Ledger|85|92|40|null|86.80|1", list.getAdapter().getView(0, null, list), ROW);
        // In percentage form, the absent mark -1 shows as A and 70.50 as 70.5.
        assertRow("2|Bikash Ledger|70.5|35|A|null|42.00|0", list.getAdapter().getView(1, null, list), ROW);
        html = print(a);
        assertTrue(html.matches("(?s).*>SCI</th>.*>Per</th>.*>Rank</th>.*"));
        // Bikash's row ends with the absent A, the percentage 42.00 and rank 0.
        assertTrue(html.contains(">A</td><td style='border:1px solid black' align='right'>42.00</td><td style='border:1px solid black' align='right'>0</td>"));
    }
}
