/*
 * Lazily created singleton holding the Properties that CrashReportHandler fills, which carry over
 * between crashes, and the crash-directory path.
 */
package app.crash;

import com.prirarix.baselib.BaseApplication;

import java.io.File;
import java.util.Properties;

public class CrashInfo {
    public static CrashInfo instance;
    public Properties properties = new Properties();

    public static CrashInfo getInstance() {
        if (instance == null) {
            instance = new CrashInfo();
        }
        return instance;
    }

    public String getCrashDirectory() {
        File externalFilesDir = BaseApplication.instance.getExternalFilesDir("crash");
        // Yields an empty string when the app's external files directory is unavailable.
        return externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "";
    }
}
