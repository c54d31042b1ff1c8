package text;

import java.io.IOException;

import net.jalvovia.HttpClient;
import net.jalvovia.ResponseCallback;
import net.jalvovia.ResponseTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for a request enqueued by HttpClient.execute (kind 2). A failure goes straight to
 * the callback; a response is handed to ResponseTask kind 0 on HttpClient's executor, which checks
 * the status and reads the body there. With no callback the response is only closed. Nothing is
 * thrown back into OkHttp's thread.
 */
public final class OkHttpCallback implements Callback {
    public final HttpClient client;
    public final int kind;
    public final ResponseCallback callback;

    public OkHttpCallback(HttpClient client, int kind, ResponseCallback callback) {
        this.client = client;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            try {
                callback.onError(e);
            } catch (RuntimeException ignored) {
                // a failing callback must not reach OkHttp's dispatcher thread
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (callback == null) {
            response.close();
            return;
        }
        HttpClient.executor.submit(new ResponseTask(response, callback, 0));
    }
}
