/*
 * Reads one crash file's text off the UI thread. On a non-null result, it posts the text to the UI
 * thread to fill that file's list entry.
 */
package app.setting.eggshell;

import com.prirarix.whistle.module.setting.view.EggshellActivity;

import java.io.File;

public class FileThumbnailLoader implements Runnable {

    public final EggshellActivity activity;
    public final File file;

    public FileThumbnailLoader(EggshellActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            String title = EggshellActivity.readFileToString(activity, file);
            if (title != null) {
                activity.runOnUiThread(new ThumbnailUpdater(activity, file, title));
            }
        } catch (Exception e) {
            // Read failures are only printed, so the entry keeps its current content.
            e.printStackTrace();
        }
    }
}
