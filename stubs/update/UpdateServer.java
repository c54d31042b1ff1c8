package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's update server, which the asset update.lua asks for the latest version
 * (GET http://update.galnero.net/latest.json), for runs on a machine without it. It answers that
 * page with the version document whoever starts it gives (JSON: versionCode, versionName, notes,
 * url); any other page is 404 and any other method 405.
 */
public final class UpdateServer {
    public final String document;
    private HttpServer http;

    public UpdateServer(String document) {
        this.document = document;
    }

    /** Listens on this machine only: port 80 for the address as update.lua writes it. */
    public void start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        int code = !ex.getRequestURI().getPath().equals("/latest.json") ? 404
                : !ex.getRequestMethod().equals("GET") ? 405 : 200;
        byte[] body = (code == 200 ? document : "").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, code == 200 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
