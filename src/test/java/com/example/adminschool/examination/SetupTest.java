package com.example.adminschool.examination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.Site;
import com.example.adminschool.StubTest;
import com.example.adminschool.R;
import com.example.adminschool.viewer.HtmlViewerActivity;

import org.robolectric.shadows.ShadowDialog;

/** Look-ups shared by the tests of the examination setup screens. */
public abstract class SetupTest extends StubTest {

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The position of the row whose TextView id shows the text, or -1. */
    protected static int rowOf(ListView list, int id, String shown) {
        // A null adapter means nothing is listed yet and counts as no rows, so the answer is -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), id).equals(shown)) return i;
        }
        return -1;
    }

    /** Picks the item in the spinner, as the user does, once it is listed. */
    protected static void pick(Spinner spinner, String item) {
        // Spinner items load asynchronously. Selecting before the item is listed would pass
        // position -1.
        idleUntil(item + " listed", () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals, so the item must equal the adapter's object, a
            // String with the same text.
            if (spinner.getItemAtPosition(i).equals(item)) return i;
        }
        return -1;
    }

    /** Clicks btnPrint and answers the report that the screen opens in HtmlViewerActivity. */
    protected static String print(Activity activity, int btnPrint) {
        activity.findViewById(btnPrint).performClick();
        // peek waits without consuming, so the intent is still there for the check on the next
        // line.
        idleUntil("report", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HtmlViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The report's HTML is read from Site.HTML_CONTENT[0] once the viewer has been started.
        return Site.HTML_CONTENT[0];
    }

    /** Waits for the message dialog with the description, then clicks its dismiss button. */
    protected static void dismissMessage(String description) {
        idleUntil("message " + description, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Until the message appears, the latest dialog may be null, hidden, or a dialog
            // without tv_description.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_description) != null
                    && text(dialog.findViewById(android.R.id.content), R.id.tv_description).equals(description);
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
    }
}
