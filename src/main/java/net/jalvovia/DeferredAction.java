package net.jalvovia;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import text.OkHttpCallback;

/**
 * Runnable for a deferred job chosen by kind; kind 0 enqueues an HTTP request. The four slots are
 * cast by position, so callers must pass matching types or run throws ClassCastException.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredAction(Object first, Object second, Object third, Object fourth, int kind) 
    {
        this.kind= kind;
        this.first= first;
        this.second= second;
        this.third= third;
        this.fourth= fourth;
    }

    @Override
    public final void run() 
    {
        switch(kind) 
        {
            case 0:
                HttpClient httpClient= (HttpClient) first;
                OkHttpClient okHttpClient= (OkHttpClient) second;
                Request request= (Request) third;
                ResponseCallback callback= (ResponseCallback) fourth;
                // Kind 0 enqueues the built request asynchronously, and the response goes to a
                // OkHttpCallback wrapping this client and the callback.
                okHttpClient.newCall(request).enqueue(new OkHttpCallback(httpClient, 2, callback));
                break;
        }
    }
}
