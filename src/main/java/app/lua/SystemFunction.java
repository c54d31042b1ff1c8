/*
 * Gives Lua scripts Android system actions through a context. Mode 0 copies the text with
 * TextUtil.copyText and ignores any exception. Mode 1 opens the argument as a URI with an
 * ACTION_VIEW intent. Mode 2, also the default, hands its arguments to a task posted on the main
 * looper.
 */
package app.lua;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welrelio.TextUtil;

import app.font.DispatchRunnable;

import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

public final class SystemFunction extends LibFunction {
    public final int mode;
    public final Context context;

    /**
     * This context-only constructor always builds mode 2.
     */
    public SystemFunction(Context context) {
        super();
        this.mode = 2;
        this.context = context;
    }

    /**
     * Every mode takes the runner's context, so mode only selects the behaviour in call.
     */
    public SystemFunction(LuaRunner runner, int mode) {
        super();
        this.mode = mode;
        this.context = runner.context;
    }

    @Override
    public final LuaValue call(LuaValue arg) {
        switch (mode) {
            case 0: {
                try {
                    TextUtil.copyText(context, arg.toString());
                } catch (Exception ignored) {
                }
                return LuaValue.NONE;
            }
            case 1: {
                Uri uri = Uri.parse(arg.toString());
                context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
                return LuaValue.NONE;
            }
            case 2:
            default: {
                // Posting to the main looper makes the call return at once; the task runs later on
                // the UI thread with this function, the code 10 and the argument.
                new Handler(Looper.getMainLooper())
                        .post(
                                new androidx.appcompat.widget.PayloadTask(
                                        this, 10, arg)
                        );
                return LuaValue.NONE;
            }
        }
    }

    @Override
    public final LuaValue call(LuaValue arg1, LuaValue arg2) {
        // Only mode 2 has a two-argument form; other modes go to LibFunction's overload.
        if (mode != 2) {
            return super.call(arg1, arg2);
        }
        String message = arg1.toString();
        // Exceptions while posting are ignored. The DispatchRunnable gets the message text, the
        // raw second argument and the code 7.
        try {
            new Handler(Looper.getMainLooper())
                    .post(
                            new DispatchRunnable(
                                    this, message, arg2, 7)
                    );
        } catch (Exception ignored) {
        }
        return LuaValue.NONE;
    }
}
