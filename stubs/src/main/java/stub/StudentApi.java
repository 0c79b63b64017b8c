package stub;

import static stub.Api.ok;
import static stub.StubServer.route;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's server: the paths of one area of the app (students, admission, accounts). */
class StudentApi {
    /** The adm fields that the admission form sends. */
    private static final String[] ADM_FIELDS = {"first_name", "middle_name", "last_name", "dob_bs", "gender", "cur_class_id",
            "section", "roll_no", "student_category_id", "student_status_id", "f_name", "address_permanent", "district",
            "vdc_mpc", "ward_no", "use_hostel", "dayboarders", "use_transportation", "bus_id", "bus_stop_id"};

    static void register() {
        //students (adm joined to its class, status, category, bus, stop and state); "" = no filter
        route("api/adm/list.php", r -> ok("adms", Db.rows(
                "select a.id, a.first_name, a.middle_name, a.last_name, a.dob_bs, a.dob_ad, a.phone_no, a.email, a.student_status_id,"
                        + " ss.status, a.f_name, a.m_name, a.g_name, a.cur_class_id, c.class_name, a.section, a.roll_no, a.use_hostel,"
                        + " a.dayboarders, a.use_transportation, a.bus_id, b.bus_name bus, a.bus_stop_id, bs.stop_name bus_stop, a.state_id,"
                        + " st.state_name, a.district, a.vdc_mpc, a.ward_no, a.photo_url, a.gender, a.student_category_id, sc.category_name"
                        + " from adm a left join class c on c.id=a.cur_class_id left join student_status ss on ss.id=a.student_status_id"
                        + " left join student_category sc on sc.id=a.student_category_id left join bus b on b.id=a.bus_id"
                        + " left join bus_stop bs on bs.id=a.bus_stop_id left join state st on st.id=a.state_id"
                        + " where " + opt("a.acad_year=?") + " and " + opt("a.first_name like concat(?,'%')")
                        + " and " + opt("a.middle_name like concat(?,'%')") + " and " + opt("a.last_name like concat(?,'%')")
                        + " and " + opt("a.gender=?") + " and " + opt("a.cur_class_id=?") + " and " + opt("a.section=?")
                        + " and " + opt("a.address_permanent like concat('%',?,'%')") + " and " + opt("a.phone_no like concat(?,'%')")
                        + " and " + opt("a.account_type_id=?") + " and " + opt("a.student_category_id=?") + " and " + opt("a.student_status_id=?")
                        + " order by a.cur_class_id, a.section, a.roll_no+0, a.id limit ? offset ?",
                filters(r, "acad_year", "first_name", "middle_name", "last_name", "gender", "class_id", "section", "address_permanent",
                        "phone_no", "account_type_id", "student_category_id", "student_status_id"))));

        //a new student: the adm record and the student's class of the year
        route("api/adm/createstudent.php", r -> {
            JSONObject a = r.record("adms");
            long id = Db.exec("insert into adm (" + String.join(", ", ADM_FIELDS) + ", acad_year, account_type_id) values ("
                    + "?, ".repeat(ADM_FIELDS.length) + "?, 1)", admValues(a, a.optString("acad_year")));
            Db.exec("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (?,?,?,?,?)",
                    id, a.optString("acad_year"), a.optString("cur_class_id"), a.optString("section"), a.optString("roll_no"));
            return ok("id", String.valueOf(id));
        });
        route("api/adm/updatestudent.php", r -> {
            JSONObject a = r.record("adms");
            String id = a.getString("id");
            Db.exec("update adm set " + String.join("=?, ", ADM_FIELDS) + "=? where id=?", admValues(a, id));
            String year = a.optString("acad_year");
            if (Db.exec("update student_acad set class_id=?, section=?, roll_no=? where adm_id=? and acad_year=?",
                    a.optString("cur_class_id"), a.optString("section"), a.optString("roll_no"), id, year) == 0) {
                Db.exec("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (?,?,?,?,?)",
                        id, year, a.optString("cur_class_id"), a.optString("section"), a.optString("roll_no"));
            }
            return ok();
        });
        route("api/adm/deletestudent.php", r -> {
            String id = r.record("adms").getString("id");
            Db.exec("delete from student_acad where adm_id=?", id);
            Db.exec("delete from adm where id=?", id);
            return ok();
        });
        //the photo comes as base64 text; it is stored where the list loads it from (Server + photo_url)
        route("api/adm/uploadphoto.php", r -> {
            String photoUrl = "uploads/adm/" + Integer.parseInt(r.p("id")) + ".jpg";
            Path file = StubServer.uploads.resolve(photoUrl);
            Files.createDirectories(file.getParent());
            Files.write(file, Base64.getMimeDecoder().decode(r.p("image")));
            Db.exec("update adm set photo_url=? where id=?", photoUrl, r.p("id"));
            return ok("photo_url", photoUrl);
        });

        //the student's balance: debits less credits of the lines on the student's account
        route("api/adm/getDues.php", r -> ok("dues", Db.value(
                "select cast(ifnull(sum(ifnull(debit,0)-ifnull(credit,0)),0) as decimal(12,2)) from bill_detail where ac_no=?", r.p("adm_id"))));

        //the account's lines between two dates, with the running balance
        route("api/Collection/stddues.php", r -> {
            JSONArray lines = Db.rows("select bd.bill_date_bs, ifnull(b.bill_no,'') bill_no, bd.narration, bd.debit, bd.credit"
                    + " from bill_detail bd left join bill b on b.id=bd.bill_id"
                    + " where bd.ac_no=? and bd.bill_date_ad between ? and ? order by bd.bill_date_ad, bd.id",
                    r.p("acc_id"), r.p("start_date_ad"), r.p("end_date_ad"));
            //the balance brought forward: the account's lines before the start date
            BigDecimal bal = amount(Db.value("select ifnull(sum(ifnull(debit,0)-ifnull(credit,0)),0) from bill_detail"
                    + " where ac_no=? and bill_date_ad < ?", r.p("acc_id"), r.p("start_date_ad")));
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                bal = bal.add(amount(line.getString("debit"))).subtract(amount(line.getString("credit")));
                line.put("bal", bal.toPlainString());
            }
            return new JSONObject().put("response", lines);
        });

