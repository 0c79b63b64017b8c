/*
 * Prints the bill of one chosen month for a student who has two claim bills and a payment against
 * the first. Picking the month in the spinner fills in its id, and Print starts the HTML viewer.
 * The page left in Site.HTML_CONTENT[0] is then checked for Baisakh's amounts only.
 */
package com.example.adminschool.billing.receipt_bill.billprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.BillingTest;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndBilPrintActivityTest extends BillingTest {

    @Test
    public void printsTheStudentsBillOfABilledMonth() throws Exception {
        long classId = classRow("IP " + tag);
        long adm = student("Hari", "Bhandari", classId, "5", "Janakpur");
        feeHead("Tuition " + tag, "Monthly", classId, "1000");
        long baisakh = claimBill(adm, classId, 1, "21", "2081/01/10", "2024-04-22 10:00:00", "Baisakh", "50", "Tuition " + tag, "1000");
        receipt(adm, classId, 1, baisakh, "8", "2081/01/20", "2024-05-02 10:00:00", "500");
        claimBill(adm, classId, 2, "22", "2081/02/10", "2024-05-23 10:00:00", "Jestha", "100", "Tuition " + tag, "1000");

        IndBilPrintActivity activity = Robolectric.buildActivity(IndBilPrintActivity.class,
                studentIntent(IndBilPrintActivity.class, adm, "Hari Bhandari", classId, "IP " + tag, "5", "Janakpur")).setup().get();
        pick((Spinner) activity.findViewById(R.id.monthName), "Baisakh");
        // Print is clicked only once the month id field shows 1, the month number that claimBill
        // gave Baisakh above.
        idleUntil("month id", () -> ((EditText) activity.findViewById(R.id.monthId)).getText().toString().equals("1"));
        activity.findViewById(R.id.btnPrint).performClick();
        idleUntil("bill", () -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HtmlViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        //Baisakh: 1000 less its own discount 50 (not Jestha's 100), 500 paid, the payment no fee line
        String html = Site.HTML_CONTENT[0].replaceAll("<[^>]+>", "|").replaceAll("\\|+", "|");
        assertTrue(html.contains("MEMORY BILL|Student Name : |Hari Bhandari|Tuition " + tag + "|1000.00|Address : |Janakpur|.|"));
        // Net 950 is 1000 less 50, and the words spell that net amount rather than the 500 paid.
        assertTrue(html.contains("|Total|1000.00|Discount|50.00|Net Amount|950.00|Paid Amt|500.00|In Word: Nrs. Nine Hundred Fifty  Only.|"));
    }
}
