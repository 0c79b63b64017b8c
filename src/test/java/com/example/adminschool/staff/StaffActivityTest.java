/*
 * Robolectric tests for the staff screen, plus static helpers that other tests import: text,
 * rowOf, pick and pickedImage. One test filters, adds, edits and deletes staff through the
 * designation and status spinners, the form popup and the row buttons. The other uploads a photo
 * through StaffPhoto and checks that the list shows it. Rows are seeded with sql, checked with
 * value, and deleted by their name prefixes or id at the end.
 */
package com.example.adminschool.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StaffActivityTest extends StubTest {

    /**
     * Casts the view found by id to TextView; an id of any other view type throws.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose view with the given id shows the value, or -1 when there is no
     * match or no adapter; other tests use the -1 to wait for a row to appear.
     */
    public static int rowOf(ListView list, int id, String value) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), id).equals(value)) return i;
        }
        return -1;
    }

    /** Picks an item of a spinner, as the user does. */
    public static void pick(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
    }

    /** A picture in the device's gallery, as the image picker answers it. */
    public static Intent pickedImage(String name) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri uri = Uri.parse("content://media/external/images/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        return new Intent().setData(uri);
    }

    private StaffActivity open() {
        StaffActivity activity = Robolectric.buildActivity(StaffActivity.class).setup().get();
        // The loading dialog closing is taken as the sign that the designations have arrived.
        idleUntil("designations", () -> !activity.pDialog.isShowing());
        return activity;
    }

    private void search(StaffActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.edtStaffName)).setText(name);
        activity.findViewById(R.id.search).performClick();
    }

    @Test
    public void filterAddEditAndDeleteStaff() throws Exception {
        long teacher = sql("insert into designation (designation) values ('PplDesig Teacher')");
        long clerk = sql("insert into designation (designation) values ('PplDesig Clerk')");
        // Ram is an active teacher and Sita a passive clerk, so each filter below separates them.
        sql("insert into staff (staff_name, address, mobile_no, email, designation_id, status) values"
                + " ('PplStaff Ram', 'Lalitpur', '9800000001', 'ram@x.np', " + teacher + ", 1),"
                + " ('PplStaff Sita', 'Bhaktapur', '9800000002', 'sita@x.np', " + clerk + ", 0)");
        StaffActivity activity = open();
        ListView list = activity.findViewById(R.id.lvStaff);
        search(activity, "PplStaff");
        // Both names start with "PplStaff", so both are listed.
        idleUntil("both staff", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View ram = row(list, rowOf(list, R.id.txtStaffName, "PplStaff Ram"));
        assertEquals("PplDesig Teacher", text(ram, R.id.txtDesignation));
        assertEquals("9800000001", text(ram, R.id.txtContactNo));
        assertEquals("Active", text(ram, R.id.txtStatus));

        //designation and status filters
        pick(activity.findViewById(R.id.spnrDesignation), "PplDesig Clerk");
        pick(activity.findViewById(R.id.spnrStatus), "Passive");
        // Picking writes the ids into hidden fields, with "Passive" becoming 0; search reads those
        // fields, so it must wait for them.
        idleUntil("filter ids", () -> text(activity.getWindow().getDecorView(), R.id.txtDesignationId).equals("" + clerk)
                && text(activity.getWindow().getDecorView(), R.id.txtStatusId).equals("0"));
        activity.findViewById(R.id.search).performClick();
        // Only Sita is both a clerk and passive.
        idleUntil("clerk only", () -> list.getAdapter().getCount() == 1 && rowOf(list, R.id.txtStaffName, "PplStaff Sita") == 0);

        //add
        activity.findViewById(R.id.btnAddStaff).performClick();
        View f = latestPopup().getContentView();
        Spinner designation = f.findViewById(R.id.spnrDesignation);
        idleUntil("form designations", () -> designation.getCount() > 1);
        ((EditText) f.findViewById(R.id.edtStaffName)).setText("PplStaff Hari");
        ((EditText) f.findViewById(R.id.edtAddress)).setText("Kirtipur");
        pick(designation, "PplDesig Teacher");
        // Save reads the hidden designation id, so it waits for the selection to write it.
        idleUntil("designation id", () -> text(f, R.id.txtDesignationId).equals("" + teacher));
        //a number longer than the server keeps: not saved, the form stays open
        ((EditText) f.findViewById(R.id.edtMobileNo)).setText("9800000003, 9800000004");
        f.findViewById(R.id.btnSave).performClick();
        // The progress dialog closing marks the server's answer.
        idleUntil("server refused", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The form popup stays up after a failed save, so the number can be corrected and saved
        // again.
        assertTrue(latestPopup().isShowing());
        ((EditText) f.findViewById(R.id.edtMobileNo)).setText("9800000003");
        // The current adapter is kept so that a reload after the save can be told apart.
        Object before = list.getAdapter();
        f.findViewById(R.id.btnSave).performClick();
        idleUntil("staff saved", () -> !latestPopup().isShowing() && list.getAdapter() != before);
        // A staff member added without touching status is stored as active (1).
        assertEquals("Kirtipur|9800000003|" + teacher + "|1",
                value("select concat_ws('|', address, mobile_no, designation_id, status) from staff where staff_name='PplStaff Hari'"));

        //edit from the row
        pick(activity.findViewById(R.id.spnrDesignation), "");
        pick(activity.findViewById(R.id.spnrStatus), "");
        idleUntil("filters cleared", () -> text(activity.getWindow().getDecorView(), R.id.txtDesignationId).isEmpty());
        search(activity, "PplStaff Hari");
        // Hari is the only match, so he is row 0.
        idleUntil("new staff listed", () -> rowOf(list, R.id.txtStaffName, "PplStaff Hari") == 0);
        row(list, 0).findViewById(R.id.btnEdit).performClick();
        PopupWindow edit = latestPopup();
        View e = edit.getContentView();
        assertEquals("Kirtipur", ((EditText) e.findViewById(R.id.edtAddress)).getText().toString());
        ((EditText) e.findViewById(R.id.edtAddress)).setText("Pokhara");
        // The passive radio button stores status 0.
        e.findViewById(R.id.radio_passive).performClick();
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("staff updated", () -> !edit.isShowing());
        assertEquals("Pokhara|0", value("select concat_ws('|', address, status) from staff where staff_name='PplStaff Hari'"));

        //delete from the row, after the question
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Here the list keeps an adapter with zero rows after the delete.
        idleUntil("staff deleted", () -> list.getAdapter().getCount() == 0);
        assertEquals(null, value("select id from staff where staff_name='PplStaff Hari'"));
        // The cleanup uses the name prefix, so it also removes Ram and Sita.
        sql("delete from staff where staff_name like 'PplStaff%'");
        sql("delete from designation where designation like 'PplDesig%'");
    }

    @Test
    public void uploadedPhotoIsShownInTheList() throws Exception {
        // The row gets only a name and a status; the photo path is filled in by the upload.
        long id = sql("insert into staff (staff_name, status) values ('PplPhoto Gita', 1)");
        StaffActivity activity = open();
        ListView list = activity.findViewById(R.id.lvStaff);
        search(activity, "PplPhoto Gita");
        // Rows are found by id because a search by name could list other rows with the same name.
        idleUntil("staff listed", () -> rowOf(list, R.id.txtID, "" + id) >= 0);
        row(list, rowOf(list, R.id.txtID, "" + id)).findViewById(R.id.btnUpload).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaffPhoto.class.getName(), next.getComponent().getClassName());

        StaffPhoto photo = Robolectric.buildActivity(StaffPhoto.class, next).setup().get();
        assertEquals("PplPhoto Gita", text(photo.getWindow().getDecorView(), R.id.txtStaffName));
        photo.findViewById(R.id.btnUpload).performClick();
        // Upload with no image chosen is refused with a toast.
        assertEquals("Choose an image first", ShadowToast.getTextOfLatestToast());

        photo.findViewById(R.id.btnBrowse).performClick();
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // receiveResult answers the chooser with the fake gallery picture, as if the user had
        // picked it.
        shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, pickedImage("gita.jpg"));
        assertNotNull(((ImageView) photo.findViewById(R.id.imageView2)).getDrawable());
        photo.findViewById(R.id.btnUpload).performClick();
        // StaffPhoto finishes itself once the upload succeeds.
        idleUntil("uploaded", photo::isFinishing);
        // The stored path is built from the staff id.
        assertEquals("uploads/staff/" + id + ".jpg", value("select image_path from staff where id=" + id));

        //the list loaded after the upload: the opening list's or the search's answer may still come in after the click
        idleUntil("list again, with the photo", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The items are ModelStaff; a row counts only once its image path is the uploaded
                // one, so an earlier answer without the path doesn't pass.
                ModelStaff staff = (ModelStaff) list.getAdapter().getItem(i);
                if (staff.getId().equals("" + id) && ("uploads/staff/" + id + ".jpg").equals(staff.getImage_path())) return true;
            }
            return false;
        });
        ImageView shown = row(list, rowOf(list, R.id.txtID, "" + id)).findViewById(R.id.staffImage);
        // The image loads into the row's ImageView asynchronously.
        idleUntil("photo shown", () -> shown.getDrawable() != null);
        sql("delete from staff where id=" + id);
    }
}
