/*
 * Carries a finished HttpURLConnection response onto the main thread: HttpTask posts it through a
 * Handler, and run passes the headers, status and body to onResponse, doing nothing when the
 * callback is null.
 */
package net.jalvovia;

import java.util.Map;

public final class ResponseDelivery implements Runnable {
    public final ResponseCallback callback;
    public final Map headers;
    public final String body;
    public final int statusCode;

    public ResponseDelivery(ResponseCallback callback, Map headers, String body, int statusCode) 
    {
        this.callback= callback;
        this.headers= headers;
        this.body= body;
        this.statusCode= statusCode;
    }

    @Override
    public void run() 
    {
        ResponseCallback responseCallback= callback;
        if (responseCallback != null) 
        {
            responseCallback.onResponse(headers, statusCode, body);
        }
    }
}
