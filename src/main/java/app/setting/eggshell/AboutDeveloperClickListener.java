/*
 * Click listener for an about screen: when ContinuousClickListener calls onContinuousClick, it
 * passes the activity's miidRecordUrl to WhistleUtils.openWebUrl, and it hands wait to the parent
 * unchanged.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.AboutActivity;

import app.listener.ContinuousClickListener;

public class AboutDeveloperClickListener extends ContinuousClickListener {
    public final AboutActivity activity;

    public AboutDeveloperClickListener(final AboutActivity activity, int wait) {
        super(wait);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        WhistleUtils.openWebUrl(activity, activity.miidRecordUrl);
    }
}
