package stub;

import static stub.Api.ok;
import static stub.StubServer.route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school's server: result processing (marks, attendance, remarks, the processed
 * results, the mark ledger and the report card). A mark of -1 is absent, -2 exempt ("E").
 */
class ResultApi {
    private static final String NAME = "concat_ws(' ', a.first_name, nullif(a.middle_name,''), nullif(a.last_name,''))";
    private static final int SLOTS = 20;

    static void register() {
        //the students of a class (section when given) with their marks of one subject (null: none yet)
        route("api/MarkEntry/marklist.php", r -> {
            JSONArray rows = Db.rows("select sa.roll_no, sa.adm_id, " + NAME + " student_name,"
                            + " (select me.obt_mark from mark_entry me where me.adm_id=sa.adm_id and me.acad_year=sa.acad_year"
                            + " and me.class_id=sa.class_id and me.exam_id=? and me.subject_id=? order by me.id desc limit 1) obt_mark"
                            + " from student_acad sa join adm a on a.id=sa.adm_id"
                            + " where sa.acad_year=? and sa.class_id=? and (ifnull(?,'')='' or sa.section=?) order by sa.roll_no+0, sa.adm_id",
                    r.p("exam_id"), r.p("subject_id"), r.p("acad_year"), r.p("class_id"), r.p("section_id"), r.p("section_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("obt_mark").isEmpty()) row.put("obt_mark", JSONObject.NULL);
            }
            return ok("markentries", rows);
        });
        //the app has deleted the subject's old marks: one row per entry
        route("api/MarkEntry/grid_entry.php", r -> {
            JSONArray marks = r.jsonArray("jdata");
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                Db.exec("insert into mark_entry (acad_year, class_id, exam_id, subject_id, section_id, faculty_id, adm_id, roll_no, obt_mark)"
                                + " values (?,?,?,?,ifnull(?,''),?,?,?,?)", r.p("acad_year"), r.p("class_id"), r.p("exam_id"), r.p("subject_id"),
                        r.p("section_id"), r.p("faculty_id").isEmpty() ? "0" : r.p("faculty_id"), m.getString("adm_id"),
                        m.getString("roll_no"), m.getString("obt_mark"));
            }
            return ok();
        });

        //the students with their attendance and remarks of the exam, and the exam's school days
        route("api/ResultProcess/loadAttendence.php", r -> ok(
                "school_days", Db.value("select ifnull(max(school_days),0) from exam_schedule where acad_year=? and class_id=? and exam_id=?",
                        r.p("acad_year"), r.p("class_id"), r.p("exam_id")),
                "markentries", Db.rows("select sa.roll_no, sa.adm_id, " + NAME + " studentName,"
                                + " ifnull((select ea.attendence from exam_attendence ea where ea.adm_id=sa.adm_id and ea.acad_year=sa.acad_year"
                                + " and ea.class_id=sa.class_id and ea.exam_id=? order by ea.id desc limit 1),0) attendence,"
                                + " ifnull((select er.remarks from exam_remarks er where er.adm_id=sa.adm_id and er.acad_year=sa.acad_year"
                                + " and er.class_id=sa.class_id and er.exam_id=? order by er.id desc limit 1),'') remarks"
                                + " from student_acad sa join adm a on a.id=sa.adm_id"
                                + " where sa.acad_year=? and sa.class_id=? and (ifnull(?,'')='' or sa.section=?) order by " + sortBy(r.p("sortBy")),
                        r.p("exam_id"), r.p("exam_id"), r.p("acad_year"), r.p("class_id"), r.p("section_id"), r.p("section_id"))));
        route("api/ResultProcess/updateAttendence.php", r -> {
            Db.exec("insert into exam_attendence (acad_year, class_id, exam_id, section, adm_id, attendence) values (?,?,?,ifnull(?,''),?,?)",
                    r.p("acad_year"), r.p("class_id"), r.p("exam_id"), r.p("section_id"), r.p("adm_id"), r.p("attendence"));
            return ok();
        });
        route("api/ResultProcess/updateRemarks.php", r -> {
            Db.exec("insert into exam_remarks (acad_year, class_id, exam_id, section_id, adm_id, remarks, comment_id)"
                            + " values (?,?,?,ifnull(?,''),?,ifnull(?,''),ifnull(?,''))",
                    r.p("acad_year"), r.p("class_id"), r.p("exam_id"), r.p("section_id"), r.p("adm_id"), r.p("remarks"), r.p("comment_id"));
            return ok();
        });

        //the exam's subjects for the class
        route("api/ResultProcess/list.php", r -> ok("resultprocess", Db.rows(
                "select s.subject_name, es.full_mark, es.pass_mark from exam_schedule es join subject s on s.id=es.subject_id"
                        + " where es.acad_year=? and es.class_id=? and es.exam_id=? order by es.id",
                r.p("acad_year"), r.p("class_id"), r.p("exam_id"))));
        route("api/ResultProcess/processresult.php", r -> process(r, false));
        route("api/ResultProcess/processresultmulti.php", r -> process(r, true));
        route("api/ResultProcess/loadResult.php", r -> ok("marks", results(r)));
        route("api/ResultProcess/loadResultGPA.php", r -> {
            JSONArray rows = results(r);
            JSONArray subjects = Db.rows("select subject_id from class_wise_subject where class_id=? and acad_year=? order by id",
                    r.p("class_id"), r.p("acad_year"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Map<String, JSONObject> marks = subjectsOf(row.getString("id"));
                for (int slot = 1; slot <= SLOTS; slot++) {
                    JSONObject m = slot <= subjects.length() ? marks.get(subjects.getJSONObject(slot - 1).getString("subject_id")) : null;
                    Object empty = slot <= subjects.length() ? "" : JSONObject.NULL;
                    row.put("sub" + slot + "_p", m == null ? empty : m.getString("grade"));
                    row.put("sub" + slot + "_mark", m == null ? empty : shown(m.getString("obt_mark")));
                }
            }
            return ok("marks", rows);
        });
        route("api/ResultProcess/reportcard.php", ResultApi::reportCard);
    }

    /** A column to order the students by, as the app names it. */
    private static String sortBy(String column) {
        if (column.isEmpty() || column.equals("roll_no")) return "sa.roll_no+0, sa.adm_id";
        return column.matches("adm_id|section") ? "sa." + column : column.matches("\\w+") ? "a." + column : "sa.roll_no+0";
    }

    /** The processed results of a class and exam (section when given), with the student's name. */
    private static JSONArray results(Req r) throws Exception {
        String order = r.p("orderby").matches("total|per") ? "rp.total desc" : r.p("orderby").matches("ranked|rank")
                ? "rp.ranked=0, rp.ranked" : "rp.roll_no+0";
        return Db.rows("select rp.id, rp.adm_id, rp.roll_no, " + NAME + " studentName, rp.total, rp.full_total, rp.per, rp.gpa final_grade_p,"
                        + " rp.grade, rp.result, rp.ranked, rp.section_id from result_process rp join adm a on a.id=rp.adm_id"
                        + " where rp.acad_year=? and rp.exam_id=? and rp.class_id=? and (ifnull(?,'')='' or rp.section_id=?) order by " + order + ", rp.id",
                r.p("acad_year"), r.p("exam_id"), r.p("class_id"), r.p("section_id"), r.p("section_id"));
    }

    private static Map<String, JSONObject> subjectsOf(String resultId) throws Exception {
        Map<String, JSONObject> out = new HashMap<>();
        JSONArray rows = Db.rows("select rs.*, s.subject_name from result_process_subject rs join subject s on s.id=rs.subject_id"
                + " where rs.result_process_id=? order by rs.id", resultId);
        for (int i = 0; i < rows.length(); i++) out.put(rows.getJSONObject(i).getString("subject_id"), rows.getJSONObject(i));
        return out;
    }

    /** A stored mark as the app shows it: "A" absent, "E" exempt, no trailing zero decimals. */
    private static String shown(String mark) {
        double m = Double.parseDouble(mark);
        return m == -1 ? "A" : m == -2 ? "E" : mark.contains(".") ? mark.replaceAll("\\.?0+$", "") : mark;
    }

    // ----- processing -----

    /**
     * One result_process row per student of the class (section when given) for the exam, with its
     * subjects: the marks against the schedule's full and pass marks; for the final exam (multi) each
     * subject's mark is the Final Config exams' marks, each scaled to the final's full mark and weighted
     * by its percentage. Totals, percentage, grade points (weighted by credit hour), GPA, pass or fail
     * (every subject at or above its pass mark); ranked is 0 until the app ranks the passed students.
     */
    private static Object process(Req r, boolean multi) throws Exception {
        String year = r.p("acad_year"), exam = r.p("exam_id"), cls = r.p("class_id"), sec = r.p("section_id");
        JSONArray schedule = Db.rows("select subject_id, full_mark, pass_mark, credit_hour from exam_schedule"
                + " where acad_year=? and class_id=? and exam_id=? order by id", year, cls, exam);
        JSONArray parts = multi ? Db.rows("select exam_id, per from final_config where acad_year=? and class_id=? and main_exam_id=? order by id",
                year, cls, exam) : new JSONArray().put(new JSONObject().put("exam_id", exam).put("per", "100"));
        Map<String, String> marks = new HashMap<>(), fulls = new HashMap<>();
        for (int p = 0; p < parts.length(); p++) {
            String e = parts.getJSONObject(p).getString("exam_id");
            JSONArray rows = Db.rows("select adm_id, subject_id, obt_mark from mark_entry where acad_year=? and class_id=? and exam_id=? order by id",
                    year, cls, e);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject m = rows.getJSONObject(i);
                marks.put(e + ":" + m.getString("adm_id") + ":" + m.getString("subject_id"), m.getString("obt_mark"));
            }
            rows = Db.rows("select subject_id, full_mark from exam_schedule where acad_year=? and class_id=? and exam_id=?", year, cls, e);
            for (int i = 0; i < rows.length(); i++) fulls.put(e + ":" + rows.getJSONObject(i).getString("subject_id"), rows.getJSONObject(i).getString("full_mark"));
        }

        JSONArray students = Db.rows("select adm_id, roll_no, section from student_acad where acad_year=? and class_id=? and (ifnull(?,'')='' or section=?)",
                year, cls, sec, sec);
        for (int s = 0; s < students.length(); s++) {
            JSONObject st = students.getJSONObject(s);
            String adm = st.getString("adm_id");
            double total = 0, fullTotal = 0, points = 0, credits = 0;
            boolean passed = true;
            List<Object[]> subjects = new ArrayList<>();
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject sub = schedule.getJSONObject(i);
                String subjectId = sub.getString("subject_id");
                double full = num(sub.getString("full_mark")), pass = num(sub.getString("pass_mark"));
                double mark = 0;
                int exempt = 0, absent = 0;
                for (int p = 0; p < parts.length(); p++) {
                    String e = parts.getJSONObject(p).getString("exam_id");
                    double m = num(marks.getOrDefault(e + ":" + adm + ":" + subjectId, ""));
                    double partFull = num(fulls.getOrDefault(e + ":" + subjectId, ""));
                    if (m == -2) exempt++;
                    if (m == -1) absent++;
                    if (m > 0 && partFull > 0) mark += m / partFull * full * num(parts.getJSONObject(p).getString("per")) / 100;
                }
                mark = round2(mark);
                if (exempt == parts.length()) {
                    subjects.add(new Object[] {subjectId, full, pass, -2.0, "E", ""});
                    continue;
                }
                boolean isAbsent = absent == parts.length();
                double percent = full > 0 ? mark / full * 100 : 0;
                String grade = isAbsent ? "Abs" : subjectGrade(percent);
                double point = isAbsent ? 0 : gradePoint(percent);
                double credit = num(sub.getString("credit_hour")) > 0 ? num(sub.getString("credit_hour")) : 1;
                total += mark;
                fullTotal += full;
                points += point * credit;
                credits += credit;
                if (isAbsent || mark < pass) passed = false;
                subjects.add(new Object[] {subjectId, full, pass, isAbsent ? -1.0 : mark, grade, point});
            }
            double per = fullTotal > 0 ? round2(total / fullTotal * 100) : 0;
            double gpa = credits > 0 ? round2(points / credits) : 0;
            long id = Db.exec("insert into result_process (acad_year, exam_id, class_id, section_id, faculty_id, adm_id, roll_no, full_total,"
                            + " total, per, gpa, grade, result, ranked) values (?,?,?,ifnull(?,''),0,?,?,?,?,?,?,?,?,0)",
                    year, exam, cls, st.getString("section"), adm, st.getString("roll_no"), fullTotal, round2(total), per, gpa,
                    finalGrade(gpa), passed ? 1 : 0);
            for (Object[] sub : subjects) {
                Db.exec("insert into result_process_subject (result_process_id, subject_id, full_mark, pass_mark, obt_mark, grade, grade_point)"
                        + " values (?,?,?,?,?,?,?)", id, sub[0], sub[1], sub[2], sub[3], sub[4], sub[5]);
            }
        }
        Db.exec("delete from result_process_subject where result_process_id not in (select id from result_process)");
        return ok();
    }

    private static double num(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static final double[] LIMITS = {90, 80, 70, 60, 50, 40, 30, 20};
    private static final String[] GRADES = {"A+", "A", "B+", "B", "C+", "C", "D+", "D", "E"};
    private static final double[] POINTS = {4.0, 3.6, 3.2, 2.8, 2.4, 2.0, 1.6, 1.2, 0.8};

    private static int band(double percent) {
        int i = 0;
        while (i < LIMITS.length && percent < LIMITS[i]) i++;
        return i;
    }

    private static String subjectGrade(double percent) {
        return GRADES[band(percent)];
    }

    private static double gradePoint(double percent) {
        return POINTS[band(percent)];
    }

    /** The grade of a GPA: A+ from 3.6, A from 3.2, ... D from 0.8, else E. */
    private static String finalGrade(double gpa) {
        int i = 0;
        while (i < GRADES.length - 1 && gpa < POINTS[i + 1]) i++;
        return GRADES[i];
    }

    // ----- report card -----

    /** The mark sheet (type 1) or grade sheet of one student, or of every processed student of the class. */
    private static Object reportCard(Req r) throws Exception {
        JSONArray rows = results(r);
        boolean percent = r.p("marksheet_type_id").equals("1");
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject rp = rows.getJSONObject(i);
            if (!r.p("adm_id").isEmpty() && !rp.getString("adm_id").equals(r.p("adm_id"))) continue;
            String att = Db.value("select concat(ifnull((select attendence from exam_attendence where acad_year=? and class_id=? and exam_id=? and adm_id=?"
                            + " order by id desc limit 1),0), ' / ', ifnull(max(school_days),0)) from exam_schedule where acad_year=? and class_id=? and exam_id=?",
                    r.p("acad_year"), r.p("class_id"), r.p("exam_id"), rp.getString("adm_id"), r.p("acad_year"), r.p("class_id"), r.p("exam_id"));
            String remarks = Db.value("select remarks from exam_remarks where acad_year=? and class_id=? and exam_id=? and adm_id=? order by id desc limit 1",
                    r.p("acad_year"), r.p("class_id"), r.p("exam_id"), rp.getString("adm_id"));
            JSONObject head = Db.row("select c.class_name, e.exam_name from class c, exam e where c.id=? and e.id=?", r.p("class_id"), r.p("exam_id"));
            html.append("<div style='page-break-after:always'>").append(r.p("marksheetPageHeader"));
            html.append("<table width='100%'><tr><td>Name : <b>").append(rp.getString("studentName")).append("</b></td><td>Roll No : ")
                    .append(rp.getString("roll_no")).append("</td></tr><tr><td>Class : ").append(head == null ? "" : head.getString("class_name"))
                    .append(rp.getString("section_id").isEmpty() ? "" : " (" + rp.getString("section_id") + ")").append("</td><td>Exam : ")
                    .append(head == null ? "" : head.getString("exam_name")).append(" - ").append(r.p("acad_year")).append("</td></tr></table>");
            html.append("<table width='100%' border='1' style='border-collapse:collapse'><tr><th>S.N.</th><th>Subject</th>")
                    .append(percent ? "<th>Full Mark</th><th>Pass Mark</th><th>Obtained Mark</th>" : "<th>Grade Point</th><th>Grade</th>").append("</tr>");
            int sn = 0;
            for (JSONObject m : subjectsOf(rp.getString("id")).values().stream()
                    .sorted((a, b) -> Integer.compare(a.getInt("id"), b.getInt("id"))).toList()) {
                html.append("<tr><td>").append(++sn).append("</td><td>").append(m.getString("subject_name")).append("</td>");
                if (percent) {
                    html.append("<td>").append(shown(m.getString("full_mark"))).append("</td><td>").append(shown(m.getString("pass_mark")))
                            .append("</td><td>").append(shown(m.getString("obt_mark"))).append("</td></tr>");
                } else {
                    html.append("<td>").append(m.getString("grade_point")).append("</td><td>").append(m.getString("grade")).append("</td></tr>");
                }
            }
            boolean passed = rp.getString("result").equals("1");
            if (percent) {
                double per = num(rp.getString("per"));
                String division = !passed ? "-" : per >= 80 ? "Distinction" : per >= 60 ? "First" : per >= 45 ? "Second" : "Third";
                html.append("<tr><td></td><td><b>Total</b></td><td>").append(shown(rp.getString("full_total"))).append("</td><td></td><td><b>")
                        .append(shown(rp.getString("total"))).append("</b></td></tr></table>");
                html.append("<table width='100%'><tr><td>Percentage : <b>").append(rp.getString("per")).append("</b></td><td>Division : ")
                        .append(division).append("</td><td>Result : <b>").append(passed ? "Pass" : "Fail").append("</b></td><td>Rank : ")
                        .append(rp.getString("ranked").equals("0") ? "-" : rp.getString("ranked")).append("</td></tr>");
            } else {
                html.append("</table><table width='100%'><tr><td>GPA : <b>").append(rp.getString("final_grade_p")).append("</b></td><td>Final Grade : <b>")
                        .append(rp.getString("grade")).append("</b></td><td>Result : ").append(passed ? "Pass" : "Fail").append("</td><td></td></tr>");
            }
            html.append("<tr><td colspan='2'>Attendance : ").append(att).append("</td><td colspan='2'>Remarks : ").append(remarks)
                    .append("</td></tr><tr><td colspan='4'>Result Date : ").append(r.p("resultDate")).append("</td></tr></table>")
                    .append(r.p("marksheetFooter")).append("</div>");
        }
        //nothing processed for the student: the app reports "record not found" when reportContent is missing
        return html.length() == 0 ? ok() : ok("reportContent", html.toString());
    }
}
