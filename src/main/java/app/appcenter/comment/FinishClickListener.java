/*
 * Click listener for manage screens that finishes the activity from onContinuousClick, handing the
 * interval to the ContinuousClickListener base constructor.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.module.appcenter.view.BaseManageActivity;

import app.listener.ContinuousClickListener;

public class FinishClickListener extends ContinuousClickListener {

    public final BaseManageActivity activity;

    public FinishClickListener(BaseManageActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        activity.finish();
    }
}
