/*
 * Handles the result of the school cloud-config request. If the application now holds a cloud
 * config, it records a per-version "school synced" flag in preferences and switches to
 * MainActivity on the UI thread. Otherwise it logs the failure and, when the response is not ok,
 * shows the failure dialog. SchoolSyncFunction reads the same "sync_school_" + versionName key
 * before the request.
 */
package app.welcome.startup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.notice.util.AppLogger;
import app.prefs.AppConfig;

import io.reactivex.functions.Consumer;

public final class SchoolConfigConsumer implements Consumer {

    public final WelcomeActivity activity;
    public final Intent intent;

    public SchoolConfigConsumer(WelcomeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void accept(Object t) throws PackageManager.NameNotFoundException {
        WelcomeActivity activity = this.activity;
        Intent intent = this.intent;
        DataObject dataObject = (DataObject) t;
        // Success is judged by the application's cloudConfig having been set, not by the
        // DataObject passed in.
        if (activity.whistleApplication.cloudConfig != null) {
            AppConfig appConfig = AppConfig.getInstance(activity.getApplicationContext());
            // Example: versionName "1.2" gives the key "sync_school_1.2".
            String key = "sync_school_" + activity.getPackageManager()
                    .getPackageInfo(activity.getApplicationInfo().packageName, 0).versionName;
            // mark the sync once per app version and drop the previous version's key
            if (!appConfig.preferences.contains(key)) {
                SharedPreferences.Editor editor = appConfig.preferences.edit();
                // Example: when updating from 1.1, "pre_version_sync_school" holds
                // "sync_school_1.1". That key is removed, "sync_school_1.2" is set to true, and
                // the new key is stored as the previous one for the next upgrade.
                String previousKey = appConfig.preferences.getString("pre_version_sync_school", null);
                if (!TextUtils.isEmpty(previousKey)) {
                    editor.remove(previousKey);
                }
                editor.putBoolean(key, true);
                editor.putString("pre_version_sync_school", key);
                editor.apply();
            }
            intent.setClass(activity, MainActivity.class);
            // The start of MainActivity is posted to the UI thread because this consumer may be
            // called on another thread.
            activity.runOnUiThread(new StartMainRunnable(activity, intent));
        } else {
            AppLogger.error("WelcomeActivity", "get school config failed:  " + dataObject.getMsg());
            // A response that is ok but left no cloud config is only logged, and the user stays on
            // the welcome screen.
            if (!dataObject.isOk()) {
                activity.runOnUiThread(new CloudConfigFailedRunnable(activity));
            }
        }
    }
}
