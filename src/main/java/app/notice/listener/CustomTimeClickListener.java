/*
 * Opens a time selector on the SMS edit screen for each accepted click on the custom send time
 * option. Picks and cancels from the selector go to a TimeSelectCallback bound to the same
 * activity, which writes them back into it.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.baselib.widget.timeselector.TimeSelector;
import com.prirarix.whistle.module.notice.view.SMSEditActivity;

import app.listener.ContinuousClickListener;

/**
 * 自定义发送时间点击回调
 */
public class CustomTimeClickListener extends ContinuousClickListener {

    public final SMSEditActivity activity;

    public CustomTimeClickListener(SMSEditActivity activity, int type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        new TimeSelector(
                this.activity,
                15,
                "自定义",
                new TimeSelectCallback(this.activity)
        ).show();
    }
}
