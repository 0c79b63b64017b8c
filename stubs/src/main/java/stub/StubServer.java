package stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the school's PHP/MySQL server, which can't be had here: answers each path
 * that the app calls, doing the work on MariaDB. Static files are served from stubs/files
 * and from the upload folder.
 * Usage: java stub.StubServer PORT JDBC_URL USER PASSWORD FILES_DIR UPLOAD_DIR
 */
public class StubServer {
    static final Map<String, Api> routes = new HashMap<>();
    static Path files, uploads;

    static void route(String path, Api api) {
        if (routes.put(path, api) != null) throw new IllegalStateException("two handlers for " + path);
    }

    public static void main(String[] a) throws Exception {
        int port = Integer.parseInt(a[0]);
        Db.open(a[1], a[2], a[3]);
        files = Path.of(a[4]);
        uploads = Path.of(a[5]);
        Files.createDirectories(uploads);

        CoreApi.register();
        AdminApi.register();
        ExamSetupApi.register();
        ResultApi.register();
        AdmitCertificateApi.register();
        BillingApi.register();
        StudentApi.register();
        PeopleApi.register();
        LoginApi.register();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
        System.out.println("stub server on port " + port);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        Api api = routes.get(path);
        if (api != null) {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Object answer;
            try {
                answer = api.handle(new Req(path, ex.getRequestURI().getRawQuery(), body));
            } catch (Exception e) {
                e.printStackTrace();
                answer = Api.fail(String.valueOf(e.getMessage()));
            }
            out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        } else {
            Path f = uploads.resolve(path).normalize();
            if (!f.startsWith(uploads) || !Files.isRegularFile(f)) f = files.resolve(path).normalize();
            if ((f.startsWith(uploads) || f.startsWith(files)) && Files.isRegularFile(f)) {
                out = Files.readAllBytes(f);
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                status = 404;
                out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
