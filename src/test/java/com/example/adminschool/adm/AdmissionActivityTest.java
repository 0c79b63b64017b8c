/*
 * Runs the student admission screen end to end against the database. It seeds a class, a bus and a
 * stop, then adds a student through the popup form and checks the list row and the student_acad
 * record. It also confirms that the certificate screen's student picker sees the student as
 * Female. It then edits the student onto the bus, filters by section and gender, and deletes after
 * confirming. A second test follows a row's Upload button to the photo screen, feeds it an image
 * through a registered content URI, and checks the stored path and the bytes served back.
 */
package com.example.adminschool.adm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.StubTest;
import com.example.adminschool.adm.photo.Studentphoto;
import com.example.adminschool.examination.certificateissue.CertificateIssueActivity;
import com.example.adminschool.std_info.StdinfoActivityTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdmissionActivityTest extends StubTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /**
     * Waits for the spinner's adapter, because its choices arrive later, then selects every
     * position whose item equals the text. With duplicate items the last match wins; with no match
     * the selection is left as it was. Idling afterwards lets what the selection queued on the
     * main looper run before the caller goes on.
     */
    private static void pick(Spinner spinner, String item) {
        idleUntil("choices of the spinner", () -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Admission screen, its list searched by the first name. */
    private static AdmissionActivity search(String firstName) {
        // The login helper of StdinfoActivityTest is called before the screen is built.
        StdinfoActivityTest.login();
        AdmissionActivity activity = Robolectric.buildActivity(AdmissionActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.edtFirstName, firstName);
        // The search button is reached through a static field of AdmissionActivity rather than
        // through this activity's view tree.
        AdmissionActivity.btnSearch.performClick();
        return activity;
    }

    @Test
    public void addsEditsAndDeletesAStudent() throws Exception {
        StdinfoActivityTest.fresh("adm", "first_name", "Admnew");
        StdinfoActivityTest.fresh("bus", "bus_name", "Adm Bus");
        long classId = StdinfoActivityTest.newClass("Adm Class");
        // Here sql returns the new bus row's id, which the next insert uses as bus_id for its
        // stop.
        long bus = sql("insert into bus (bus_name) values ('Adm Bus')");
        sql("insert into bus_stop (bus_id, stop_name, rate) values (" + bus + ", 'Adm Stop', 500)");
        AdmissionActivity activity = search("Admnew");
        ListView list = activity.findViewById(R.id.lvAdm);
        // The count is checked only once the adapter exists. Before that, getCount is zero anyway
        // and would prove nothing.
        idleUntil("empty list", () -> list.getAdapter() != null);
        assertEquals(0, list.getCount());

        //new student
        activity.findViewById(R.id.btnAddStudent).performClick();
        PopupWindow popup = latestPopup();
        View form = popup.getContentView();
        pick(form.findViewById(R.id.spntClassName), "Adm Class");
        //the form's look-ups share the app's one queue and may answer after the classes
        idleUntil("categories and statuses", () -> ((Spinner) form.findViewById(R.id.spnrCategory)).getAdapter() != null
                && ((Spinner) form.findViewById(R.id.spnrStatus)).getAdapter() != null);
        ((Spinner) form.findViewById(R.id.spnrGender)).setSelection(1);
        // With gender position 1 selected just above, the listed row is expected to show Female.
        type(form, R.id.edtFirstName, "Admnew");
        type(form, R.id.edtMiddleName, "Kumari");
        type(form, R.id.edtLastName, "Sharma");
        type(form, R.id.edtDob, "2070/02/15");
        type(form, R.id.edtSec, "B");
        type(form, R.id.edtRollNo, "7");
        type(form, R.id.edtDistrict, "Kaski");
        type(form, R.id.edtRdcMpc, "Pokhara");
        type(form, R.id.edtWardNo, "5");
        ((CheckBox) form.findViewById(R.id.checkbox_dayboarders)).setChecked(true);
        // Save must close the popup and refresh the list; the wait and the isShowing check below
        // test both.
        form.findViewById(R.id.btnSave).performClick();
        idleUntil("student listed", () -> list.getCount() == 1);
        assertFalse(popup.isShowing());
        View row = row(list, 0);
        // The nine fields are joined with '|'. The name parts are joined by spaces, class and
        // section read 'Adm Class-B', and the address combines RDC/MPC, ward and district as
        // 'Pokhara - 5, Kaski'. The ticked day-boarder box shows as Dayboarders, and status and
        // category show their defaults, Active and General.
        assertEquals("Admnew Kumari Sharma|Adm Class-B|7|2070/02/15|Female|Active|General|Pokhara - 5, Kaski|Dayboarders",
                String.join("|", text(row, R.id.txtStudentName), text(row, R.id.txtClassName), text(row, R.id.txtRollNumber),
                        text(row, R.id.txtDob), text(row, R.id.txtSex), text(row, R.id.txtStatus), text(row, R.id.txtCategory),
                        text(row, R.id.txtAddress), text(row, R.id.txtExtrafacility)));
        // The row's id text keys the database queries further down.
        String id = text(row, R.id.txtId);
        //a girl: the certificate form's student picker ticks Female
        CertificateIssueActivity certificates = Robolectric.buildActivity(CertificateIssueActivity.class).setup().get();
        certificates.findViewById(R.id.btnAdd).performClick();
        View certificate = latestPopup().getContentView();
        certificate.findViewById(R.id.btnStd).performClick();
        View picker = latestPopup().getContentView();
        ListView students = picker.findViewById(R.id.std_list);
        idleUntil("students of the year", () -> students.getAdapter() != null);
        type(picker, R.id.firstname, "Admnew");
        picker.findViewById(R.id.btnSearch).performClick();
        // Both the count and the name are checked. The adapter already held the year's student
        // list before the search, so a count alone could match the wrong list.
        idleUntil("the girl found", () -> students.getAdapter().getCount() == 1 && text(row(students, 0), R.id.std_name).startsWith("Admnew"));
        // Clicking the row fills the certificate form, whose sex radio is expected to follow the
        // stored gender.
        students.performItemClick(row(students, 0), 0, 0);
        idleUntil("the girl picked as Female",
                () -> ((RadioGroup) certificate.findViewById(R.id.sexGroup)).getCheckedRadioButtonId() == R.id.radio_female);
        // concat_ws joins class id, section and roll number from the academic record for year
        // '2081', so one comparison covers all three.
        assertEquals(classId + "|B|7", value("select concat_ws('|', class_id, section, roll_no) from student_acad where acad_year='2081' and adm_id=" + id));

        //edit: the form loads the record; the student takes the bus
        row.findViewById(R.id.btnEdit).performClick();
        View edit = latestPopup().getContentView();
        // The edit form fills later, so the last name is waited on before anything is typed.
        // Typing earlier could be overwritten by the load.
        idleUntil("record loaded", () -> text(edit, R.id.edtLastName).equals("Sharma"));
        assertEquals("B", text(edit, R.id.edtSec));
        type(edit, R.id.edtLastName, "Thapa");
        ((CheckBox) edit.findViewById(R.id.checkbox_use_transport)).setChecked(true);
        // Transport is ticked before the bus is picked. The stop spinner then loads for that bus
        // and is waited on until it shows the one seeded stop.
        pick(edit.findViewById(R.id.spnrBus), "Adm Bus");
        Spinner stops = edit.findViewById(R.id.spnrBusStop);
        idleUntil("stops", () -> stops.getAdapter() != null && "Adm Stop".equals(stops.getSelectedItem()));
        edit.findViewById(R.id.btnSave).performClick();
        idleUntil("edited student listed", () -> text(row(list, 0), R.id.txtStudentName).equals("Admnew Kumari Thapa"));
        View edited = row(list, 0);
        // After the edit, the extra facility reads Transportation instead of Dayboarders, and the
        // class and section are unchanged.
        assertEquals("Transportation|Adm Bus|Adm Stop|Adm Class-B", String.join("|", text(edited, R.id.txtExtrafacility),
                text(edited, R.id.txtBus), text(edited, R.id.txtBusStop), text(edited, R.id.txtClassName)));

        //the section filters the list
        type(activity.getWindow().getDecorView(), R.id.edtSection, "C");
        // The section field narrows the search: C matches nothing, and B brings the student back.
        AdmissionActivity.btnSearch.performClick();
        idleUntil("no student of section C", () -> list.getCount() == 0);
        type(activity.getWindow().getDecorView(), R.id.edtSection, "B");
        AdmissionActivity.btnSearch.performClick();
        idleUntil("the student of section B", () -> list.getCount() == 1);

        //the gender filter
        pick(activity.findViewById(R.id.spnrGender), "Male");
        // The gender filter: Male must return no rows, and Female the one student.
        AdmissionActivity.btnSearch.performClick();
        idleUntil("no boy", () -> list.getCount() == 0);
        pick(activity.findViewById(R.id.spnrGender), "Female");
        AdmissionActivity.btnSearch.performClick();
        idleUntil("the girl", () -> list.getCount() == 1);

        //delete, after the confirmation
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes only after the dialog's positive button is pressed.
        idleUntil("student removed", () -> list.getCount() == 0);
        // The delete must remove both the admission row and its academic record.
        assertNull(value("select id from adm where id=" + id));
        assertNull(value("select id from student_acad where adm_id=" + id));
    }

    @Test
    public void uploadsTheStudentsPhotoForTheList() throws Exception {
        // student creates an admission in a new class and returns its id as text, which builds the
        // expected photo path below.
        String adm = StdinfoActivityTest.student("Photoa", StdinfoActivityTest.newClass("Photo Class"));
        AdmissionActivity activity = search("Photoa");
        ListView list = activity.findViewById(R.id.lvAdm);
        idleUntil("student listed", () -> list.getAdapter() != null && list.getCount() == 1);
        row(list, 0).findViewById(R.id.btnUpload).performClick();
        // The row's Upload button must start Studentphoto. That started intent then builds the
        // activity, so its extras reach it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Studentphoto.class.getName(), started.getComponent().getClassName());
        Studentphoto photo = Robolectric.buildActivity(Studentphoto.class, started).setup().get();
        assertEquals("Photoa Test", text(photo.getWindow().getDecorView(), R.id.txtStudentName));

        //nothing chosen yet
        photo.findViewById(R.id.btnUpload).performClick();
        // Uploading before any image is chosen only shows this toast.
        assertEquals("Choose a photo first.", ShadowToast.getTextOfLatestToast());

        photo.findViewById(R.id.btnBrowse).performClick();
        // Browse requests content for a result with ACTION_GET_CONTENT, and the test answers that
        // request itself.
        Intent chooser = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A real PNG from the app's resources is the payload, so the bytes fetched back from the
        // server can be compared exactly.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/staff.png"));
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver shadow serves the image for this URI, which the activity reads
        // after the result arrives.
        shadowOf(photo.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        photo.findViewById(R.id.btnUpload).performClick();
        // The activity finishing is taken as the sign that the upload completed.
        idleUntil("photo uploaded", photo::isFinishing);

        String photoUrl = value("select photo_url from adm where id=" + adm);
        // The stored path is relative, 'uploads/adm/<id>.jpg'. It is appended to the first project
        // server address to fetch the file.
        assertEquals("uploads/adm/" + adm + ".jpg", photoUrl);
        try (InputStream in = new URL(Server.project_server[0] + photoUrl).openStream()) {
            // The served file must match the uploaded bytes exactly, even though it is stored
            // under a .jpg name.
            assertArrayEquals(image, in.readAllBytes());
        }
    }
}
