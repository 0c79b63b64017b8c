package stub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's server: its one MariaDB connection (requests are served one at a time). */
public class Db {
    private static Connection conn;

    static void open(String url, String user, String password) throws SQLException {
        conn = DriverManager.getConnection(url, user, password);
    }

    private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            //the app sends "" for an empty number: store it as null
            st.setObject(i + 1, "".equals(a) ? null : a);
        }
        return st;
    }

    /** Rows as JSON objects keyed by column label, every value a string ("" for null). */
    public static JSONArray rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            JSONArray out = new JSONArray();
            if (!st.execute()) return out;
            try (ResultSet rs = st.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    JSONObject row = new JSONObject();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        String v = rs.getString(c);
                        row.put(md.getColumnLabel(c), v == null ? "" : v);
                    }
                    out.put(row);
                }
            }
            return out;
        }
    }

    /** The first row, or null. */
    public static JSONObject row(String sql, Object... args) throws SQLException {
        JSONArray r = rows(sql, args);
        return r.isEmpty() ? null : r.getJSONObject(0);
    }

    /** The first column of the first row, or "". */
    public static String value(String sql, Object... args) throws SQLException {
        JSONObject r = row(sql, args);
        return r == null ? "" : r.getString(r.keys().next());
    }

    /** Runs an insert, update or delete; answers the generated id of an insert (or the row count). */
    public static long exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            int n = st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                if (keys.next()) return keys.getLong(1);
            }
            return n;
        }
    }

    /** Runs SQL that the app sends as it is (the generic includes/*.php paths). */
    public static boolean execute(String sql) throws SQLException {
        try (Statement st = conn.createStatement()) {
            return st.execute(sql);
        }
    }
}
