/*
 * Uncaught exception handler that builds a crash report from the thread name, a timestamp, the
 * app's version code and the stack trace. It saves the report in the private "error" preferences
 * and as a text file in the app's external files directory, then kills the process. A failed
 * version lookup yields -1 instead of stopping the report, and a failed file write is only
 * printed, so the process still ends.
 */
package app.photo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;
import android.os.Process;
import android.util.Log;

import com.galnero.Main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Main application;
    public final Context context;

    public CrashReporter(Main application, Context context) {
        this.application = application;
        this.context = context;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable throwable) {
        String stackTraceString = Log.getStackTraceString(throwable);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd   HH:mm(ss)", Locale.getDefault());
        // Report layout: labeled lines for thread, time and version, a blank line, then the full
        // stack trace.
        StringBuilder builder = new StringBuilder("线程：");
        builder.append(thread.getName());
        builder.append("\n时间：");
        builder.append(simpleDateFormat.format(new Date()));
        builder.append("\n版本：");
        Context app = this.application.app;
        PackageManager packageManager = app.getPackageManager();
        int versionCode;
        try {
            versionCode = packageManager.getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VersionInfo", "Failed to get version code", e);
            // -1 stands in the report for a version that could not be read.
            versionCode = -1;
        }
        builder.append(versionCode);
        builder.append("\n\n");
        builder.append(stackTraceString);
        String report = builder.toString();
        // commit() writes synchronously, so the report is stored before the process is killed
        // below.
        this.application.app.getSharedPreferences("error", Context.MODE_PRIVATE).edit().putString("崩溃日志", report).commit();
        try {
            SimpleDateFormat fileNameFormat = new SimpleDateFormat("MMdd_HHmmss", Locale.getDefault());
            // The name has only second resolution, so two crashes in the same second write to the
            // same file name.
            File file = new File(context.getExternalFilesDir(null), "crash_log_" + fileNameFormat.format(new Date()) + ".txt");
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.append(report);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Ends the process here instead of returning from the handler.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
