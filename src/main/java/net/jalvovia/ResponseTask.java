/*
 * Handles an OkHttp response in two stages chosen by kind. Kind 0 checks the status and resubmits
 * a 2xx response as kind 1 to HttpClient's single-thread executor. That stage reads the body as a
 * string and passes the headers, code and body to onResponse. Failures in either stage reach
 * onError.
 */
package net.jalvovia;

import java.io.IOException;

import okhttp3.Response;

public final class ResponseTask implements Runnable {
    public final ResponseCallback callback;
    public final int kind;
    public final Response response;

    public ResponseTask(Response response, ResponseCallback callback, int kind) 
    {
        this.kind= kind;
        this.response= response;
        this.callback= callback;
    }

    @Override
    public final void run() 
    {
        switch(kind) 
        {
            case 0:
                ResponseCallback responseCallback= callback;
                Response resp = response;
                try 
                {
                    // Only 2xx counts as success. Reading the body is handed to the shared
                    // executor as kind 1. Other codes close the response and reach onError with an
                    // IOException that embeds the response.
                    if (200 <= resp.code() && resp.code() < 300) 
                    {
                        HttpClient.executor.submit(new ResponseTask(resp, responseCallback, 1));
                    } 
                    else 
                    {
                        resp.close();
                        responseCallback.onError(new IOException("Unexpected code " + resp));
                    }
                } 
                catch (Exception e) 
                {
                	// Closes the response if submitting fails, so it is not left open before
                	// onError runs.
                	resp.close();
                	responseCallback.onError(e);
                }
                break;
            default:
                try 
                {
                    // string() reads the whole body into memory. A read failure goes to onError,
                    // and the response is closed in both cases.
                    String body= response.body().string();
                    callback.onResponse(response.headers().toMultimap(), response.code(), body);
                } 
                catch (IOException e) 
                {
                    callback.onError(e);
                } 
                finally 
                {
                    response.close();
                }
                break;
        }
    }
}
