package stub;

import static stub.Api.ok;
import static stub.StubServer.route;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's server: the paths of one area of the app (admit cards and certificates). */
class AdmitCertificateApi {
    /** The certificate's fields that the form saves and the list shows, besides id and acad_year. */
    private static final String[] CERTIFICATE = {"registration_no", "symbol_no", "student_name", "session_from", "session_to",
            "gpa", "dob_bs", "issue_date_bs", "exam_name", "exam_board", "class_name", "father_name", "state_no", "district",
            "vdc_mpc", "ward_no", "certificate_of", "sex", "adm_id"};

    static void register() {
        //admit-card settings of a year, class and exam
        route("api/admitcard/list.php", r -> ok("admitcards", Db.rows(
                "select id, start_date_bs, start_time, symbol_no_start_from from admit_card"
                        + " where acad_year=? and class_id=? and exam_id=? order by id limit ? offset ?",
                r.p("acad_year"), r.p("class_id"), r.p("exam_id"), CoreApi.limit(r), CoreApi.offset(r))));
        route("api/admitcard/create.php", r -> {
            JSONObject a = r.record("admitcards");
            Db.exec("insert into admit_card (acad_year, class_id, exam_id, start_date_bs, start_time, symbol_no_start_from) values (?,?,?,?,?,?)",
                    a.getString("acad_year"), a.getString("class_id"), a.getString("exam_id"), a.getString("start_date_bs"),
                    a.getString("start_time"), a.getString("symbol_no_start_from"));
            return ok();
        });
        route("api/admitcard/delete.php", r -> {
            Db.exec("delete from admit_card where id=?", r.record("admitcards").getString("id"));
            return ok();
        });
        route("api/admitcard/getAdmitCard.php", r -> ok("cards", cards(r, "")));
        route("api/admitcard/getAdmitCardWithRoutine.php", r -> ok("cards", cards(r, r.p("routine"))));

        route("api/examboard/list.php", r -> ok("examboards", Db.rows("select exam_board from exam_board order by id")));
        route("api/examboard/getExamBoardId.php", r -> ok("exam_board_id", Db.value("select id from exam_board where exam_board=?", r.p("exam_board"))));

        //certificates of a year; an empty registration no, symbol no or name is no filter
        route("api/certificate/list.php", r -> ok("certificates", Db.rows(
                "select id, " + String.join(", ", CERTIFICATE) + " from certificate where acad_year=? and (? is null or registration_no=?)"
                        + " and (? is null or symbol_no=?) and student_name like ? order by id desc limit ? offset ?",
                r.p("acad_year"), r.p("registration_no"), r.p("registration_no"), r.p("symbol_no"), r.p("symbol_no"),
                "%" + r.p("student_name") + "%", CoreApi.limit(r), CoreApi.offset(r))));
        route("api/certificate/create.php", r -> {
            JSONObject c = r.record("certificates");
            Db.exec("insert into certificate (acad_year, " + String.join(", ", CERTIFICATE) + ") values (?" + ", ?".repeat(CERTIFICATE.length) + ")",
                    values(c, true));
            return ok();
        });
        route("api/certificate/update.php", r -> {
            JSONObject c = r.record("certificates");
            Db.exec("update certificate set " + String.join("=?, ", CERTIFICATE) + "=? where id=?", values(c, false));
            return ok();
        });
        route("api/certificate/delete.php", r -> {
            Db.exec("delete from certificate where id=?", r.record("certificates").getString("id"));
            return ok();
        });

        //admitted students of a year (and class), for the certificate's student picker
        route("api/Admission/list.php", r -> ok("admissions", Db.rows(
                "select sa.acad_year, a.id, a.first_name, a.middle_name, a.last_name, c.class_name"
                        + " from student_acad sa join adm a on a.id=sa.adm_id join class c on c.id=sa.class_id"
                        + " where sa.acad_year=? and (? is null or sa.class_id=?) and a.first_name like ?"
                        + " order by c.id, sa.section, sa.roll_no+0, a.id",
                r.p("acad_year"), r.p("class_id"), r.p("class_id"), r.p("first_name") + "%")));
    }

    /** The certificate's fields in CERTIFICATE order, after acad_year (insert) or before id (update). */
    private static Object[] values(JSONObject c, boolean insert) {
        List<Object> v = new ArrayList<>();
        if (insert) v.add(c.optString("acad_year"));
        for (String f : CERTIFICATE) v.add(c.optString(f));
        if (!insert) v.add(c.optString("id"));
        return v.toArray();
    }

    /**
     * One admit card per student of the class, symbol numbers counted up from the setting's first number
     * (the setting of the year, class, exam, start date and time); the routine, if any, under each card.
     */
    private static String cards(Req r, String routine) throws Exception {
        String start = Db.value("select symbol_no_start_from from admit_card where acad_year=? and class_id=? and exam_id=?"
                        + " and start_date_bs<=>? and start_time<=>? order by id desc limit 1",
                r.p("acad_year"), r.p("class_id"), r.p("exam_id"), r.p("examPeriod"), r.p("startTime"));
        JSONArray students = Db.rows("select concat_ws(' ', a.first_name, nullif(a.middle_name,''), nullif(a.last_name,'')) std_name,"
                        + " c.class_name, sa.section, sa.roll_no from student_acad sa join adm a on a.id=sa.adm_id join class c on c.id=sa.class_id"
                        + " where sa.acad_year=? and sa.class_id=? order by sa.section, sa.roll_no+0, a.id",
                r.p("acad_year"), r.p("class_id"));
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            String symbolNo = start.matches("\\d+") ? String.format("%0" + start.length() + "d", Long.parseLong(start) + i) : start;
            html.append("<div style='border:1px solid #000; margin:10px; padding:5px; page-break-inside:avoid'>").append(r.p("hdr"))
                    .append("<table width='100%' style='font-size:12px'>")
                    .append("<tr><td>Name</td><td>: <b>").append(s.getString("std_name")).append("</b></td>")
                    .append("<td>Symbol No.</td><td>: <b>").append(symbolNo).append("</b></td></tr>")
                    .append("<tr><td>Class</td><td>: ").append(s.getString("class_name")).append("</td>")
                    .append("<td>Section</td><td>: ").append(s.getString("section")).append("</td></tr>")
                    .append("<tr><td>Roll No.</td><td>: ").append(s.getString("roll_no")).append("</td>")
                    .append("<td>Exam Starts</td><td>: ").append(r.p("examPeriod")).append(" ").append(r.p("startTime")).append("</td></tr>")
                    .append("</table>").append(routine)
                    .append("<table width='100%'><tr><td align='right'><br />___________<br />Principal</td></tr></table></div>");
        }
        return html.append("</body></html>").toString();
    }
}
