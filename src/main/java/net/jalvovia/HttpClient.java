/*
 * Sends HTTP requests in two ways: the static send runs a blocking HttpURLConnection task on a new
 * thread, while execute turns the RequestConfig into an OkHttp client and request and submits a
 * DeferredAction to the shared single-thread executor, which enqueues the call. The config is read
 * only while execute builds the request, and nothing goes out until the executor runs the task.
 */
package net.jalvovia;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求客户端
 */
public final class HttpClient { 
    public final RequestConfig config;
    /**
     * Shared by every HttpClient and by ResponseTask, which reads successful bodies on it, so
     * these jobs run one at a time in submission order.
     */
    public static final ExecutorService executor= Executors.newSingleThreadExecutor();
    /** Largest size in bytes the response cache may take on disk. */
    public static final long CACHE_MAX_SIZE= 10L * 1024 * 1024;

    public HttpClient(RequestConfig config) 
    {
        this.config= config;
    }

    /**
     * Sends one request with HttpURLConnection on a new thread (HttpTask kind 1): a non-empty body
     * is written as the request body, which makes it a POST, and an empty body makes a GET. The
     * callback runs on the main thread; context must be an Activity.
     */
    public static void send(Context context, RequestData data, ResponseCallback callback) 
    {
        new Thread(new HttpTask(data, callback, (Activity) context, 1)).start();
    }

    public final void execute(ResponseCallback callback) 
    {
        // A new OkHttpClient is built on each call, with the config's timeouts taken as
        // milliseconds.
        OkHttpClient.Builder builder= new OkHttpClient.Builder();
        builder.connectTimeout(this.config.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(config.readTimeout, TimeUnit.MILLISECONDS);
        builder.followRedirects(config.followRedirects);
        if (config.useCache) 
        {
        	// A relative path, so the cache directory is resolved against the process's working
        	// directory.
        	File cacheDir= new File("cache");
        	builder.cache(new Cache(cacheDir, CACHE_MAX_SIZE));
        }
        OkHttpClient client= builder.build();
        Request.Builder requestBuilder= new Request.Builder();

        String url= config.url;
        String body= config.body;

        if ("GET".equalsIgnoreCase(config.method) && !body.isEmpty()) 
        {
            StringBuilder urlWithParams= new StringBuilder(url);
            String operator= url.contains("?") ? "&" : "?";
            urlWithParams.append(operator);

            String[] pairs= body.split("&");
            for (String pair : pairs) 
            {
                String[] keyValue= pair.split("=");
                if (keyValue.length == 2) 
                {
                    String key= keyValue[0];
                    String value= keyValue[1];
                    urlWithParams.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append("=").append(URLEncoder.encode(value, StandardCharsets.UTF_8)).append("&");
                }
            }
            // 去除最后的&
            if (urlWithParams.charAt(urlWithParams.length() - 1) == '&') 
            {
                urlWithParams.setLength(urlWithParams.length() - 1);
            }
            url= urlWithParams.toString();
        }
        requestBuilder.url(url);
        // 添加请求头
        HashMap headers= config.headers;
        // Raw map: each value is cast to String, so a non-String value throws ClassCastException
        // before anything is sent.
        for (String key : (Set<String>) headers.keySet()) 
        {
            String headerValue= (String) headers.get(key);
            requestBuilder.addHeader(key, headerValue);
        }
        RequestBody requestBody;
        MediaType mediaType;
        // The body is built for every method, but GET never attaches it and DELETE sends an empty
        // one instead. isJson wins over isMultipart, and contentType is checked only when both are
        // false.
        if (config.isJson) 
        {
            mediaType= MediaType.get("application/json");
            String json= config.body;
            requestBody= RequestBody.create(json, mediaType);
        } 
        else if (config.isMultipart) 
        {
            // Here body holds a file path, and the file's bytes are sent as the whole request body
            // with the multipart/form-data type.
            String filePath= config.body;
            File file= new File(filePath);
            MediaType multipartType= MediaType.get("multipart/form-data");
            requestBody= RequestBody.create(file, multipartType);
        } 
        else 
        {
            // With no content type, the body becomes a single form field named params, sent as
            // application/x-www-form-urlencoded.
            if (config.contentType.isEmpty()) 
            {
                String rawValue= config.body;
                // Taken as already encoded: existing %XX escapes are kept, other unsafe characters
                // are escaped.
                requestBody= new FormBody.Builder().addEncoded("params", rawValue).build();
            } 
            else 
            {
                String contentType= config.contentType;
                mediaType= MediaType.get(contentType);
                String json= config.body;
                requestBody= RequestBody.create(json, mediaType);
            }
        }
        // Method names match case-insensitively. Any other method throws on the caller's thread,
        // so nothing is submitted.
        switch (config.method.toUpperCase()) 
        {
            case "GET":
                break;
            case "POST":
                requestBuilder.method("POST", requestBody);
                break;
            case "PUT":
                requestBuilder.method("PUT", requestBody);
                break;
            case "DELETE":
                requestBuilder.method("DELETE", RequestBody.create(new byte[0]));
                break;
            case "PATCH":
                requestBuilder.method("PATCH", requestBody);
                break;
            default:
                throw new IllegalArgumentException("Unsupported request type: " + config.method);
        }

        Request request= requestBuilder.build();
        // Slots must match DeferredAction's kind 0 casts: this client, the OkHttp client, the
        // request, then the callback.
        DeferredAction task= new DeferredAction(this, client, request, callback, 0);
        executor.submit(task);
    }
}
