/*
 * On the UI thread, stores loaded text into the adapter entry for one crash file and redraws the
 * list.
 */
package app.setting.eggshell;

import com.prirarix.whistle.module.setting.view.EggshellActivity;

import java.io.File;

public class ThumbnailUpdater implements Runnable {
    public final EggshellActivity activity;
    public final File file;
    public final String text;

    public ThumbnailUpdater(EggshellActivity activity, File file, String text) {
        this.activity = activity;
        this.file = file;
        this.text = text;
    }

    @Override
    public void run() {
        for (EggshellActivity.CrashLogEntry entry : activity.adapter.entries) {
            // Entries are matched by reference, so the file must be the same object stored in the
            // entry. Only the first match is updated.
            if (entry.logFile == file) {
                entry.content = text;
                activity.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
