package stub;

import static stub.Api.ok;
import static stub.StubServer.route;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's server: the generic SQL paths and the lookups that several areas share. */
class CoreApi {
    static void register() {
        //the app's own SQL, run as it is sent
        route("includes/getData.php", r -> ok("data", Db.rows(r.p("queryString"))));
        route("includes/runQuery.php", CoreApi::run);
        route("includes/consultaSqlDeleteOrUpdate.php", CoreApi::run);
        route("includes/countRecord.php", r -> ok("found", Db.rows(r.p("queryString")).isEmpty() ? "0" : "1"));

        route("api/AcadYear/getCurAcadYear.php", r -> ok("acadyear", currentYear()));

        route("api/Class/list.php", r -> ok("class", numbered(Db.rows(
                "select c.id, c.class_name, c.level_id, ifnull(l.level_name,'') level_name, c.marksheet_type_id,"
                        + " ifnull(m.marksheet_type,'') marksheet_type, c.orgId, c.use_semester_system, c.maintain_faculty"
                        + " from class c left join levels l on l.id=c.level_id left join marksheet_type m on m.id=c.marksheet_type_id order by c.id"))));
        route("api/Class/classname.php", r -> ok("response", Db.rows("select class_name from class order by id")));
        route("api/Class/getClassId.php", r -> ok("class_id", Db.value("select id from class where class_name=?", r.p("class_name"))));
        route("api/Class/create.php", r -> {
            JSONObject c = r.record("class");
            Db.exec("insert into class (class_name, level_id, marksheet_type_id, use_semester_system, maintain_faculty, orgId) values (?,?,?,?,?,?)",
                    c.getString("class_name"), c.getString("level_id"), c.getString("marksheet_type_id"),
                    c.getString("use_semester_system"), c.getString("maintain_faculty"), c.optString("orgId").isEmpty() ? "1" : c.getString("orgId"));
            return ok();
        });
        route("api/Class/update.php", r -> {
            JSONObject c = r.record("class");
            Db.exec("update class set class_name=?, level_id=?, marksheet_type_id=?, use_semester_system=?, maintain_faculty=?, orgId=? where id=?",
                    c.getString("class_name"), c.getString("level_id"), c.getString("marksheet_type_id"),
                    c.getString("use_semester_system"), c.getString("maintain_faculty"), c.optString("orgId").isEmpty() ? "1" : c.getString("orgId"), c.getString("id"));
            return ok();
        });
        route("api/Class/delete.php", r -> {
            Db.exec("delete from class where id=?", r.record("class").getString("id"));
            return ok();
        });

        route("api/Levels/list.php", r -> ok("levels", Db.rows("select level_name from levels order by id")));
        route("api/Levels/getLevelsId.php", r -> ok("level_id", Db.value("select id from levels where level_name=?", r.p("level_name"))));
        route("api/MarksheetType/list.php", r -> ok("marksheets", Db.rows("select marksheet_type from marksheet_type order by id")));
        route("api/MarksheetType/getMarksheetTypeId.php", r -> ok("marksheet_type_id",
                Db.value("select id from marksheet_type where marksheet_type=?", r.p("marksheet_type"))));

        route("api/Designation/search.php", r -> ok("designations", Db.rows(
                "select id, designation, status from designation where designation like ? and (?='' or status=?) order by id",
                "%" + r.p("designation") + "%", r.p("status"), r.p("status").isEmpty() ? "0" : r.p("status"))));

        route("api/Exam/list.php", r -> ok("exams", Db.rows("select id, exam_name from exam order by id")));
        route("api/Exam/getExamId.php", r -> ok("exam_id", Db.value("select id from exam where exam_name=?", r.p("exam_name"))));

        route("api/Subject/list.php", r -> ok("subjects", Db.rows(
                "select id, code, subject_name, short_name, is_primary from subject order by id limit ? offset ?",
                limit(r), offset(r))));
        route("api/Subject/getSubjectId.php", r -> ok("subject_id", Db.value("select id from subject where subject_name=?", r.p("subject_name"))));

        route("api/ExamSchedule/list.php", r -> ok("examschedules", numbered(Db.rows(
                "select es.acad_year, es.exam_id, e.exam_name, es.subject_id, s.subject_name, ifnull(es.exam_date_bs,'') exam_date_bs,"
                        + " es.full_mark, es.pass_mark, es.credit_hour, es.faculty_id from exam_schedule es"
                        + " join exam e on e.id=es.exam_id join subject s on s.id=es.subject_id"
                        + " where es.acad_year=? and es.class_id=? and es.exam_id=? and (ifnull(?,'')='' or es.subject_id=?) order by es.id",
                r.p("acad_year"), r.p("class_id"), r.p("exam_id"), r.p("subject_id"), r.p("subject_id").isEmpty() ? "0" : r.p("subject_id")))));

        route("api/remarks/list.php", r -> ok("remarks", Db.rows("select id, remarks, status from remarks order by id")));

        //students of a year and class (student_acad joined to adm), typed values as filters
        route("api/adm/search.php", r -> ok("adms", Db.rows(
                "select a.id, sa.roll_no, a.first_name, a.middle_name, a.last_name, sa.section, a.address_permanent"
                        + " from student_acad sa join adm a on a.id=sa.adm_id"
                        + " where sa.acad_year=? and sa.class_id=? and a.first_name like ? and (ifnull(?,'')='' or a.id=?) and (ifnull(?,'')='' or sa.section=?)"
                        + " order by sa.section, sa.roll_no+0, a.id limit ? offset ?",
                r.p("acad_year"), r.p("class_id"), r.p("first_name") + "%", r.p("adm_id"), r.p("adm_id").isEmpty() ? "0" : r.p("adm_id"),
                r.p("section_id"), r.p("section_id"), limit(r), offset(r))));

        route("api/StudentAcad/studentlistAPI.php", r -> ok("studentacads", Db.rows(
                "select c.class_name, sa.section, concat_ws(' ', a.first_name, nullif(a.middle_name,''), a.last_name) std_name,"
                        + " a.address_permanent address, a.f_name parent_name, a.id adm_id, sa.roll_no"
                        + " from student_acad sa join adm a on a.id=sa.adm_id join class c on c.id=sa.class_id"
                        + " where sa.acad_year=? and (?='' or c.class_name=?) and (?='' or sa.section=?) and a.first_name like ? and (?='' or a.id=?)"
                        + " order by c.id, sa.section, sa.roll_no+0",
                currentYear(), r.p("class_name"), r.p("class_name"), r.p("section"), r.p("section"), r.p("first_name") + "%",
                r.p("adm_id"), r.p("adm_id").isEmpty() ? "0" : r.p("adm_id"))));
        route("api/StudentAcad/studentInfo.php", r -> ok("studentacads", Db.rows(
                "select sa.roll_no, sa.section, a.f_name parent_name, c.class_name, sa.class_id, sa.acad_year"
                        + " from student_acad sa join adm a on a.id=sa.adm_id join class c on c.id=sa.class_id"
                        + " where sa.adm_id=? and sa.acad_year=?", r.p("adm_id"), currentYear())));
    }

    private static Object run(Req r) {
        try {
            Db.execute(r.p("queryString"));
            return ok();
        } catch (Exception e) {
            return Api.fail(e.getMessage());
        }
    }

    static String currentYear() throws Exception {
        return Db.value("select acad_year from acad_year where is_current=1 order by id desc limit 1");
    }

    /** Adds "sn", the 1-based row number, to each row. */
    static JSONArray numbered(JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) rows.getJSONObject(i).put("sn", String.valueOf(i + 1));
        return rows;
    }

    static int limit(Req r) {
        return r.p("limit").isEmpty() ? 1000 : Integer.parseInt(r.p("limit"));
    }

    static int offset(Req r) {
        return r.p("page").isEmpty() ? 0 : (Integer.parseInt(r.p("page")) - 1) * limit(r);
    }
}
