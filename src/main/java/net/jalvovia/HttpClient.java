package net.jalvovia;

import app.ResponseHandler;

import body.RequestContent;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import netcore.ContentType;
import netcore.FileContent;
import netcore.FormContent;
import netcore.NetClient;
import netcore.NetClientBuilder;
import netcore.NetRequest;
import netcore.RequestBuilder;
import netcore.ResponseCache;

import netext.NetExtensions;

import netutil.NetUtil;

/**
 * 网络请求客户端
 */
public final class HttpClient { 
    public final RequestConfig config;
    /**
     * Shared by all instances, so tasks submitted through it run one at a time in submission
     * order.
     */
    public static final ExecutorService executor= Executors.newSingleThreadExecutor();

    public HttpClient(RequestConfig config) 
    {
        this.config= config;
    }

    /**
     * Builds a new client and request from config on every call, then enqueues it from the
     * executor thread. The callback is never invoked on the calling thread.
     */
    public final void execute(ResponseHandler callback) 
    {
        NetClientBuilder builder= new NetClientBuilder();
        builder.connectTimeout= NetUtil.checkDuration(this.config.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout= NetUtil.checkDuration(config.readTimeout, TimeUnit.MILLISECONDS);
        builder.followRedirects= config.followRedirects;
        if (config.useCache) 
        {
        	// Relative path, resolved against the process working directory.
        	Object cacheDir= new File("cache");
        	builder.cache= new ResponseCache((File) cacheDir);
        }
        NetClient client= new NetClient(builder);
        RequestBuilder requestBuilder= new RequestBuilder();

        String url= config.url;
        String body= config.body;

        // For GET, each key=value pair is URL-encoded onto the URL, using "&" if the URL already
        // has a query. Pairs that do not split into exactly two parts are dropped, e.g.
        // "a=1&b&c=x=y" becomes "?a=1".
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
        for (String key : (Set<String>) headers.keySet()) 
        {
            String headerValue= (String) headers.get(key);
            requestBuilder.headers.add(key, headerValue);
        }
        RequestContent requestBodyObj;
        ContentType mediaType;
        // isJson takes priority over isMultipart, which takes priority over contentType. In
        // multipart mode body holds a file path, not content.
        if (config.isJson) 
        {
            mediaType= NetExtensions.toContentType("application/json");
            String json= config.body;
            requestBodyObj= NetExtensions.createBody(json, mediaType);
        } 
        else if (config.isMultipart) 
        {
            String filePath= config.body;
            File file= new File(filePath);
            ContentType multipartType= NetExtensions.toContentType("multipart/form - data");
            requestBodyObj= new FileContent(file, multipartType);
        } 
        else 
        {
            if (config.contentType.isEmpty()) 
            {
                // With no content type, the whole body is sent as a single form field named
                // "params".
                ArrayList encodedNames= new ArrayList();
                ArrayList encodedValues= new ArrayList();

                String rawValue= config.body;
                encodedNames.add(NetExtensions.canonicalize("params", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, false, null, 83));
                encodedValues.add(NetExtensions.canonicalize(rawValue, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", true, false, true, false, null, 83));

                requestBodyObj= new FormContent(encodedNames, encodedValues);
            } 
            else 
            {
                String contentType= config.contentType;
                mediaType= NetExtensions.toContentType(contentType);
                String json= config.body;
                requestBodyObj= NetExtensions.createBody(json, mediaType);
            }
        }
        // Method names are matched case-insensitively. GET never attaches the body built above,
        // and DELETE always sends an empty one. An unknown method throws before anything is
        // queued.
        switch (config.method.toUpperCase()) 
        {
            case "GET":
                break;
            case "POST":
                requestBuilder.method("POST", requestBodyObj);
                break;
            case "PUT":
                requestBuilder.method("PUT", requestBodyObj);
                break;
            case "DELETE":
                requestBuilder.method("DELETE", NetUtil.EMPTY_BODY);
                break;
            case "PATCH":
                requestBuilder.method("PATCH", requestBodyObj);
                break;
            default:
                throw new IllegalArgumentException("Unsupported request type: " + config.method);
        }

        NetRequest request= requestBuilder.build();
        DeferredAction task= new DeferredAction(this, client, request, callback, 0);
        executor.submit(task);
    }
}
