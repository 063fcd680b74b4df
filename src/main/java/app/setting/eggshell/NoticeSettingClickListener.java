/*
 * On tap, calls NoticeSettingActivity.requestAuthCode for the activity this listener was built
 * with.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.listener.ContinuousClickListener;

public class NoticeSettingClickListener extends ContinuousClickListener {
    public final NoticeSettingActivity activity;

    /**
     * Unlike the other listeners here, no delay is passed, so the base class's no-argument
     * constructor is used.
     */
    public NoticeSettingClickListener(NoticeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        NoticeSettingActivity.requestAuthCode(activity);
    }
}
