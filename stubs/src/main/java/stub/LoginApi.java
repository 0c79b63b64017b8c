package stub;

import static stub.StubServer.route;

import org.json.JSONObject;

/** Stand-in for the school's server: the login, answering the user's and the organisation's details. */
class LoginApi {
    static void register() {
        route("api/User/login.php", r -> {
            JSONObject u = Db.row("select u.id user_id, u.user_name, u.image_path user_image_path, u.role_id, u.role,"
                    + " o.id org_id, o.org_name, o.org_address, o.org_contact_no, o.org_email, o.org_regd_no, o.org_estd, o.org_logo"
                    + " from user u join organisation o on o.id=u.org_id where u.user_name=? and u.password_hash=sha2(?,256)",
                    r.p("user_name"), r.p("password"));
            if (u == null) return Api.fail("Invalid user name or password");
            return u.put("success", true).put("acad_year", CoreApi.currentYear());
        });
    }
}
