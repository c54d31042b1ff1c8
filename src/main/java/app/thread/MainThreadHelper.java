package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import app.anim.Interpolators;
import app.ui.HandlerCallback;

/**
 * Holds only static state; loading the class runs the initializer below once.
 */
public abstract class MainThreadHelper {
    public static final int DEFAULT_MODE = 0;

    // On class load: touches the shared linear interpolator and creates a main-looper handler.
    static {
        LinearInterpolator linearInterpolator = Interpolators.LINEAR;
        new Handler(Looper.getMainLooper(), new HandlerCallback(1));
    }
}
