package com.galnero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import support.Storage;
import update.UpdateServer;

/**
 * The start command (README, "Start"): Application com.galnero.Main, then MainActivity as the
 * launcher starts it, or with a VIEW intent for -Dstart.file; storage granted in system settings;
 * the activities it starts are launched as Android would; the update stand-in answers the launch's
 * update check with the app's own version, or with the document -Dstart.update names. Prints the screen's texts and writes
 * its PNG to start.png in the build directory. Surefire leaves it out of the normal run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Launch.newProcess();
        Storage.allFilesAccess(true);
        Application app = RuntimeEnvironment.getApplication();
        String update = System.getProperty("start.update", "");
        UpdateServer server = new UpdateServer(update.isEmpty()
                ? "{\"versionCode\":" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + "}"
                : new String(Files.readAllBytes(Paths.get(update)), StandardCharsets.UTF_8));
        server.start(80);
        try {
            start(app);
        } finally {
            server.stop();
        }
    }

    private void start(Application app) throws Exception {
        String file = System.getProperty("start.file", "");
        Intent intent;
        if (file.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        intent.setClassName(app, MainActivity.class.getName());
        Activity top = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        // What the app starts next, Android launches.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(c, next).setup().get();
            settle();
        }

        System.out.println("== screen: " + top.getClass().getName());
        // The top activity's window, then the dialogs and popups shown over it.
        View decor = top.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        IBinder activityToken = top.getWindow().getAttributes().token;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (root != decor && (token == activityToken || token == decor.getWindowToken())) {
                windows.add(root);
            }
        }
        for (View root : windows) {
            if (root.isShown()) {
                printTexts(root);
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (View root : windows) {
            if (root.isShown()) {
                // placed and dimmed behind as the window manager does
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect();
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, frame);
                canvas.save();
                canvas.translate(frame.left, frame.top);
                root.draw(canvas);
                canvas.restore();
            }
        }
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + png);
    }

    /** Lets 3 s pass, in which the file list and the script engine's thread finish their work. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static void printTexts(View v) {
        // Hidden, or laid out off the screen (the pager's other page).
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof CodeEditor) {
            System.out.println(((CodeEditor) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
