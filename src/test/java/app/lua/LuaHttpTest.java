/*
 * Runs a JDK HttpServer on a loopback port and drives the Lua Http client against it from scripts.
 * The server's handler records each request's method, raw query, Content-Type, X-Test header and
 * body in seen, keyed by path. It replies with a body naming the path, an X-Reply header and a
 * status chosen by path; /slow delays its reply and /moved redirects. Tests compare what the Lua
 * callbacks stored in globals with what seen recorded, polling with waitFor because results arrive
 * through callbacks.
 */
package app.lua;

import static app.lua.LuaConfigDataTest.startApp;
import static app.lua.LuaConfigDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnero.Main;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.RobolectricTestRunner;

/** The Lua Http client against a local server: requests, bodies, headers, callbacks, errors. */
@RunWith(RobolectricTestRunner.class)
public class LuaHttpTest {
    static final File DIR = new File("/storage/emulated/0/test-luaapi-http");
    /**
     * A concurrent map, because the server's handler writes it while the test thread reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private HttpServer server;
    private LuaRunner lua;
    private String url;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A missing query or header is recorded as the text null, and an empty body leaves a
            // trailing space, e.g. "GET a=1&b=%E4%B8%AD null yes ".
            seen.put(path, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Holds the reply for 1500 ms, longer than the 300 ms read timeout the failure test
            // sets.
            if (path.equals("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            if (path.equals("/moved")) {
                // Location sends a following client on to /get.
                exchange.getResponseHeaders().add("Location", "/get");
            }
            // The status is 404 for /missing, 302 for /moved and 200 for every other path.
            int code = path.equals("/missing") ? 404 : path.equals("/moved") ? 302 : 200;
            byte[] body = ("回复 " + path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // The fixed length is the UTF-8 byte count, so the declared length matches the bytes
            // written.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        lua = ((Main) startApp().getApplication()).引擎;
        DIR.mkdirs();
    }

    @After
    public void stop() {
        server.stop(0);
        // The file goes first, because File.delete removes a directory only when it is empty.
        new File(DIR, "up.txt").delete();
        DIR.delete();
    }

    /** REQ(path) starts a request table r for the local server, with caching off (no cache folder). */
    private Globals run(String script) {
        // Plain text substitution turns each REQ( into the setup statements followed by url
        // concatenated with the path, so REQ('/get') targets url .. '/get'. The local r is
        // declared again at each REQ, so several requests can share one script.
        return lua.loadGlobals(script.replace("REQ(", "local r = Http(); r.setEnableCaching(false); r.setUrl('" + url + "' .. "));
    }

    @Test
    public void getDeliversCodeBodyAndHeadersToTheCallback() throws Exception {
        Globals g = run("REQ('/get')\n"
                + "r.setParams('a=1&b=中')\n"
                + "r.putHeader('X-Test', 'yes')\n"
                + "r.call(function(code, body, headers)\n"
                + "  got = code .. ' ' .. body .. ' ' .. headers:get('x-reply'):get(0)\n"
                + "end, function(e) got = e end)\n");
        // got is set by either callback, so waiting for it covers success and failure, and the
        // assertion then tells which happened.
        waitFor(() -> !g.get("got").isnil());
        assertEquals("200 回复 /get yes", g.get("got").tojstring());
        // The query is percent-encoded as UTF-8, with 中 as %E4%B8%AD, and the GET carries no
        // Content-Type and an empty body.
        assertEquals("GET a=1&b=%E4%B8%AD null yes ", seen.get("/get"));
    }

    @Test
    public void postSendsFormJsonFileAndTypedBodies() throws Exception {
        Files.write(new File(DIR, "up.txt").toPath(), "文件内容".getBytes(StandardCharsets.UTF_8));
        // All four success callbacks bump the one counter n, so n reaching 4 means every request
        // finished. The lowercase 'post' is accepted as well.
        Globals g = run("REQ('/form') r.setMethod('POST') r.setParams('x=1 2') r.call(function() n = (n or 0) + 1 end)\n"
                + "REQ('/json') r.setMethod('post') r.setJsonParams('{\"a\":1}') r.call(function() n = (n or 0) + 1 end)\n"
                + "REQ('/file') r.setMethod('POST') r.setFileParams('" + DIR + "/up.txt') r.call(function() n = (n or 0) + 1 end)\n"
                + "REQ('/text') r.setMethod('PUT') r.setMediaType('text/plain') r.setParams('hello') r.call(function() n = (n or 0) + 1 end)\n");
        waitFor(() -> g.get("n").toint() == 4);
        // The form body puts the setParams text under a params field: "x=1 2" becomes
        // params=x%3D1%202, with = as %3D and the space as %20.
        assertEquals("POST null application/x-www-form-urlencoded null params=x%3D1%202", seen.get("/form"));
        assertEquals("POST null application/json; charset=utf-8 null {\"a\":1}", seen.get("/json"));
        // The file's bytes make up the whole body, sent under the bare multipart/form-data type.
        assertEquals("POST null multipart/form-data null 文件内容", seen.get("/file"));
        // setMediaType replaces the default type, and a UTF-8 charset is appended to it.
        assertEquals("PUT null text/plain; charset=utf-8 null hello", seen.get("/text"));
    }

    @Test
    public void failuresReachTheErrorCallback() throws Exception {
        // ok is a global function, and call('ok') passes its name instead of a function value.
        // /quiet is called with no callbacks, so only its arrival at the server is observed.
        Globals g = run("function ok(code, body) moved = body end\n"
                + "REQ('/missing') r.call(function() missing = 'ok' end, function(e) missing = e end)\n"
                + "REQ('/slow') r.setReadTime(300) r.call(function() slow = 'ok' end, function(e) slow = e end)\n"
                + "REQ('/moved') r.setFollowRedirects(false) r.call(function() kept = 'ok' end, function(e) kept = e end)\n"
                + "REQ('/moved') r.call('ok')\n"
                + "REQ('/quiet') r.call()\n");
        // Waits for all five outcomes together.
        waitFor(() -> !g.get("missing").isnil() && !g.get("slow").isnil() && !g.get("kept").isnil()
                && !g.get("moved").isnil() && seen.containsKey("/quiet"));
        // The message argument prints the actual text if the prefix check fails.
        assertTrue(g.get("missing").tojstring(), g.get("missing").tojstring().startsWith("Unexpected code Response{"));
        assertTrue(g.get("missing").tojstring().contains("code=404"));
        // okio's timeout or the socket's, whichever fires first
        assertTrue(g.get("slow").tojstring(), g.get("slow").tojstring().matches("timeout|Read timed out"));
        // With redirects off, the 302 itself is an unexpected code and reaches the error callback.
        assertTrue(g.get("kept").tojstring().contains("code=302"));
        // With redirects left on, /moved follows Location to /get, so the body names /get.
        assertEquals("回复 /get", g.get("moved").tojstring());
    }

    /** A failed status closes its response: the connection the server still writes to goes away. */
    @Test
    public void failedStatusClosesTheResponse() throws Exception {
        // The JDK server routes a request to its longest matching context, so /open reaches this
        // handler rather than the one for /.
        server.createContext("/open", exchange -> {
            // A length of 0 means chunked, and the loop streams 50 KB over about five seconds.
            exchange.sendResponseHeaders(500, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 50; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // Writing fails once the client has closed the connection, and this entry is what
                // the test waits for.
                seen.put("/open", "closed");
            }
        });
        run("REQ('/open') r.call(function() end)\n");
        waitFor(() -> seen.containsKey("/open"));
    }
}
