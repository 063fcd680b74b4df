/*
 * Sends the user from the notice settings screen to the system settings page for this app. The
 * package name is read from the activity's context field.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;

public class SystemSettingClickListener extends ContinuousClickListener {
    public final NoticeSettingActivity activity;

    public SystemSettingClickListener(NoticeSettingActivity activity, int delayed) {
        super(delayed);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        // The activity is passed to openAppSettings as a SwipeBackActivity, and its context field
        // supplies the package name.
        SwipeBackActivity swipeBackActivity = activity;
        // opens the system settings page for this app's package
        CommonUtils.openAppSettings(swipeBackActivity, swipeBackActivity.context.getPackageName());
    }
}
