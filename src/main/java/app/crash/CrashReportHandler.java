/*
 * Crash handler that logs the throwable, fills the shared CrashInfo properties with the app's
 * version and the static fields of android.os.Build, and writes one report file per crash holding
 * those properties, the stack traces and AppLogger's recent logs. Build-field reads and the file
 * write catch their own exceptions, and the method ends by posting CrashNotifier to the main
 * looper even when the write failed.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prirarix.baselib.BaseApplication;

import app.notice.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.Properties;

/**
 * 异常处理器：收集应用与设备信息并写入崩溃日志文件
 */
public class CrashReportHandler extends CrashHandlerBase {

    @Override
    public void handleException(Thread thread, Throwable th) {
        th.printStackTrace();
        AppLogger.error("CrashHandler", "--->onUncaughtExceptionHappened:" + thread + "<---", th);
        CrashInfo instance = CrashInfo.getInstance();
        Context context = BaseApplication.instance;
        Objects.requireNonNull(instance);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
            if (packageInfo != null) {
                Properties properties = instance.properties;
                String str = packageInfo.versionName;
                // versionName can be null, so fixed text is stored in its place; versionCode is
                // stored as its decimal string.
                if (str == null) {
                    str = "not set";
                }
                properties.put("versionName", str);
                instance.properties.put("versionCode", String.valueOf(packageInfo.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error("CrashLog", "Error while collect package info", e);
        }
        // get(null) reads static values; a field that throws is logged and skipped while the loop
        // goes on, and each value overwrites the one stored under that name by an earlier crash.
        Field[] declaredFields = Build.class.getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                field.setAccessible(true);
                instance.properties.put(field.getName(), String.valueOf(field.get(null)));
                AppLogger.debug("CrashLog", field.getName() + " : " + field.get(null));
            } catch (Exception e2) {
                AppLogger.error("CrashLog", "Error while collect crash info", e2);
            }
        }
        try {
            // A millisecond timestamp names each report, for example crash-1234567890.cr, inside
            // CrashInfo's crash directory.
            String str2 = "crash-" + System.currentTimeMillis() + ".cr";
            File file = new File(instance.getCrashDirectory());
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, str2);
            FileOutputStream fileOutputStream = new FileOutputStream(new File(file, str2));
            // The properties block is written to the file before the PrintWriter wraps the same
            // stream, so it comes ahead of the text sections.
            instance.properties.store(fileOutputStream, "");
            fileOutputStream.flush();
            PrintWriter printWriter = new PrintWriter(fileOutputStream);
            printWriter.append("============================ crash call stack ==================================\n");
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter2 = new PrintWriter(stringWriter);
            // The full trace already includes the cause chain; the loop then prints each cause's
            // trace again on its own.
            th.printStackTrace(printWriter2);
            Throwable cause = th.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter2);
                cause = cause.getCause();
            }
            String stringWriter2 = stringWriter.toString();
            printWriter2.close();
            printWriter.append(stringWriter2);
            printWriter.append("============================  recent adb log ===================================\n");
            printWriter.append(AppLogger.getRecentLogs());
            printWriter.close();
            fileOutputStream.close();
            file2.getPath();
        } catch (Exception e3) {
            AppLogger.error("CrashLog", "an error occured while writing report file...", e3);
            e3.printStackTrace();
        }
        // When this runs on the main thread under CrashExceptionGuard, the posted CrashNotifier
        // runs only after the guard re-enters Looper.loop().
        new Handler(Looper.getMainLooper()).post(new CrashNotifier(th));
    }
}
