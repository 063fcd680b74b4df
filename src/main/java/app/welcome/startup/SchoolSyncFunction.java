/*
 * Builds the school cloud-config request. It passes the config key and a flag telling
 * CommonUtils.getSchoolCloudConfig whether this app version has already synced school data.
 */
package app.welcome.startup;

import android.content.pm.PackageManager;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.api.PendingNameRegistry;
import app.prefs.AppConfig;
import app.notice.util.CommonUtils;

import java.util.List;

import io.reactivex.functions.Function;

public final class SchoolSyncFunction implements Function {

    public final WelcomeActivity activity;
    public final String configKey;

    public SchoolSyncFunction(WelcomeActivity activity, String configKey) {
        this.activity = activity;
        this.configKey = configKey;
    }

    @Override
    public final Object apply(Object t) throws PackageManager.NameNotFoundException {
        WelcomeActivity activity = this.activity;
        String configKey = this.configKey;

        List<String> names = PendingNameRegistry.names;
        AppConfig mAppConfig = AppConfig.getInstance(activity.getApplicationContext());
        String versionName = activity.getPackageManager()
                .getPackageInfo(activity.getApplicationInfo().packageName, 0).versionName;
        // The flag is true only when "sync_school_" + versionName is true in preferences and
        // PendingNameRegistry.names does not contain "m=confInfo&a=getSchoolInfo". Example: on
        // version 1.2 with the key stored and the entry absent, it is true. If the entry is
        // present, it is false.
        return CommonUtils.getSchoolCloudConfig(configKey,
                mAppConfig.preferences.getBoolean("sync_school_" + versionName, false)
                        && !names.contains("m=confInfo&a=getSchoolInfo"));
    }
}
