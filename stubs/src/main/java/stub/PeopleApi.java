package stub;

import static stub.Api.ok;
import static stub.StubServer.route;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

/** Stand-in for the school's server: staff, notices, homework and transport. */
class PeopleApi {
    static void register() {
        //staff
        route("api/Staff/search.php", r -> ok("staffs", Db.rows(
                "select s.id, s.staff_name staffName, s.address, s.mobile_no mobileNo, s.email, s.designation_id designationId,"
                        + " ifnull(d.designation,'') designation, s.status, s.image_path from staff s left join designation d on d.id=s.designation_id"
                        + " where (ifnull(?,'')='' or s.designation_id=?) and (ifnull(?,'')='' or s.status=?) and s.staff_name like ? and s.address like ?"
                        + " order by s.staff_name limit ? offset ?",
                r.p("designationId"), r.p("designationId"), r.p("status"), r.p("status"), "%" + r.p("staffName") + "%",
                "%" + r.p("address") + "%", r.p("limit").isEmpty() ? 1000 : Integer.parseInt(r.p("limit")),
                r.p("start").isEmpty() ? 0 : Integer.parseInt(r.p("start")))));
        route("api/Staff/list.php", r -> ok("staffs", Db.rows("select id, staff_name staffName from staff where status=1 order by staff_name")));
        route("api/Staff/getStaffId.php", r -> ok("staff_id", Db.value("select id from staff where staff_name=?", r.p("staff_name"))));
        String[] staff = {"staff_name=staffName", "address", "mobile_no=mobileNo", "email", "designation_id=designationId", "status"};
        route("api/Staff/create.php", r -> save(r.json("staffs"), "staff", staff));
        route("api/Staff/update.php", r -> save(r.json("staffs"), "staff", staff));
        route("api/Staff/delete.php", r -> {
            Db.exec("delete from staff where id=?", r.json("staffs").getString("id"));
            return ok();
        });
        route("api/Staff/upload.php", r -> upload(r, "staff", "staff"));
        route("api/Designation/getDesignationId.php", r -> ok("id", Db.value("select id from designation where designation=?", r.p("designation"))));

        //notices, to an audience
        route("api/notice/Noticeto.php", r -> ok("noticeto", Db.rows("select id, notice_to from notice_to order by id")));
        route("api/notice/getNoticeToId.php", r -> ok("id", Db.value("select id from notice_to where notice_to=?", r.p("notice_to"))));
        route("api/notice/list.php", r -> ok("notices", Db.rows(
                "select n.id, n.acad_year, n.notice_no, n.notice_to, ifnull(t.notice_to,'') notice_to_name, n.subject, n.description,"
                        + " n.notice_date_bs, n.status from notice n left join notice_to t on t.id=n.notice_to"
                        + " where (ifnull(?,'')='' or n.acad_year=?) and (ifnull(?,'')='' or n.notice_no=?) and (ifnull(?,'')='' or n.notice_date_bs=?) and n.subject like ?"
                        + " and n.description like ? and (ifnull(?,'')='' or n.notice_to=?) order by n.notice_date_bs desc, n.id desc",
                r.p("acad_year"), r.p("acad_year"), r.p("notice_no"), r.p("notice_no"), r.p("notice_date_bs"), r.p("notice_date_bs"),
                "%" + r.p("subject") + "%", "%" + r.p("notice") + "%", r.p("notice_to"), r.p("notice_to"))));
        String[] notice = {"acad_year", "notice_to", "subject", "description", "notice_date_bs", "status"};
        route("api/notice/create.php", r -> save(r.json("notices"), "notice", notice));
        route("api/notice/update.php", r -> save(r.json("notices"), "notice", notice));
        route("api/notice/delete.php", r -> {
            Db.exec("delete from notice where id=?", r.json("notices").getString("id"));
            return ok();
        });

        //homework of a day, with its class, subject and teacher
        route("api/homework/homeworklist.php", r -> ok("homeworks", Db.rows(
                "select h.id, h.acad_year, h.date_bs, h.date_ad, h.class_id, ifnull(c.class_name,'') class_name, h.section, h.subject_id,"
                        + " ifnull(s.subject_name,'') subject_name, h.teacher_id, ifnull(t.staff_name,'') teacher_name, h.chapter_name,"
                        + " h.sub_title_name, h.question, h.image_path, h.status from homework h left join class c on c.id=h.class_id"
                        + " left join subject s on s.id=h.subject_id left join staff t on t.id=h.teacher_id"
                        + " where h.acad_year=? and (ifnull(?,'')='' or h.date_bs=?) and (ifnull(?,'')='' or h.teacher_id=?) and (ifnull(?,'')='' or h.class_id=?) order by h.id",
                r.p("acad_year"), r.p("date_bs"), r.p("date_bs"), r.p("teacher_id"), r.p("teacher_id"), r.p("class_id"), r.p("class_id"))));
        String[] homework = {"acad_year", "date_bs", "class_id", "subject_id", "teacher_id", "chapter_name", "sub_title_name", "question", "status"};
        route("api/homework/create.php", r -> save(r.json("homeworks"), "homework", homework));
        route("api/homework/update.php", r -> save(r.json("homeworks"), "homework", homework));
        route("api/homework/delete.php", r -> {
            String id = r.json("homeworks").getString("id");
            Db.exec("delete from homework where id=?", id);
            Files.deleteIfExists(StubServer.uploads.resolve("uploads/homework/" + id + ".jpg"));
            return ok();
        });
        route("api/homework/upload.php", r -> upload(r, "homework", "homework"));

        //buses and their stops (saved by the app's own SQL through includes/runQuery.php)
        route("api/Bus/list.php", r -> ok("bus", Db.rows("select id, bus_name from bus where bus_name like ? order by id",
                "%" + r.p("bus_name") + "%")));
        route("api/Bus/delete.php", r -> {
            String id = r.json("bus").getString("id");
            Db.exec("delete from bus_stop where bus_id=?", id);
            Db.exec("delete from bus where id=?", id);
            return ok();
        });
        route("api/BusStop/list.php", r -> ok("busstops", Db.rows(
                "select id, bus_id, stop_name, rate from bus_stop where bus_id=? and stop_name like ? order by id",
                r.p("bus_id"), "%" + r.p("stop_name") + "%")));
        route("api/BusStop/delete.php", r -> {
            Db.exec("delete from bus_stop where id=?", r.json("busstops").getString("id"));
            return ok();
        });
    }

    /** Inserts the record into table (its "id" empty) or updates that row; columns are "column" or "column=key of the record". */
    private static Object save(JSONObject record, String table, String... columns) throws Exception {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String c : columns) {
            String[] ck = c.split("=");
            names.add(ck[0]);
            values.add(record.getString(ck[ck.length - 1]));
        }
        String id = record.optString("id");
        if (id.isEmpty()) {
            Db.exec("insert into " + table + " (" + String.join(", ", names) + ") values (" + "?,".repeat(names.size() - 1) + "?)", values.toArray());
        } else {
            values.add(id);
            Db.exec("update " + table + " set " + String.join("=?, ", names) + "=? where id=?", values.toArray());
        }
        return ok();
    }

    /** Stores the base64 image of a record as uploads/FOLDER/ID.jpg and keeps that path in TABLE.image_path. */
    private static Object upload(Req r, String folder, String table) throws Exception {
        String path = "uploads/" + folder + "/" + Integer.parseInt(r.p("id")) + ".jpg";
        Path file = StubServer.uploads.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, Base64.getMimeDecoder().decode(r.p("image")));
        Db.exec("update " + table + " set image_path=? where id=?", path, r.p("id"));
        return ok("image_path", path);
    }
}
