/*
 * Builds a JSON translation request, signs it and sends it with HttpURLConnection inside run,
 * which execute starts on a new thread. authorization derives the header value from the body's
 * SHA-256 hash, the request time and a chain of HMAC keys. reshape converts a successful reply
 * into the trans_result form. ResponseDelivery then carries it to the main looper together with
 * the headers and the status. Every field is final, set in the constructor and only read
 * afterwards.
 */
package translate;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import net.jalvovia.ResponseCallback;
import net.jalvovia.ResponseDelivery;

import util.HttpHelper;

/**
 * One Tencent Cloud machine translation request (TMT TextTranslate, API version 2018-03-21),
 * signed with TC3-HMAC-SHA256. execute() does the request on a new thread and hands the outcome to
 * the callback on the main thread. A reply holding Response.TargetText is passed on as
 * {"trans_result":[{"dst":TargetText}]}, the shape the translation handlers read; any other reply
 * (for example Response.Error) is passed on as it came.
 */
public final class TencentTranslateTask implements Runnable {
    public static final String ENDPOINT = "https://tmt.tencentcloudapi.com/";
    public static final String SERVICE = "tmt";
    public static final String ACTION = "TextTranslate";
    public static final String VERSION = "2018-03-21";
    public static final String REGION = "ap-guangzhou";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * query, source and target go into the JSON body. secretId appears in the Credential part of
     * the header, and secretKey only seeds the HMAC chain.
     */
    public final String query;
    public final String source;
    public final String target;
    public final String secretId;
    public final String secretKey;
    public final ResponseCallback callback;

    public TencentTranslateTask(String query, String source, String target, String secretId, String secretKey, ResponseCallback callback) {
        this.query = query;
        this.source = source;
        this.target = target;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.callback = callback;
    }

    /** Starts the request off the main thread. */
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            JSONObject payload = new JSONObject();
            payload.put("SourceText", query);
            payload.put("Source", source);
            payload.put("Target", target);
            payload.put("ProjectId", 0);
            // The body bytes are built once, and the same bytes are both hashed for the signature
            // and written out, so the two always agree.
            byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);

            URL url = new URL(ENDPOINT);
            // The value is in seconds. It feeds the signature, its date scope and the
            // X-TC-Timestamp header, so all three stay consistent.
            long timestamp = System.currentTimeMillis() / 1000;
            String authorization = authorization(url.getHost(), body, timestamp);

            conn = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts are 5 seconds each. A timeout surfaces as an exception
            // and goes to onError.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);
            conn.setRequestProperty("Authorization", authorization);
            conn.setRequestProperty("X-TC-Action", ACTION);
            conn.setRequestProperty("X-TC-Version", VERSION);
            conn.setRequestProperty("X-TC-Timestamp", String.valueOf(timestamp));
            conn.setRequestProperty("X-TC-Region", REGION);
            os = conn.getOutputStream();
            os.write(body);
            os.flush();

            int code = conn.getResponseCode();
            is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String reply = is == null ? "" : readAll(is);
            // Every status, error codes included, is delivered through ResponseDelivery, so only
            // exceptions reach onError.
            main.post(new ResponseDelivery(callback, conn.getHeaderFields(), reshape(reply), code));
        } catch (Exception e) {
            // Failures in building the JSON, signing, connecting or reading all end here and are
            // reported on the main thread.
            main.post(() -> callback.onError(e));
        } finally {
            HttpHelper.closeQuietly(os, is, conn);
        }
    }

    /**
     * Builds the Authorization header value for a POST of body to the root path of host, signing
     * the content-type and host headers.
     */
    public String authorization(String host, byte[] body, long timestamp) throws Exception {
        // The scope date is the UTC calendar day of the timestamp, whatever the device's time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date(timestamp * 1000));

        String canonicalHeaders = "content-type:" + CONTENT_TYPE + "\n" + "host:" + host + "\n";
        String signedHeaders = "content-type;host";
        // The canonical request lists the method, the path "/", an empty query string, the two
        // headers, their names and the body hash, one per line. Content-Type comes from the same
        // constant that run sends, so the signed value matches the header.
        String canonicalRequest = "POST\n/\n\n" + canonicalHeaders + "\n" + signedHeaders + "\n" + hex(sha256(body));

        String scope = date + "/" + SERVICE + "/tc3_request";
        String stringToSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));

        // The signing key is built in steps: first an HMAC of the date keyed with "TC3" plus
        // secretKey, then an HMAC of the service name, then one of "tc3_request". The final key
        // signs stringToSign.
        byte[] secretDate = hmac(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), date);
        byte[] secretService = hmac(secretDate, SERVICE);
        byte[] secretSigning = hmac(secretService, "tc3_request");
        String signature = hex(hmac(secretSigning, stringToSign));

        return "TC3-HMAC-SHA256 Credential=" + secretId + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature;
    }

    /** Turns {"Response":{"TargetText":t}} into {"trans_result":[{"dst":t}]}; other text is kept. */
    public static String reshape(String reply) {
        try {
            // A reply that is not JSON, or that has no Response object, throws here and is
            // returned unchanged.
            JSONObject response = new JSONObject(reply).getJSONObject("Response");
            if (!response.has("TargetText")) {
                return reply;
            }
            JSONObject line = new JSONObject();
            line.put("dst", response.getString("TargetText"));
            JSONObject out = new JSONObject();
            out.put("trans_result", new JSONArray().put(line));
            return out.toString();
        } catch (Exception e) {
            return reply;
        }
    }

    private static String readAll(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The body is decoded as UTF-8 only after every byte is read, so a multi-byte character
        // split across two reads still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] hmac(byte[] key, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte yields two lowercase hex digits, high nibble first. Masking with 0xF after
            // the shift drops the sign bits, so a byte of -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
