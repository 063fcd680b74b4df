/*
 * Runs on the UI thread with a freshly loaded crash-log list. It shows the crash view only when
 * the list is non-empty, swaps the list into the adapter and redraws.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.whistle.module.setting.view.EggshellActivity;

import java.util.List;

public class FileListUpdater implements Runnable {
    public final EggshellActivity activity;
    public final List<EggshellActivity.CrashLogEntry> items;

    public FileListUpdater(EggshellActivity activity, List<EggshellActivity.CrashLogEntry> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        activity.showCrashView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        activity.adapter.entries = items;
        activity.adapter.notifyDataSetChanged();
    }
}
