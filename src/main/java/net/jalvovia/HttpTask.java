/*
 * Runs one blocking request with HttpURLConnection off the main thread and reports back through a
 * Handler on the Activity's main looper. Kind 0 puts the encoded body into the query string and
 * sends a GET. Any other kind, which is what HttpClient.send uses, writes the encoded body as the
 * request body. Both branches read the response as UTF-8 text, post a ResponseDelivery on success
 * or a CallbackTask carrying the exception message on failure, and release their resources in
 * finally.
 */
package net.jalvovia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.CallbackTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.HttpHelper;

public final class HttpTask implements Runnable {
    public final int kind;
    public final RequestData request;
    public final ResponseCallback callback;
    public final Context context;

    /**
     * The Activity is kept only as a Context whose main looper receives the posted results.
     */
    public HttpTask(RequestData request, ResponseCallback callback, Activity activity, int kind) 
    {
        this.kind= kind;
        this.request= request;
        this.callback= callback;
        this.context= activity;
    }

    @Override
    public void run() 
    {
        // Shared by both branches, and it stays empty when the response has no lines.
        String result= "";
        switch (kind) 
        {
            case 0:
            {
                URL url;
                HttpURLConnection conn= null;
                BufferedReader reader= null;
                InputStream is= null;
                try 
                {
                    // A non-empty body is encoded and appended after "?", or after "&" when the URL
                    // already has a query; an empty body leaves the URL unchanged.
                    String query= !request.body.isEmpty() ? (request.url.contains("?") ? "&" : "?") + HttpHelper.encodeQuery(request.body) : "";
                    url= new URL(request.url + query);
                    conn= (HttpURLConnection) (request.proxy == null ? url.openConnection() : url.openConnection(request.proxy));
                    // Both timeouts are fixed at 5000 ms and are not taken from RequestData.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(true);
                    conn.setInstanceFollowRedirects(true);

                    // 设置请求头
                    HashMap headers = request.headers;
                    // Headers must be set before the connection opens, since HttpURLConnection
                    // throws IllegalStateException for request properties set after connecting.
                    // Each value is cast to String.
                    if (headers != null) {
                        for (String key : (Set<String>) headers.keySet()) {
                            conn.setRequestProperty(key, (String) headers.get(key));
                        }
                    }

                    conn.connect();
                    Map<String, List<String>> responseHeaders = conn.getHeaderFields();
                    // For a status of 400 or more, getInputStream below throws, so error statuses
                    // end in the catch block and reach the callback as a CallbackTask message, not
                    // a ResponseDelivery.
                    int statusCode= conn.getResponseCode();
                    is= conn.getInputStream();
                    reader= new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) 
                    {
                        // Every line gains a trailing \n. For example, "a\r\nb" is delivered as
                        // "a\nb\n", and a body without a final newline gains one.
                        result += line + "\n";
                    }
                    if (callback != null) 
                    {
                        // Posting to the main looper means the callback never runs on this worker
                        // thread.
                        new Handler(context.getMainLooper()).post(new ResponseDelivery(callback, responseHeaders, result, statusCode));
                    }
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                    if (callback != null) 
                    {
                        // Failures in URL building, connecting and reading all land here. With a
                        // null callback the failure is only printed.
                        new Handler(context.getMainLooper()).post(new CallbackTask(callback, 2, "请求出现异常: " + e.getMessage()));
                    }
                } 
                finally 
                {
                    // Runs on success and on failure alike.
                    HttpHelper.closeQuietly(reader, is, conn);
                }
                break;
            }
            default:
            {
                HttpURLConnection conn= null;
                OutputStreamWriter writer= null;
                BufferedReader reader= null;
                InputStream is= null;
                try 
                {
                    URL url= new URL(request.url);
                    conn= (HttpURLConnection) (request.proxy == null ? url.openConnection() : url.openConnection(request.proxy));
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(true);
                    conn.setInstanceFollowRedirects(true);

                    // 设置请求头
                    HashMap headers = request.headers;
                    if (headers != null) {
                        for (String key : (Set<String>) headers.keySet()) {
                            conn.setRequestProperty(key, (String) headers.get(key));
                        }
                    }

                    // 写入请求体
                    String body= request.body;
                    // A null or empty body writes nothing. Output must be enabled before
                    // getOutputStream is called.
                    if (body != null && !body.isEmpty()) 
                    {
                        conn.setDoOutput(true);
                        writer= new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
                        writer.write(HttpHelper.encodeQuery(request.body));
                        writer.flush();
                    }

                    // There is no explicit connect in this branch: the body was written first, and
                    // getHeaderFields completes the exchange and waits for the response.
                    Map<String, List<String>> responseHeaders = conn.getHeaderFields();
                    int statusCode= conn.getResponseCode();
                    is= conn.getInputStream();
                    reader= new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) 
                    {
                        result += line + "\n";
                    }
                    if (callback != null) 
                    {
                        new Handler(context.getMainLooper()).post(new ResponseDelivery(callback, responseHeaders, result, statusCode));
                    }
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                    if (callback != null) 
                    {
                        new Handler(context.getMainLooper()).post(new CallbackTask(callback, 2, "请求出现异常: " + e.getMessage()));
                    }
                } 
                finally 
                {
                    // Also closes the writer, which kind 0 never opens.
                    HttpHelper.closeQuietly(reader, writer, is, conn);
                }
                break;
            }
        }
    }
}