        //the student's e-school login
        route("api/eschool/registerstudentac.php", r -> {
            Db.exec("insert into eschool_account (adm_id, password) values (?,?) on duplicate key update password=values(password)",
                    r.p("adm_id"), r.p("pass"));
            return ok();
        });

        route("api/ResultProcess/examMarks.php", StudentApi::examMarks);
    }

    /** One student's marks of an exam: the exam's subjects (exam_schedule) with the marks entered (mark_entry). */
    private static Object examMarks(Req r) throws Exception {
        JSONArray subjects = Db.rows("select s.subject_name, es.full_mark, es.pass_mark, me.obt_mark from exam_schedule es"
                        + " join subject s on s.id=es.subject_id left join mark_entry me on me.acad_year=es.acad_year"
                        + " and me.class_id=es.class_id and me.exam_id=es.exam_id and me.subject_id=es.subject_id and me.adm_id=?"
                        + " where es.acad_year=? and es.class_id=? and es.exam_id=? order by es.id",
                r.p("adm_id"), r.p("acad_year"), r.p("class_id"), r.p("exam_id"));
        JSONArray rows = new JSONArray();
        BigDecimal fm = BigDecimal.ZERO, pm = BigDecimal.ZERO, obtained = BigDecimal.ZERO;
        boolean passed = true;
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject s = subjects.getJSONObject(i);
            String mark = s.getString("obt_mark");
            //-1 = absent, -2 = "E", none = not entered: no marks
            BigDecimal obt = mark.isEmpty() || amount(mark).signum() < 0 ? BigDecimal.ZERO : amount(mark);
            String th = mark.isEmpty() ? "" : mark.startsWith("-1") ? "A" : mark.startsWith("-2") ? "E" : num(obt);
            passed &= !mark.isEmpty() && obt.compareTo(amount(s.getString("pass_mark"))) >= 0;
            fm = fm.add(amount(s.getString("full_mark")));
            pm = pm.add(amount(s.getString("pass_mark")));
            obtained = obtained.add(obt);
            rows.put(new JSONObject().put("sn", String.valueOf(i + 1)).put("subject_name", s.getString("subject_name"))
                    .put("full_mark", num(amount(s.getString("full_mark")))).put("pass_mark", num(amount(s.getString("pass_mark"))))
                    .put("th", th).put("pr", "").put("total", num(obt)));
        }
        passed &= rows.length() > 0;
        BigDecimal per = fm.signum() == 0 ? BigDecimal.ZERO
                : obtained.multiply(BigDecimal.valueOf(100)).divide(fm, 2, RoundingMode.HALF_UP);
        String division = !passed ? "" : per.doubleValue() >= 80 ? "Distinction" : per.doubleValue() >= 60 ? "First Division"
                : per.doubleValue() >= 45 ? "Second Division" : "Third Division";
        return ok("reportContent", rows, "totalfm", num(fm), "totalpm", num(pm), "totalth", num(obtained), "totalpr", "",
                "totaltotal", num(obtained), "per", per.toPlainString(), "result", passed ? "Pass" : "Fail",
                "division", division);
    }

    /** A filter clause that holds only when its parameter is given ("" comes to SQL as null). */
    private static String opt(String clause) {
        return "(ifnull(?,'')='' or " + clause + ")";
    }

    /** Each named parameter twice (for its opt clause), then the page's limit and offset. */
    private static Object[] filters(Req r, String... names) {
        List<Object> args = new ArrayList<>();
        for (String n : names) {
            args.add(r.p(n));
            args.add(r.p(n));
        }
        args.add(CoreApi.limit(r));
        args.add(CoreApi.offset(r));
        return args.toArray();
    }

    private static Object[] admValues(JSONObject a, Object last) {
        Object[] values = new Object[ADM_FIELDS.length + 1];
        for (int i = 0; i < ADM_FIELDS.length; i++) values[i] = a.optString(ADM_FIELDS[i]);
        values[ADM_FIELDS.length] = last;
        return values;
    }

    private static BigDecimal amount(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** A mark or amount without trailing zeros: 75.00 -> "75", 45.50 -> "45.5". */
    private static String num(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }
}
