/*
 * Finds the current process's name by matching its pid in ActivityManager's list of running
 * processes. It then compares that name with the package name to tell the main process from the
 * others.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.prirarix.baselib.BaseApplication;

/**
 * Which process of the app this code runs in; the main process carries the package name.
 */
public class ProcessUtils {

    public static String getProcessName() {
        ActivityManager manager = (ActivityManager) BaseApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager, a null list or no matching pid all give null.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // equals is called on the package name, so a null process name does not throw and simply
        // gives false.
        return context.getPackageName().equals(getProcessName());
    }
}
