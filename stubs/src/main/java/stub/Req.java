package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's server: the form parameters of one request. */
public class Req {
    public final String path;
    private final Map<String, String> params = new HashMap<>();

    Req(String path, String query, String body) {
        this.path = path;
        parse(query);
        parse(body);
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(k, v);
        }
    }

    /** A parameter, "" when absent. */
    public String p(String name) {
        return params.getOrDefault(name, "");
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A parameter that holds a JSON object (the app's "JSON param"). */
    public JSONObject json(String name) {
        return new JSONObject(p(name));
    }

    public JSONArray jsonArray(String name) {
        return new JSONArray(p(name));
    }

    /**
     * The record's fields, whether sent as one JSON param (create) or as plain
     * form fields (update): the app sends both shapes from the same screen.
     */
    public JSONObject record(String jsonParam) {
        if (has(jsonParam)) return json(jsonParam);
        return new JSONObject(params);
    }
}
