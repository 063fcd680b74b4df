/*
 * Runs on a background handler thread. It lists the crash directory, orders the files newest first
 * and wraps each one in an entry with only the file and its name set. It then hands the list to
 * the UI thread for display.
 */
package app.setting.eggshell;

import com.prirarix.whistle.module.setting.view.EggshellActivity;

import app.crash.CrashInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileListLoader implements Runnable {
    public final EggshellActivity activity;

    public FileListLoader(EggshellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String crashDirPath = CrashInfo.getInstance().getCrashDirectory();
        // With no crash directory path, or a directory that cannot be listed, it returns without
        // any UI update, so the previous list stays shown.
        if (crashDirPath == null) {
            return;
        }
        File crashDir = new File(crashDirPath);
        File[] logFiles = crashDir.listFiles();
        if (logFiles == null) {
            return;
        }
        // The list is backed by the array, so sorting reorders it in place.
        List<File> fileList = Arrays.asList(logFiles);
        // newest first
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        List<EggshellActivity.CrashLogEntry> entries = new ArrayList<EggshellActivity.CrashLogEntry>();
        for (File crashFile : fileList) {
            entries.add(activity.new CrashLogEntry(crashFile, crashFile.getName(), null, null));
        }
        activity.runOnUiThread(new FileListUpdater(activity, entries));
    }
}
