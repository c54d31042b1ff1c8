package util;

import java.io.Closeable;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers for the HttpURLConnection requests in net.jalvovia.HttpTask.
 */
public final class HttpHelper {

    private static final String HEX = "0123456789ABCDEF";
    /** Characters RFC 3986 allows as they are in a query, besides letters and digits. */
    private static final String QUERY_SAFE = "-._~!$&'()*+,;=:@/?";

    private HttpHelper() {
    }

    /**
     * Makes a query string (or form body) safe to send: characters a query may hold, including
     * "=", "&" and existing %XX escapes, are kept as they are, so an already encoded value is not
     * encoded twice; every other character is percent-encoded from its UTF-8 bytes. A "%" that does
     * not start an escape becomes "%25".
     */
    public static String encodeQuery(String query) {
        StringBuilder sb = new StringBuilder(query.length());
        for (int i = 0; i < query.length(); ) {
            int cp = query.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp < 128 && (Character.isLetterOrDigit(cp) || QUERY_SAFE.indexOf(cp) >= 0)) {
                sb.append((char) cp);
            } else if (cp == '%' && i + 2 < query.length() && isHex(query.charAt(i + 1)) && isHex(query.charAt(i + 2))) {
                sb.append('%');
            } else {
                for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
                }
            }
            i += len;
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * Closes each stream, reader or writer and disconnects each HttpURLConnection given. Nulls are
     * skipped and failures ignored, so it is safe in a finally block.
     */
    public static void closeQuietly(Object... items) {
        for (Object item : items) {
            try {
                if (item instanceof Closeable) {
                    ((Closeable) item).close();
                } else if (item instanceof HttpURLConnection) {
                    ((HttpURLConnection) item).disconnect();
                }
            } catch (Exception ignored) {
                // nothing to do: the resource is being released anyway
            }
        }
    }
}
