/*
 * Answers on this machine in place of the real translation services. The results show how requests
 * are handled, not how well text is translated. Each handler reads the query or body, checks it,
 * and sends the first error reply that applies; only a request that passes every check gets
 * translated. Unlike the real services, every handler here knows only zh and en and swaps glossary
 * words one at a time, so words missing from the glossary come back untranslated. Call start
 * before httpPort, or httpPort has no server to read.
 */
package translation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the five translation services the translation popup (com.milelia) calls, for runs
 * on a machine without them: 翻译1 (GET https://api.52vmy.cn/api/query/fanyi), 翻译2 (GET
 * https://v.api.aa1.cn/api/api-fanyi-yd/index.php), Baidu's general translation API (form at
 * https://fanyi-api.baidu.com/api/trans/vip/translate, signed md5(appid+q+salt+key)), Tencent
 * Cloud TMT TextTranslate (POST https://tmt.tencentcloudapi.com/, signed TC3-HMAC-SHA256) and the
 * Google translate_a/single endpoint (plain HTTP at a configured address). The four HTTPS hosts
 * share one HTTPS port, told apart by Host header and path; the Google endpoint has its own plain
 * HTTP port. Each request's shape is checked, and Baidu's and Tencent's signatures with the keys
 * given; the text is translated between English and Chinese word by word with a small glossary
 * (unknown words stay as they are); each answer has the shape of that API's reply, errors included.
 */
public final class TranslationServer {

    /** English word, Chinese word. */
    public static final String[][] GLOSSARY = {
            {"hello", "你好"}, {"world", "世界"}, {"unit", "单位"}, {"tank", "坦克"},
            {"building", "建筑"}, {"factory", "工厂"}, {"locked", "锁定"}, {"message", "消息"},
            {"text", "文本"}, {"description", "描述"}, {"attack", "攻击"}, {"speed", "速度"},
            {"upgrade", "升级"}, {"build", "建造"}, {"cost", "花费"}, {"health", "生命值"},
            {"is", "是"}, {"the", "这"}, {"light", "轻型"}, {"heavy", "重型"},
    };

    public final Map<String, String> baiduKeys;
    public final Map<String, String> tencentKeys;
    private final KeyStore keyStore;
    private final char[] password;
    private HttpsServer https;
    private HttpServer http;

    /**
     * keyStore holds the certificate (for the four HTTPS host names) and its key; baiduKeys maps
     * APPID to KEY and tencentKeys SecretId to SecretKey.
     */
    public TranslationServer(KeyStore keyStore, char[] password, Map<String, String> baiduKeys, Map<String, String> tencentKeys) {
        this.keyStore = keyStore;
        this.password = password;
        this.baiduKeys = baiduKeys;
        this.tencentKeys = tencentKeys;
    }

    /** Listens on this machine only: httpsPort (443 for the URLs as the app writes them) and httpPort (0: any free one). */
    public void start(int httpsPort, int httpPort) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handleHttps);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handleGoogle);
        http.start();
    }

    /** Port of the plain HTTP (Google) side. */
    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
    }

    private void handleHttps(HttpExchange ex) throws java.io.IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            if (host.equals("api.52vmy.cn") && path.equals("/api/query/fanyi")) {
                engine1(ex);
            } else if (host.equals("v.api.aa1.cn") && path.equals("/api/api-fanyi-yd/index.php")) {
                engine2(ex);
            } else if (host.equals("fanyi-api.baidu.com") && path.equals("/api/trans/vip/translate")) {
                baidu(ex);
            } else if (host.equals("tmt.tencentcloudapi.com") && path.equals("/")) {
                tencent(ex);
            } else {
                reply(ex, 404, "text/plain", "no such page");
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", e.toString());
        }
    }

    // 翻译1: GET ?type=json&msg=..., {"code":200,"msg":"成功","data":{"source":..,"target":..}}
    private void engine1(HttpExchange ex) throws Exception {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String msg = q.get("msg");
        if (!ex.getRequestMethod().equals("GET") || !"json".equals(q.get("type")) || msg == null || msg.isEmpty()) {
            reply(ex, 200, "application/json", new JSONObject().put("code", 201).put("msg", "参数错误").toString());
            return;
        }
        String to = detect(msg).equals("zh") ? "en" : "zh";
        JSONObject data = new JSONObject().put("source", msg).put("target", translate(msg, detect(msg), to));
        reply(ex, 200, "application/json", new JSONObject().put("code", 200).put("msg", "成功").put("data", data).toString());
    }

    // 翻译2: GET ?type=3&msg=..., {"code":1,"text":..}
    private void engine2(HttpExchange ex) throws Exception {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String msg = q.get("msg");
        if (!ex.getRequestMethod().equals("GET") || !"3".equals(q.get("type")) || msg == null || msg.isEmpty()) {
            reply(ex, 200, "application/json", new JSONObject().put("code", 0).put("msg", "msg不能为空").toString());
            return;
        }
        String to = detect(msg).equals("zh") ? "en" : "zh";
        reply(ex, 200, "application/json", new JSONObject().put("code", 1).put("text", translate(msg, detect(msg), to)).toString());
    }

    // Baidu: from, to, appid, salt, sign, q as a form body (or query); sign = md5(appid+q+salt+key)
    private void baidu(HttpExchange ex) throws Exception {
        String raw = ex.getRequestMethod().equals("POST") ? new String(body(ex), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = form(raw);
        String q = p.get("q"), from = p.get("from"), to = p.get("to"), appid = p.get("appid"), salt = p.get("salt"), sign = p.get("sign");
        if (ex.getRequestMethod().equals("POST") && (type == null || !type.startsWith("application/x-www-form-urlencoded"))) {
            baiduError(ex, "54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else if (q == null || q.isEmpty() || from == null || to == null || appid == null || salt == null || sign == null) {
            baiduError(ex, "54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else if (!baiduKeys.containsKey(appid)) {
            baiduError(ex, "52003", "UNAUTHORIZED USER");
        } else if (!md5(appid + q + salt + baiduKeys.get(appid)).equals(sign)) {
            baiduError(ex, "54001", "Invalid Sign");
        } else if (!from.equals("auto") && !isLanguage(from) || !isLanguage(to)) {
            baiduError(ex, "58001", "INVALID_TO_PARAM");
        } else {
            String src = from.equals("auto") ? detect(q) : from;
            JSONArray lines = new JSONArray();
            for (String line : q.split("\n")) {
                lines.put(new JSONObject().put("src", line).put("dst", translate(line, src, to)));
            }
            reply(ex, 200, "application/json", new JSONObject().put("from", src).put("to", to).put("trans_result", lines).toString());
        }
    }

    private void baiduError(HttpExchange ex, String code, String msg) throws Exception {
        reply(ex, 200, "application/json", new JSONObject().put("error_code", code).put("error_msg", msg).toString());
    }

    // Tencent: JSON {"SourceText","Source","Target","ProjectId"}, X-TC-* headers, TC3-HMAC-SHA256
    private void tencent(HttpExchange ex) throws Exception {
        byte[] payload = body(ex);
        com.sun.net.httpserver.Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization"), stamp = h.getFirst("X-TC-Timestamp");
        Matcher m = Pattern.compile("TC3-HMAC-SHA256 Credential=([^/]+)/(\\d{4}-\\d{2}-\\d{2})/tmt/tc3_request, SignedHeaders=([a-z;-]+), Signature=([0-9a-f]{64})").matcher(auth == null ? "" : auth);
        if (!ex.getRequestMethod().equals("POST") || stamp == null || h.getFirst("X-TC-Region") == null) {
            tencentError(ex, "MissingParameter", "The request is missing a required parameter.");
            return;
        }
        if (!"TextTranslate".equals(h.getFirst("X-TC-Action")) || !"2018-03-21".equals(h.getFirst("X-TC-Version"))) {
            tencentError(ex, "InvalidAction", "The action or version is not valid.");
            return;
        }
        if (!m.matches()) {
            tencentError(ex, "AuthFailure.InvalidAuthorization", "Authorization header is not valid.");
            return;
        }
        String secretKey = tencentKeys.get(m.group(1));
        if (secretKey == null) {
            tencentError(ex, "AuthFailure.SecretIdNotFound", "The SecretId is not found.");
            return;
        }
        long ts = Long.parseLong(stamp);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (Math.abs(System.currentTimeMillis() / 1000 - ts) > 300 || !day.format(new Date(ts * 1000)).equals(m.group(2))) {
            tencentError(ex, "AuthFailure.SignatureExpire", "The signature has expired.");
            return;
        }
        StringBuilder canonicalHeaders = new StringBuilder();
        for (String name : m.group(3).split(";")) {
            String value = h.getFirst(name);
            canonicalHeaders.append(name).append(':').append(value == null ? "" : value.trim().toLowerCase(Locale.US)).append('\n');
        }
        String canonicalRequest = "POST\n/\n\n" + canonicalHeaders + "\n" + m.group(3) + "\n" + hex(sha256(payload));
        String scope = m.group(2) + "/tmt/tc3_request";
        String toSign = "TC3-HMAC-SHA256\n" + ts + "\n" + scope + "\n" + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        byte[] k = hmac(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), m.group(2));
        k = hmac(hmac(k, "tmt"), "tc3_request");
        if (!m.group(3).contains("content-type") || !m.group(3).contains("host") || !hex(hmac(k, toSign)).equals(m.group(4))) {
            tencentError(ex, "AuthFailure.SignatureFailure", "The provided credentials could not be validated.");
            return;
        }
        JSONObject req = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        String text = req.optString("SourceText"), source = req.optString("Source"), target = req.optString("Target");
        if (text.isEmpty() || source.isEmpty() || target.isEmpty() || !req.has("ProjectId")) {
            tencentError(ex, "MissingParameter", "SourceText, Source, Target and ProjectId are required.");
        } else if (!source.equals("auto") && !isLanguage(source) || !isLanguage(target)) {
            tencentError(ex, "UnsupportedOperation.UnsupportedLanguage", "Unsupported language pair.");
        } else {
            String src = source.equals("auto") ? detect(text) : source;
            JSONObject response = new JSONObject().put("TargetText", translate(text, src, target))
                    .put("Source", src).put("Target", target).put("RequestId", UUID.randomUUID().toString());
            reply(ex, 200, "application/json", new JSONObject().put("Response", response).toString());
        }
    }

    private void tencentError(HttpExchange ex, String code, String message) throws Exception {
        JSONObject error = new JSONObject().put("Code", code).put("Message", message);
        JSONObject response = new JSONObject().put("Error", error).put("RequestId", UUID.randomUUID().toString());
        reply(ex, 200, "application/json", new JSONObject().put("Response", response).toString());
    }

    // Google: GET /translate_a/single?client=gtx&dt=t&sl=&tl=&q=, [[[dst,src,null,null,10],...],null,sl]
    private void handleGoogle(HttpExchange ex) throws java.io.IOException {
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String q = p.get("q"), sl = p.get("sl"), tl = p.get("tl");
            if (!ex.getRequestURI().getPath().equals("/translate_a/single")) {
                reply(ex, 404, "text/html", "<html><body>404. That's an error.</body></html>");
            } else if (!"gtx".equals(p.get("client")) || !"t".equals(p.get("dt")) || q == null || sl == null || tl == null
                    || !sl.equals("auto") && !isLanguage(sl) || !isLanguage(tl)) {
                reply(ex, 400, "text/html", "<html><body>400. That's an error.</body></html>");
            } else {
                String src = sl.equals("auto") ? detect(q) : sl;
                JSONArray rows = new JSONArray();
                // Rows here are one per line. Google's own reply splits text into sentences, so a
                // line holding several sentences comes back there as several rows.
                String[] lines = q.split("\n", -1);
                for (int i = 0; i < lines.length; i++) {
                    String end = i < lines.length - 1 ? "\n" : "";
                    rows.put(new JSONArray().put(translate(lines[i], src, tl) + end).put(lines[i] + end)
                            .put(JSONObject.NULL).put(JSONObject.NULL).put(10));
                }
                reply(ex, 200, "application/json", new JSONArray().put(rows).put(JSONObject.NULL).put(src).toString());
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", e.toString());
        }
    }

    /** zh when the text holds a CJK character, otherwise en. */
    public static String detect(String text) {
        // Only two answers are possible. Any text without a Han character, Cyrillic for instance,
        // counts as en here, whereas the real services detect many languages.
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
    }

    private static boolean isLanguage(String code) {
        return code.equals("zh") || code.equals("en");
    }

    /**
     * English to Chinese replaces each glossary word (any case) and drops the spaces between
     * replaced words; Chinese to English takes the longest glossary word at each place, with
     * spaces between words. Anything else stays as it is.
     */
    public static String translate(String text, String from, String to) {
        if (from.equals(to)) return text;
        StringBuilder out = new StringBuilder();
        if (from.equals("en")) {
            Matcher m = Pattern.compile("[A-Za-z]+|\\s+|[^A-Za-z\\s]+").matcher(text);
            boolean lastZh = false;
            String pendingSpace = "";
            while (m.find()) {
                String tok = m.group(), zh = lookup(tok.toLowerCase(Locale.US), 0);
                if (tok.isBlank()) {
                    pendingSpace = tok;
                    continue;
                }
                if (!(lastZh && zh != null)) out.append(pendingSpace);
                pendingSpace = "";
                out.append(zh != null ? zh : tok);
                lastZh = zh != null;
            }
            return out.append(pendingSpace).toString();
        }
        int i = 0;
        boolean lastWord = false;
        while (i < text.length()) {
            String best = null;
            for (String[] e : GLOSSARY) {
                if (text.startsWith(e[1], i) && (best == null || e[1].length() > best.length())) best = e[1];
            }
            if (best == null) {
                out.append(text.charAt(i++));
                lastWord = false;
            } else {
                if (lastWord) out.append(' ');
                out.append(lookup(best, 1));
                i += best.length();
                lastWord = true;
            }
        }
        return out.toString();
    }

    private static String lookup(String word, int from) {
        for (String[] e : GLOSSARY) {
            if (e[from].equals(word)) return e[1 - from];
        }
        return null;
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] body(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] hmac(byte[] key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
