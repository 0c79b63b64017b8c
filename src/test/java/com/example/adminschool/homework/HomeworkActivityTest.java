/*
 * Exercises the homework screen against the database. A fixture class, teacher and subject are
 * inserted before each test and removed after it, and the academic year is stored in the login
 * preferences. search opens the screen, waits for the class and teacher spinners, picks the
 * fixtures, waits for their ids, types the date and presses search. One test lists, adds, edits
 * and deletes homework through the popups, the row buttons and the long-press menu. The other
 * uploads a picked image through Hwimage and expects the list to show it.
 */
package com.example.adminschool.homework;

import static com.example.adminschool.staff.StaffActivityTest.pick;
import static com.example.adminschool.staff.StaffActivityTest.pickedImage;
import static com.example.adminschool.staff.StaffActivityTest.rowOf;
import static com.example.adminschool.staff.StaffActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.example.adminschool.R;
import com.example.adminschool.StubTest;
import com.example.adminschool.homework.homeworkimage.Hwimage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeworkActivityTest extends StubTest {
    /**
     * Appended to every fixture name so this instance's rows can be told apart and removed,
     * including the Maths subject the first test adds.
     */
    private final String tag = " " + System.nanoTime();
    private long classId, teacherId, science;

    @Before
    public void fixtures() throws Exception {
        // Stores the academic year under loginDetails; it is the same year the homework fixture
        // rows use and the added homework is expected to carry.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginDetails", 0).edit().putString("gAcadYear", "2081").apply();
        classId = sql("insert into class (class_name) values ('PplHw Class" + tag + "')");
        teacherId = sql("insert into staff (staff_name, status) values ('PplHw Teacher" + tag + "', 1)");
        science = sql("insert into subject (subject_name) values ('PplHw Science" + tag + "')");
    }

    @After
    public void removeFixtures() throws Exception {
        sql("delete from class where id=" + classId);
        sql("delete from staff where id=" + teacherId);
        // Subjects are removed by name pattern with the tag, which also catches subjects inserted
        // inside a test.
        sql("delete from subject where subject_name like 'PplHw %" + tag + "'");
    }

    /** The screen, searching the homework of the fixture class and teacher on 2081/05/10. */
    private HomeworkActivity search() throws Exception {
        HomeworkActivity activity = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Spinner classes = activity.findViewById(R.id.spnrClass);
        Spinner teachers = activity.findViewById(R.id.spnrTeacher);
        // Each spinner needs more than one item before the fixture can be picked, so the test
        // waits for both to fill.
        idleUntil("classes and teachers", () -> classes.getCount() > 1 && teachers.getCount() > 1);
        pick(classes, value("select class_name from class where id=" + classId));
        pick(teachers, value("select staff_name from staff where id=" + teacherId));
        // Picking a name is followed by an id lookup, so search waits for both ids before pressing
        // search.
        idleUntil("class and teacher ids", () -> text(screen, R.id.txtClassId).equals("" + classId)
                && text(screen, R.id.txtTeacherId).equals("" + teacherId));
        ((EditText) activity.findViewById(R.id.edtDate)).setText("2081/05/10");
        activity.findViewById(R.id.btnSearch).performClick();
        return activity;
    }

    /**
     * Inserts one homework for the fixture class, teacher and Science subject on the searched date
     * and returns its generated id.
     */
    private long homework(String chapter) throws Exception {
        return sql("insert into homework (acad_year, date_bs, class_id, subject_id, teacher_id, chapter_name, sub_title_name, question)"
                + " values ('2081', '2081/05/10', " + classId + ", " + science + ", " + teacherId + ", '" + chapter + "', 'Cell wall', 'Draw a cell')");
    }

    @SuppressWarnings("unchecked")
    private void pickIn(View form, int spinner, String item) {
        Spinner s = form.findViewById(spinner);
        // Form spinners fill after the popup opens; getPosition stays negative until the item is
        // present, so the wait holds off the pick until then.
        idleUntil(item + " in the form", () -> s.getAdapter() != null && ((ArrayAdapter<String>) s.getAdapter()).getPosition(item) >= 0);
        pick(s, item);
    }

    @Test
    public void searchAddEditAndDeleteHomework() throws Exception {
        homework("Cells");
        long maths = sql("insert into subject (subject_name) values ('PplHw Maths" + tag + "')");
        HomeworkActivity activity = search();
        ListView list = activity.findViewById(R.id.lvHomework);
        idleUntil("homework listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View cells = row(list, 0);
        assertEquals("PplHw Science" + tag, text(cells, R.id.txtSubject));
        assertEquals("Draw a cell", text(cells, R.id.txtQuestion));
        // Homework without an image keeps its photo box hidden.
        assertEquals(View.GONE, cells.findViewById(R.id.imgPhotoBox).getVisibility());

        //add
        activity.findViewById(R.id.addHomework).performClick();
        PopupWindow add = latestPopup();
        View f = add.getContentView();
        // The add form starts with the date typed on the screen.
        assertEquals("2081/05/10", ((EditText) f.findViewById(R.id.edtDate)).getText().toString());
        pickIn(f, R.id.spnrClass, value("select class_name from class where id=" + classId));
        pickIn(f, R.id.spnrTeacher, value("select staff_name from staff where id=" + teacherId));
        pickIn(f, R.id.spnrSubject, "PplHw Maths" + tag);
        ((EditText) f.findViewById(R.id.edtChapter)).setText("Fractions");
        ((EditText) f.findViewById(R.id.edtSubTopic)).setText("Halves");
        ((EditText) f.findViewById(R.id.edtQuestion)).setText("Add 1/2 and 1/4");
        // Every pick is made before this wait, so all three id fields must be filled before save
        // is pressed.
        idleUntil("ids of the picks", () -> text(f, R.id.txtClassId).equals("" + classId)
                && text(f, R.id.txtTeacherId).equals("" + teacherId) && text(f, R.id.txtSubjectId).equals("" + maths));
        f.findViewById(R.id.btnSave).performClick();
        idleUntil("homework added", () -> !add.isShowing() && list.getAdapter().getCount() == 2);
        // The academic year and teacher stored with the new homework are checked against the
        // fixture values.
        assertEquals("2081|" + teacherId + "|Halves|Add 1/2 and 1/4", value("select concat_ws('|', acad_year, teacher_id, sub_title_name, question)"
                + " from homework where class_id=" + classId + " and subject_id=" + maths + " and chapter_name='Fractions'"));

        //edit from the row: the sub-topic stays
        row(list, rowOf(list, R.id.txtChapterName, "Cells")).findViewById(R.id.btnEdit).performClick();
        PopupWindow edit = latestPopup();
        View e = edit.getContentView();
        // The edit form is filled from the row, so the sub-topic that is never typed over is kept.
        assertEquals("Cell wall", ((EditText) e.findViewById(R.id.edtSubTopic)).getText().toString());
        Spinner subjects = e.findViewById(R.id.spnrSubject);
        idleUntil("subject of the homework", () -> ("PplHw Science" + tag).equals(subjects.getSelectedItem()));
        ((EditText) e.findViewById(R.id.edtQuestion)).setText("Draw a plant cell");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("homework updated", () -> !edit.isShowing());
        // Only the question is changed; the subject and sub-topic are expected unchanged.
        assertEquals(science + "|Cell wall|Draw a plant cell", value("select concat_ws('|', subject_id, sub_title_name, question)"
                + " from homework where class_id=" + classId + " and chapter_name='Cells'"));

        //delete: from the long-press menu, and from the row after the question
        Object before = list.getAdapter();
        // Saving replaces the list's adapter; waiting for the new one keeps later row positions
        // from pointing into the old list.
        idleUntil("list after edit", () -> list.getAdapter() != before && list.getAdapter().getCount() == 2);
        activity.onContextItemSelected(contextItem(R.id.delete, list, rowOf(list, R.id.txtChapterName, "Fractions")));
        idleUntil("one homework left", () -> list.getAdapter().getCount() == 1);
        // The row's delete button asks for confirmation, and the latest dialog's positive button
        // confirms it.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no homework left, the list has no adapter rather than an empty one.
        idleUntil("no homework left", () -> list.getAdapter() == null);
        assertEquals(null, value("select id from homework where class_id=" + classId));
    }

    @Test
    public void attachedImageIsShownInTheList() throws Exception {
        long id = homework("Plants");
        HomeworkActivity activity = search();
        ListView list = activity.findViewById(R.id.lvHomework);
        idleUntil("homework listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.btnUpload).performClick();
        // The upload button starts Hwimage, and the test builds that activity from the captured
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Hwimage.class.getName(), next.getComponent().getClassName());

        Hwimage image = Robolectric.buildActivity(Hwimage.class, next).setup().get();
        assertEquals("Draw a cell", text(image.getWindow().getDecorView(), R.id.txtQuestion));
        image.findViewById(R.id.btnBrowse).performClick();
        // The browse button's started intent is answered with RESULT_OK and the image from
        // pickedImage, as if a file had been chosen.
        shadowOf(image).receiveResult(shadowOf(image).getNextStartedActivity(), Activity.RESULT_OK, pickedImage("plants.jpg"));
        Object before = list.getAdapter();
        image.findViewById(R.id.btnUpload).performClick();
        // Hwimage finishing is the sign that the upload is complete.
        idleUntil("uploaded", image::isFinishing);
        // The stored path is built from the homework id.
        assertEquals("uploads/homework/" + id + ".jpg", value("select image_path from homework where id=" + id));

        // A new adapter on the list shows it was reloaded after the upload.
        idleUntil("list again", () -> list.getAdapter() != before);
        View plants = row(list, 0);
        assertEquals(View.VISIBLE, plants.findViewById(R.id.imgPhotoBox).getVisibility());
        ImageView shown = plants.findViewById(R.id.imgPhoto);
        idleUntil("image shown", () -> shown.getDrawable() != null);
        // This test removes its homework row itself, since removeFixtures deletes only the class,
        // staff and subject rows.
        sql("delete from homework where id=" + id);
    }
}
