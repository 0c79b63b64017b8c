package stub;

import static stub.Api.ok;
import static stub.CoreApi.limit;
import static stub.CoreApi.numbered;
import static stub.CoreApi.offset;
import static stub.StubServer.route;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's server: the paths of one area of the app (admin setup). */
class AdminApi {
    static void register() {
        //app settings: create sends one JSON param, update plain fields
        route("api/appsetting/list.php", r -> ok("appsettings", Db.rows(
                "select id, setting_name, value_txt from app_setting order by id limit ? offset ?", limit(r), offset(r))));
        route("api/appsetting/create.php", r -> {
            JSONObject s = r.record("appsettings");
            Db.exec("insert into app_setting (setting_name, value_txt) values (?,?)", s.getString("setting_name"), s.getString("value_txt"));
            return ok();
        });
        route("api/appsetting/update.php", r -> {
            JSONObject s = r.record("appsettings");
            Db.exec("update app_setting set setting_name=?, value_txt=? where id=?", s.getString("setting_name"), s.getString("value_txt"), s.getString("id"));
            return ok();
        });
        route("api/appsetting/delete.php", r -> {
            Db.exec("delete from app_setting where id=?", r.json("appsettings").getString("id"));
            return ok();
        });

        route("api/Designation/create.php", r -> {
            JSONObject d = r.json("designations");
            Db.exec("insert into designation (designation, status) values (?,?)", d.getString("designation"), d.getString("status"));
            return ok();
        });
        route("api/Designation/update.php", r -> {
            JSONObject d = r.json("designations");
            Db.exec("update designation set designation=?, status=? where id=?", d.getString("designation"), d.getString("status"), d.getString("id"));
            return ok();
        });
        route("api/Designation/delete.php", r -> {
            Db.exec("delete from designation where id=?", r.json("designations").getString("id"));
            return ok();
        });

        route("api/FeeHead/feetypelist.php", r -> ok("feetypes", Db.rows("select fee_type from fee_type order by id")));
        route("api/FeeHead/getFeeTypeId.php", r -> ok("fee_type_id", Db.value("select id from fee_type where fee_type=?", r.p("fee_type"))));
        //billable is the id of a billable option (0 = none)
        route("api/FeeHead/list.php", r -> ok("feeheads", numbered(Db.rows(
                "select h.id, h.fee_head, h.alias_name, ifnull(t.fee_type,'') fee_type, h.billable, h.is_taxable"
                        + " from fee_head h left join fee_type t on t.id=h.fee_type_id where h.fee_type_id=? order by h.id limit ? offset ?",
                r.p("fee_type_id"), limit(r), offset(r)))));
        route("api/FeeHead/create.php", r -> {
            JSONObject h = r.json("feeheads");
            Db.exec("insert into fee_head (fee_head, alias_name, fee_type_id, billable, is_taxable) values (?,?,?,?,?)",
                    h.getString("fee_head"), h.getString("alias_name"), h.getString("fee_type_id"), billable(h), h.getString("is_taxable"));
            return ok();
        });
        route("api/FeeHead/update.php", r -> {
            JSONObject h = r.json("feeheads");
            Db.exec("update fee_head set fee_head=?, alias_name=?, fee_type_id=?, billable=?, is_taxable=? where id=?",
                    h.getString("fee_head"), h.getString("alias_name"), h.getString("fee_type_id"), billable(h), h.getString("is_taxable"), h.getString("id"));
            return ok();
        });
        route("api/FeeHead/delete.php", r -> {
            Db.exec("delete from fee_head where id=?", r.json("feeheads").getString("id"));
            return ok();
        });
        route("api/FeeHead/feelist.php", r -> ok("feelist", Db.rows("select fee_head from fee_head order by id")));
        route("api/FeeHead/getFeeListId.php", r -> ok("fee_head_id", Db.value("select id from fee_head where fee_head=?", r.p("fee_head"))));

        route("api/billable/list.php", r -> ok("billable", Db.rows("select billable from billable order by id")));
        route("api/billable/getBillableId.php", r -> ok("billable_id", Db.value("select id from billable where billable=?", r.p("billable"))));

        //rates of a year and class; the app sends faculty_id "" when listing and "0" when saving: both are 0
        route("api/FeeRate/list.php", r -> ok("feerates", numbered(Db.rows(
                "select f.id, f.acad_year, f.class_id, ifnull(c.class_name,'') class_name, f.fee_id, ifnull(h.fee_head,'') fee_head, f.rate"
                        + " from fee_rate f left join class c on c.id=f.class_id left join fee_head h on h.id=f.fee_id"
                        + " where f.acad_year=? and f.class_id=? and f.faculty_id=? order by f.id",
                r.p("acad_year"), r.p("class_id"), faculty(r)))));
        route("api/FeeRate/update.php", r -> {
            Db.exec("update fee_rate set acad_year=?, class_id=?, fee_id=?, rate=? where id=?",
                    r.p("acad_year"), r.p("class_id"), r.p("fee_id"), r.p("rate"), r.p("id"));
            return ok();
        });
        route("api/FeeRate/delete.php", r -> {
            Db.exec("delete from fee_rate where id=?", r.json("feerates").getString("id"));
            return ok();
        });
        route("api/FeeRate/createMultiFeeRate.php", r -> {
            JSONArray fees = r.jsonArray("fee_data");
            for (int i = 0; i < fees.length(); i++) {
                JSONObject f = fees.getJSONObject(i);
                Db.exec("insert into fee_rate (acad_year, class_id, faculty_id, fee_id, rate) values (?,?,?,?,?)",
                        r.p("acad_year"), r.p("class_id"), faculty(r), f.getString("fee_id"), f.getString("rate"));
            }
            return ok();
        });
    }

    /** The blank billable choice may come as "" before the app sets "0". */
    private static String billable(JSONObject h) {
        return h.optString("billable").isEmpty() ? "0" : h.getString("billable");
    }

    private static String faculty(Req r) {
        return r.p("faculty_id").isEmpty() ? "0" : r.p("faculty_id");
    }
}
