/*
 * Clears the session from a settings screen. It shows a loading dialog, calls logout2
 * asynchronously and waits for its SyncListener. On success it removes local config and the stored
 * login flag, opens the welcome screen and resets the application's first-launch state. On failure
 * it only closes the dialog.
 */
package app.setting.eggshell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.EggshellActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.album.picker.SyncListener;
import app.listener.ContinuousClickListener;
import app.util2.GlobalPrefs;

import java.io.File;

public class ClearDataClickListener extends ContinuousClickListener {
    public final EggshellActivity activity;

    public ClearDataClickListener(final EggshellActivity activity, int wait) {
        super(wait);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        // The dialog stays up until one of the callbacks dismisses it.
        final Dialog dialog = WhistleUtils.showLoadingDialog(activity, "", Boolean.FALSE, null);
        dialog.show();
        activity.application.logout2(activity, new SyncListener() {
            @Override
            public void onSuccess() {
                // 清除本地配置与登录状态后回到欢迎页
                Context context = activity;
                WhistleApplication app = WhistleApplication.instance;
                File filesDir = app.getFilesDir();
                // File.delete returns false when the file is absent, and that result is ignored,
                // so a missing config is not an error.
                new File(filesDir, "config.txt").delete();
                app.setCloudConfig(null);
                // commit writes the removal synchronously before the welcome screen starts.
                SharedPreferences.Editor editor = GlobalPrefs.app.getSharedPreferences("globle_sp", 0).edit();
                editor.remove("has_select_school_and_login");
                editor.commit();
                Intent intent = new Intent(app, WelcomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing welcome screen
                // in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // With firstLaunch true, the next step-one bind always sends its request. A null
                // handler makes the next successful bind create a new one.
                app.firstLaunch = true;
                app.handler = null;
                dialog.dismiss();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
            }
        });
    }
}
