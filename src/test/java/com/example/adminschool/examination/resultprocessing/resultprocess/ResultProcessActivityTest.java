/*
 * Drives the result processing screen against a database seeded through the fixture helpers: each
 * test creates a class, exams, subjects with full and pass marks, students and marks, then opens
 * the management screen and launches ResultProcessActivity. It then clicks start processing and
 * checks both the stored result_process rows and the rows the list shows. The helpers run in
 * order: resultProcess opens the screen, processed clicks and waits, and row reads one stored
 * result.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.examination.resultprocessing.ResultFixture;
import com.example.adminschool.examination.resultprocessing.ResultProcessManagementActivity;

import org.junit.Test;

public class ResultProcessActivityTest extends ResultFixture {

    /** Result Processing with process type "Mark Processing" opens the processed result of the class and exam. */
    private ResultProcessActivity resultProcess(String className, String cls, String examName, String exam) {
        ResultProcessManagementActivity m = open(className, cls, examName, exam);
        // The intent the Process button would start is taken from the management screen and
        // launched on its own, so the activity starts from what that screen put into it.
        Intent intent = started(m, R.id.btnProcess);
        assertEquals("Result Processing", ((android.widget.Button) m.findViewById(R.id.btnProcess)).getText().toString());
        return launch(ResultProcessActivity.class, intent);
    }

    /**
     * Clicks start processing and blocks until the list holds exactly the given number of students
     * and the first row's rank view has a right-hand drawable (index 2 of getCompoundDrawables).
     * The drawable check holds even when that rank is 0, which the nobody-passed test relies on.
     */
    private static void processed(ResultProcessActivity a, int students) {
        ListView list = a.findViewById(R.id.rpList);
        a.findViewById(R.id.startProcessing).performClick();
        idleUntil("processed and ranked", () -> count(list) == students
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rank)).getCompoundDrawables()[2] != null);
    }

    /**
     * Reads one stored result as total, percentage, GPA, grade, result flag and rank joined with
     * '|', so one assertion checks the whole row. In the expectations below, the flag is 1 for
     * pass and 0 for fail.
     */
    private String row(String adm, String exam) throws Exception {
        return value("select concat_ws('|', total, per, gpa, grade, result, ranked) from result_process where adm_id=" + adm + " and exam_id=" + exam);
    }

    /*
     * English 100/40, Maths 100/40, Science 50/20 (full/pass), grade points by percentage
     * (90 A+ 4.0, 80 A 3.6, 70 B+ 3.2, 60 B 2.8, 50 C+ 2.4, 40 C 2.0, 30 D+ 1.6, 20 D 1.2), GPA their mean
     * (its grade: A+ from 3.6, A from 3.2, B+ 2.8, B 2.4, C+ 2.0, C 1.6):
     * Asha    85, 92, 40      = 217 / 250 = 86.80%, A 3.6 + A+ 4.0 + A 3.6 = 3.73 A+, pass
     * Bikash  70, 35, absent  = 105 / 250 = 42.00%, B+ 3.2 + D+ 1.6 + 0 = 1.60 C, fail (Maths, Science)
     * Chandra 90, 88.5, 45    = 223.5 / 250 = 89.40%, A+ 4.0 + A 3.6 + A+ 4.0 = 3.87 A+, pass
     * Dipa    60, exempt, 25  = 85 / 150 = 56.67%, B 2.8 + C+ 2.4 = 2.60 B, pass
     * Ranks by total among the passed: Chandra 1, Asha 2, Dipa 3; Bikash 0.
     */
    @Test
    public void singleExamProcessedAndRanked() throws Exception {
        String cls = klass("Process Class"), exam = exam("Process Exam");
        String eng = subject("English", "ENG"), math = subject("Maths", "MTH"), sci = subject("Science", "SCI");
        schedule(exam, cls, eng, "100", "40");
        schedule(exam, cls, math, "100", "40");
        schedule(exam, cls, sci, "50", "20");
        String[][] marks = {{"Asha", "85", "92", "40"}, {"Bikash", "70", "35", "-1"}, {"Chandra", "90", "88.5", "45"}, {"Dipa", "60", "-2", "25"}};
        String[] adm = new String[4];
        for (int i = 0; i < 4; i++) {
            adm[i] = student(cls, marks[i][0], "Test", String.valueOf(i + 1), "");
            mark(exam, cls, eng, adm[i], marks[i][1]);
            mark(exam, cls, math, adm[i], marks[i][2]);
            mark(exam, cls, sci, adm[i], marks[i][3]);
        }
        ResultProcessActivity a = resultProcess("Process Class", cls, "Process Exam", exam);
        ListView list = a.findViewById(R.id.rpList);
        // Opening alone must not process anything: after half a second of idling, the list is
        // still empty.
        idleFor(500);
        assertEquals(0, count(list));

        processed(a, 4);
        // The last field ranks passed students by total: Chandra 223.5 is 1, Asha 217 is 2 and
        // Dipa 85 is 3. Bikash failed, so his rank is 0.
        assertEquals("217.00|86.80|3.73|A+|1|2", row(adm[0], exam));
        assertEquals("105.00|42.00|1.60|C|0|0", row(adm[1], exam));
        assertEquals("223.50|89.40|3.87|A+|1|1", row(adm[2], exam));
        assertEquals("85.00|56.67|2.60|B|1|3", row(adm[3], exam));
        // The list keeps roll order, not rank order.
        String[] shown = {"1|Asha Test|86.80|2", "2|Bikash Test|42.00|0", "3|Chandra Test|89.40|1", "4|Dipa Test|56.67|3"};
        for (int i = 0; i < 4; i++) {
            assertRow(shown[i], list.getAdapter().getView(i, null, list), R.id.roll_no, R.id.std_name, R.id.per, R.id.rank);
        }
        // Relaunching with the same intent, without clicking start, must show the rows already
        // stored.
        ListView reopened = launch(ResultProcessActivity.class, a.getIntent()).findViewById(R.id.rpList);
        idleUntil("processed result on open", () -> count(reopened) == 4);
        assertRow(shown[2], reopened.getAdapter().getView(2, null, reopened), R.id.roll_no, R.id.std_name, R.id.per, R.id.rank);

        //Dipa's Science corrected to 15 (under 20): processing again replaces the rows, 75 / 150 = 50.00%, B 2.8 + D+ 1.6 = 2.20 C+
        sql("update mark_entry set obt_mark=15 where adm_id=" + adm[3] + " and subject_id=" + sci);
        a.findViewById(R.id.startProcessing).performClick();
        // The wait keys on Dipa's row, position 3, showing the new percentage.
        idleUntil("processed again", () -> text(list.getAdapter().getView(3, null, list), R.id.per).equals("50.00"));
        // Science 15 is under its pass mark of 20, so Dipa now fails, with result 0 and rank 0.
        assertEquals("75.00|50.00|2.20|C+|0|0", row(adm[3], exam));
        assertEquals("4", value("select count(*) from result_process where exam_id=" + exam));
    }

    /*
     * Final exam = Term 40% + Final 60%, each scaled to the Final's full mark (English 100/40; Term full mark 50):
     * Xena  40/50, 70/100 -> 32 + 42 = 74 (B+ 3.2, GPA grade A, pass); Yam 10/50, 45/100 -> 8 + 27 = 35 (fail); Zoya 45/50, 80/100 -> 36 + 48 = 84.
     */
    @Test
    public void finalExamMadeOfTheConfiguredExams() throws Exception {
        String cls = klass("Final Class"), term = exam("Term Exam"), fin = exam("Final Exam"), eng = subject("English", "ENG");
        schedule(term, cls, eng, "50", "20");
        schedule(fin, cls, eng, "100", "40");
        // Two final_config rows make the Final Exam the main exam: the Term Exam counts 40 and the
        // Final itself counts 60. For example, Xena's term mark of 40/50 scales to 80/100, and 80
        // x 0.40 = 32.
        sql("insert into final_config (acad_year, class_id, main_exam_id, exam_id, per) values ('" + year + "', " + cls + ", " + fin + ", "
                + term + ", 40), ('" + year + "', " + cls + ", " + fin + ", " + fin + ", 60)");
        String[][] marks = {{"Xena", "40", "70"}, {"Yam", "10", "45"}, {"Zoya", "45", "80"}};
        String[] adm = new String[3];
        for (int i = 0; i < 3; i++) {
            adm[i] = student(cls, marks[i][0], "Final", String.valueOf(i + 1), "");
            mark(term, cls, eng, adm[i], marks[i][1]);
            mark(fin, cls, eng, adm[i], marks[i][2]);
        }
        ResultProcessActivity a = resultProcess("Final Class", cls, "Final Exam", fin);
        processed(a, 3);
        assertEquals("74.00|74.00|3.20|A|1|2", row(adm[0], fin));
        // Yam's 35 is under the pass mark of 40. His 35% maps to D+ 1.6, whose GPA grade is C.
        assertEquals("35.00|35.00|1.60|C|0|0", row(adm[1], fin));
        assertEquals("84.00|84.00|3.60|A+|1|1", row(adm[2], fin));
        // Processing the final writes no result_process row for the Term Exam.
        assertEquals(null, value("select id from result_process where exam_id=" + term));
    }

    /* English 100/40: section A Anil 50, Bina 90; section B Chet 80, Devi 60. Each section processed on its own is ranked among itself. */
    @Test
    public void aSectionProcessedAloneIsRankedAmongItself() throws Exception {
        String cls = klass("Section Class"), exam = exam("Section Exam"), eng = subject("English", "ENG");
        schedule(exam, cls, eng, "100", "40");
        String[][] students = {{"Anil", "A", "50"}, {"Bina", "A", "90"}, {"Chet", "B", "80"}, {"Devi", "B", "60"}};
        for (int i = 0; i < 4; i++) {
            mark(exam, cls, eng, student(cls, students[i][0], "Section", String.valueOf(i + 1), students[i][1]), students[i][2]);
        }
        // Section B is processed before A, each run with its section typed into the management
        // screen, so each run sees two students.
        for (String section : new String[]{"B", "A"}) {
            ResultProcessManagementActivity m = open("Section Class", cls, "Section Exam", exam);
            ((EditText) m.findViewById(R.id.section)).setText(section);
            processed(launch(ResultProcessActivity.class, started(m, R.id.btnProcess)), 2);
        }
        // Ranks are read in adm_id order, expected as Anil, Bina, Chet, Devi. Bina's 90 beats
        // Anil's 50 and Chet's 80 beats Devi's 60, so each section has its own rank 1.
        assertEquals("2|1|1|2", value("select group_concat(ranked order by adm_id separator '|') from result_process where exam_id=" + exam));
    }

    @Test
    public void nobodyPassedStillReloadsTheList() throws Exception {
        String cls = klass("Fail Class"), exam = exam("Fail Exam"), eng = subject("English", "ENG");
        schedule(exam, cls, eng, "100", "40");
        // The only student is absent (-1) in the only subject, so nobody passes.
        mark(exam, cls, eng, student(cls, "Rabi", "Fail", "1", ""), "-1");
        ResultProcessActivity a = resultProcess("Fail Class", cls, "Fail Exam", exam);
        processed(a, 1);
        ListView list = a.findViewById(R.id.rpList);
        // The reloaded row shows 0.00 percent and rank 0 instead of the list staying empty.
        assertRow("1|Rabi Fail|0.00|0", list.getAdapter().getView(0, null, list), R.id.roll_no, R.id.std_name, R.id.per, R.id.rank);
    }
}
