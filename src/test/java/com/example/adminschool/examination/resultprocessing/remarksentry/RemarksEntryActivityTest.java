/*
 * Checks the remarks entry screen opened from result processing. Each student's row holds a
 * spinner of the set-up remarks, preselecting any remark already saved for this exam, and saving
 * writes one exam_remarks row per student. The run suffix keeps these remark texts apart from
 * those of other runs.
 */
package com.example.adminschool.examination.resultprocessing.remarksentry;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.example.adminschool.R;
import com.example.adminschool.examination.resultprocessing.ResultFixture;

import org.junit.Test;

public class RemarksEntryActivityTest extends ResultFixture {

    @Test
    public void savedRemarksShownAndNewOnePickedAndSaved() throws Exception {
        String cls = klass("Remarks Class"), exam = exam("Remarks Exam");
        sql("insert into remarks (remarks) values ('Excellent " + run + "'), ('Needs practice " + run + "')");
        String om = student(cls, "Om", "Bista", "1", ""), puja = student(cls, "Puja", "Sah", "2", "");
        sql("insert into exam_remarks (acad_year, class_id, exam_id, adm_id, remarks) values ('" + year + "', " + cls + ", " + exam + ", "
                + om + ", 'Excellent " + run + "')");
        RemarksEntryActivity a = launch(RemarksEntryActivity.class, started(open("Remarks Class", cls, "Remarks Exam", exam), R.id.btnRemarkEntry));
        ListView list = a.findViewById(R.id.remarksEntryList);
        idleUntil("students with the remarks set up", () -> count(list) == 2);
        Spinner omRemarks = a.getViewByPosition(0, list).findViewById(R.id.remarks);
        Spinner pujaRemarks = a.getViewByPosition(1, list).findViewById(R.id.remarks);
        // The spinner's first item is an empty choice, which is what a student without a saved
        // remark shows.
        assertEquals("", pujaRemarks.getItemAtPosition(0).toString());
        assertEquals("Excellent " + run, omRemarks.getSelectedItem().toString());
        assertEquals("", pujaRemarks.getSelectedItem().toString());

        // The remark is found by its text, because its position depends on whatever other remarks
        // the table already holds.
        for (int i = 0; i < pujaRemarks.getCount(); i++) {
            if (pujaRemarks.getItemAtPosition(i).toString().equals("Needs practice " + run)) pujaRemarks.setSelection(i);
        }
        a.findViewById(R.id.btnSave).performClick();
        alerted("Remarks Sucessfully saved.");
        // Om's saved remark is kept and Puja's new one added, both listed in admission id order.
        assertEquals(om + ":Excellent " + run + "," + puja + ":Needs practice " + run, value("select group_concat(concat(adm_id, ':', remarks)"
                + " order by adm_id) from exam_remarks where exam_id=" + exam));
    }
}
