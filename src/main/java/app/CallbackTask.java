package app;

import net.jalvovia.ResponseCallback;

/**
 * Reports a failed request to its callback when run (HttpTask posts it to the main looper). The
 * callback receives an Exception carrying the message.
 */
public final class CallbackTask implements Runnable {
    /** The outcome being reported; HttpTask passes 2 for a failed request. */
    public final int kind;
    public final ResponseCallback callback;
    public final String message;

    public CallbackTask(ResponseCallback callback, int kind, String message) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onError(new Exception(message));
    }
}
