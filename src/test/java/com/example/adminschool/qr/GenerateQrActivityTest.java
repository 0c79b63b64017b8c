/*
 * Opens the QR screen for a new student through the Student List menu and checks the heading,
 * "name [adm id]". A blank code must be refused with a toast and no image. A typed code must be
 * drawn at once and stored as the student's eschool_account password after an async save.
 */
package com.example.adminschool.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.std_info.StdinfoActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GenerateQrActivityTest extends StubTest {

    @Test
    public void registersTheEschoolPasswordAndShowsTheQrCode() throws Exception {
        String adm = StdinfoActivityTest.student("Qra", StdinfoActivityTest.newClass("QR Class"));
        GenerateQrActivity activity = Robolectric.buildActivity(GenerateQrActivity.class,
                StdinfoActivityTest.pick(R.id.genqrcode, adm)).setup().get();
        assertEquals("Qra Test [" + adm + "]", ((TextView) activity.findViewById(R.id.tvStudentName)).getText().toString());
        ImageView qr = activity.findViewById(R.id.ivQrCode);

        //a blank code is refused
        activity.findViewById(R.id.btnGenerateQrCode).performClick();
        assertEquals("Blank Code !!!", ShadowToast.getTextOfLatestToast());
        assertNull(qr.getDrawable());

        ((EditText) activity.findViewById(R.id.edtData)).setText("sky-42");
        activity.findViewById(R.id.btnGenerateQrCode).performClick();
        // The bitmap is set synchronously on the click, while saving the account finishes later.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // The save's answer arrives asynchronously, so the test waits for its success toast before
        // reading the table.
        idleUntil("account saved", () -> "E-School Account Successfully Managed !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sky-42", value("select password from eschool_account where adm_id=" + adm));
    }
}
