/*
 * Runs the final-config screen through a whole cycle against the server. It first sets up a class
 * and three exams in the database, then selects the class and the final exam. Next it adds a row
 * for one term exam with a percentage, edits that row to another exam and percentage, prints the
 * list and deletes the row. After each step it checks the list, the popup forms and the
 * final_config table. The pick, text, rowOf and print helpers are inherited through SetupTest.
 */
package com.example.adminschool.examination.finalconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.examination.SetupTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FinalConfigSetupActivityTest extends SetupTest {

    /**
     * Deletes any exam of that name first so that reruns do not pile up duplicates, then inserts
     * it and answers its new id; the name goes into the SQL as is, so it must hold no quote.
     */
    private static long exam(String name) throws Exception {
        sql("delete from exam where exam_name='" + name + "'");
        return sql("insert into exam (exam_name) values ('" + name + "')");
    }

    @Test
    public void listAddEditDeleteAndPrintTheExamsOfAFinalExam() throws Exception {
        // Clearing leftovers from an earlier run keeps the class name unique, so picking it by
        // name selects this row.
        sql("delete from class where class_name='FCS Class'");
        String classId = String.valueOf(sql("insert into class (class_name, level_id, marksheet_type_id) values ('FCS Class', 1, 1)"));
        String finalExam = String.valueOf(exam("FCS Final"));
        String firstTerm = String.valueOf(exam("FCS First Term"));
        String secondTerm = String.valueOf(exam("FCS Second Term"));
        FinalConfigSetupActivity activity = Robolectric.buildActivity(FinalConfigSetupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.finalConfigList);
        View screen = activity.getWindow().getDecorView();
        //the screen looks up the ids of the first class and exam as they are listed: the picks wait for those answers
        idleUntil("first ids", () -> !text(screen, R.id.classId).isEmpty() && !text(screen, R.id.examId).isEmpty());
        pick(activity.findViewById(R.id.className), "FCS Class");
        pick(activity.findViewById(R.id.examName), "FCS Final");
        // The picks are confirmed by the id texts matching the ids that sql returned.
        idleUntil("class and exam ids", () -> text(screen, R.id.classId).equals(classId) && text(screen, R.id.examId).equals(finalExam));
        // Lets any remaining answers for the picked class and exam arrive before Add is pressed.
        idleFor(500);

        //Add: the form starts on the final exam; one of its exams is picked
        activity.findViewById(R.id.btnAdd).performClick();
        PopupWindow form = latestPopup();
        View v = form.getContentView();
        Spinner exams = v.findViewById(R.id.examName);
        idleUntil("final exam selected", () -> "FCS Final".equals(exams.getSelectedItem()));
        pick(exams, "FCS First Term");
        idleUntil("exam id", () -> text(v, R.id.examId).equals(firstTerm));
        ((EditText) v.findViewById(R.id.percentage)).setText("40");
        v.findViewById(R.id.btnSave).performClick();
        idleUntil("new row listed", () -> rowOf(list, R.id.examName, "FCS First Term") == 0);
        assertFalse(form.isShowing());
        // The 40 typed in is listed with two decimals.
        assertEquals("40.00", text(row(list, 0), R.id.percentage));
        // The saved row's main exam is the final exam picked on the screen, not the term exam
        // chosen in the form.
        assertEquals(finalExam, value("select main_exam_id from final_config where class_id=" + classId));

        //Edit: the row's exam is selected; another one is picked
        activity.onContextItemSelected(contextItem(R.id.edit, list, 0));
        View e = latestPopup().getContentView();
        Spinner editExams = e.findViewById(R.id.examName);
        idleUntil("row's exam selected", () -> "FCS First Term".equals(editExams.getSelectedItem()));
        pick(editExams, "FCS Second Term");
        idleUntil("exam id", () -> text(e, R.id.examId).equals(secondTerm));
        ((EditText) e.findViewById(R.id.percentage)).setText("60");
        e.findViewById(R.id.btnSave).performClick();
        idleUntil("edited row listed", () -> rowOf(list, R.id.examName, "FCS Second Term") == 0);
        // concat_ws joins the main exam id, the exam id and the percentage with spaces, so one
        // query checks that the edit kept the final exam and stored the new exam with 60.00.
        assertEquals(finalExam + " " + secondTerm + " 60.00",
                value("select concat_ws(' ', main_exam_id, exam_id, per) from final_config where class_id=" + classId));

        String report = print(activity, R.id.btnPrint);
        assertTrue(report.contains("Final Config List"));
        assertTrue(report.contains(">FCS Second Term<"));
        // The printed report must not carry a zero-width Exam Name header cell.
        assertFalse(report.contains("width='0%' align='center'>Exam Name<"));

        activity.onContextItemSelected(contextItem(R.id.delete, list, 0));
        // A null adapter is taken as the sign that the emptied list was reloaded.
        idleUntil("row deleted", () -> list.getAdapter() == null);
        // value answers null once no final_config row is left for the class.
        assertEquals(null, value("select id from final_config where class_id=" + classId));
    }
}
