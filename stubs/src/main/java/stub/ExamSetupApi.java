package stub;

import static stub.Api.ok;
import static stub.CoreApi.numbered;
import static stub.StubServer.route;

import java.util.function.Function;

/**
 * Stand-in for the school's server: the paths of one area of the app, the examination setup
 * (subjects, class-wise subjects and their groups, exams, exam schedules, theory/practical pairs,
 * final config, remarks).
 */
class ExamSetupApi {
    static void register() {
        //subjects: create sends one JSON param, update plain fields (r.record takes either)
        route("api/Subject/create.php", r -> save("insert into subject (code, subject_name, short_name, is_primary) values (?,?,?,?)",
                r.record("subjects")::optString, "code", "subject_name", "short_name", "is_primary"));
        route("api/Subject/update.php", r -> save("update subject set code=?, subject_name=?, short_name=?, is_primary=? where id=?",
                r.record("subjects")::optString, "code", "subject_name", "short_name", "is_primary", "id"));
        route("api/Subject/delete.php", r -> save("delete from subject where id=?", r.record("subjects")::optString, "id"));
        //the subjects of a class in a year, as rows of a new exam schedule
        route("api/Subject/subjectlist.php", r -> ok("examschedules", Db.rows(
                "select cws.subject_id, s.subject_name from class_wise_subject cws join subject s on s.id=cws.subject_id"
                        + " where cws.acad_year=? and cws.class_id=? order by cws.id", r.p("acad_year"), r.p("class_id"))));

        //group 0 is the compulsory group, which has no row of its own
        route("api/ClassWiseSubject/list.php", r -> ok("classwisesubjects", numbered(Db.rows(
                "select cws.id, cws.subject_id, s.subject_name, cws.subject_group_id,"
                        + " case when cws.subject_group_id=0 then 'Compulsory Subject' else ifnull(sg.subject_group,'') end subject_group,"
                        + " cws.class_id, c.class_name, cws.faculty_id from class_wise_subject cws join subject s on s.id=cws.subject_id"
                        + " join class c on c.id=cws.class_id left join subject_group sg on sg.id=cws.subject_group_id"
                        + " where cws.acad_year=? and cws.class_id=? order by cws.id", r.p("acad_year"), r.p("class_id")))));
        route("api/ClassWiseSubject/create.php", r -> save(
                "insert into class_wise_subject (acad_year, subject_id, subject_group_id, class_id, faculty_id) values (?,?,?,?,ifnull(?,0))",
                r.record("classwisesubjects")::optString, "acad_year", "subject_id", "subject_group_id", "class_id", "faculty_id"));
        route("api/ClassWiseSubject/update.php", r -> save(
                "update class_wise_subject set acad_year=?, subject_id=?, subject_group_id=?, class_id=?, faculty_id=ifnull(?,0) where id=?",
                r.record("classwisesubjects")::optString, "acad_year", "subject_id", "subject_group_id", "class_id", "faculty_id", "id"));
        route("api/ClassWiseSubject/delete.php", r -> save("delete from class_wise_subject where id=?",
                r.record("classwisesubjects")::optString, "id"));

        route("api/Subjectgroup/subjectgrouplist.php", r -> ok("subjectgroups", Db.rows(
                "select id, subject_group from subject_group where acad_year=? and class_id=? order by id", r.p("acad_year"), r.p("class_id"))));
        route("api/Subjectgroup/create.php", r -> save("insert into subject_group (acad_year, class_id, subject_group) values (?,?,?)",
                r.record("subjectgroups")::optString, "acad_year", "class_id", "subject_group"));
        route("api/Subjectgroup/update.php", r -> save("update subject_group set acad_year=?, class_id=?, subject_group=? where id=?",
                r.record("subjectgroups")::optString, "acad_year", "class_id", "subject_group", "id"));
        route("api/Subjectgroup/delete.php", r -> save("delete from subject_group where id=?", r.record("subjectgroups")::optString, "id"));

        route("api/Exam/create.php", r -> save("insert into exam (exam_name) values (?)", r.record("exams")::optString, "exam_name"));
        route("api/Exam/update.php", r -> save("update exam set exam_name=? where id=?", r.record("exams")::optString, "exam_name", "id"));
        route("api/Exam/delete.php", r -> save("delete from exam where id=?", r.record("exams")::optString, "id"));

        //one row of the schedule grid (the app deletes the old schedule first)
        route("api/ExamSchedule/create.php", r -> save("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, full_mark, pass_mark,"
                        + " credit_hour, exam_date_bs, exam_date_ad, faculty_id) values (?,?,?,?,?,?,?,?,?,ifnull(?,0))", r::p,
                "acad_year", "class_id", "exam_id", "subject_id", "full_mark", "pass_mark", "credit_hour", "exam_date_bs", "exam_date_ad", "faculty_id"));

        route("api/ThPrSetup/list.php", r -> ok("thprsetups", numbered(Db.rows(
                "select t.id, t.sub_th_id, ifnull(th.subject_name,'') subject_th, t.sub_pr_id, ifnull(pr.subject_name,'') subject_pr, t.th_per, t.pr_per"
                        + " from th_pr_setup t left join subject th on th.id=t.sub_th_id left join subject pr on pr.id=t.sub_pr_id"
                        + " where t.acad_year=? and t.class_id=? order by t.id", r.p("acad_year"), r.p("class_id")))));
        route("api/ThPrSetup/create.php", r -> save("insert into th_pr_setup (acad_year, class_id, faculty_id, sub_th_id, sub_pr_id, th_per, pr_per)"
                        + " values (?,?,ifnull(?,0),?,?,?,?)", r.record("thprsetups")::optString,
                "acad_year", "class_id", "faculty_id", "sub_th_id", "sub_pr_id", "th_per", "pr_per"));
        route("api/ThPrSetup/update.php", r -> save("update th_pr_setup set acad_year=?, class_id=?, faculty_id=ifnull(?,0), sub_th_id=?, sub_pr_id=?,"
                        + " th_per=?, pr_per=? where id=?", r.record("thprsetups")::optString,
                "acad_year", "class_id", "faculty_id", "sub_th_id", "sub_pr_id", "th_per", "pr_per", "id"));
        route("api/ThPrSetup/delete.php", r -> save("delete from th_pr_setup where id=?", r.record("thprsetups")::optString, "id"));

        //the exams that make up a final (main) exam, with their shares
        route("api/finalc/list.php", r -> ok("finalconfigs", Db.rows(
                "select f.id, f.class_id, c.class_name, f.exam_id, e.exam_name, f.per from final_config f join class c on c.id=f.class_id"
                        + " join exam e on e.id=f.exam_id where f.acad_year=? and f.class_id=? and f.main_exam_id=? order by f.id",
                r.p("acad_year"), r.p("class_id"), r.p("exam_id"))));
        route("api/finalc/create.php", r -> save("insert into final_config (acad_year, class_id, main_exam_id, exam_id, per) values (?,?,?,?,?)",
                r.record("finalconfigs")::optString, "acad_year", "class_id", "main_exam_id", "exam_id", "per"));
        route("api/finalc/update.php", r -> save("update final_config set acad_year=?, class_id=?, main_exam_id=?, exam_id=?, per=? where id=?",
                r.record("finalconfigs")::optString, "acad_year", "class_id", "main_exam_id", "exam_id", "per", "id"));
        route("api/finalc/delete.php", r -> save("delete from final_config where id=?", r.record("finalconfigs")::optString, "id"));

        route("api/remarks/create.php", r -> save("insert into remarks (remarks, status) values (?,?)",
                r.record("remarks")::optString, "remarks", "status"));
        route("api/remarks/update.php", r -> save("update remarks set remarks=?, status=? where id=?",
                r.record("remarks")::optString, "remarks", "status", "id"));
        route("api/remarks/delete.php", r -> save("delete from remarks where id=?", r.record("remarks")::optString, "id"));
    }

    /** Runs an insert, update or delete with the record's fields named by keys, in order. */
    private static Object save(String sql, Function<String, String> field, String... keys) throws Exception {
        Object[] args = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) args[i] = field.apply(keys[i]);
        Db.exec(sql, args);
        return ok();
    }
}
