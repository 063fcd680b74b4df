/*
 * A button handler for the update dialog. When the update is forced, it broadcasts a close action
 * and leaves the dialog open. Otherwise it saves the offered version in shared preferences and
 * dismisses the dialog.
 */
package app.notice.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.util2.GlobalPrefs;
import app.util2.LocalBroadcastUtils;

public class IgnoreVersionClickListener implements View.OnClickListener {
    public final UpdateDialog dialog;

    public IgnoreVersionClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.forceUpdate) {
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.close_myself");
        } else {
            String version = dialog.updateInfo.getVersion();
            Context context = GlobalPrefs.app;
            SharedPreferences.Editor editor = context.getSharedPreferences("globle_sp", 0).edit();
            editor.putString("ignore_this_version", version);
            // commit writes synchronously, so the saved version is stored before the dialog
            // closes.
            editor.commit();
            dialog.dialog.dismiss();
        }
    }
}
