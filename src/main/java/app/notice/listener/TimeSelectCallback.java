/*
 * Receives the result of the SMS edit screen's custom time selector. A pick updates the tips text,
 * stores the time in epoch seconds and records the current time type as the last checked one. A
 * cancel re-checks the button that was checked before.
 */
package app.notice.listener;

import com.prirarix.baselib.widget.timeselector.TimeSelector;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.module.notice.view.SMSEditActivity;

import java.text.ParseException;

/**
 *  时间选择回调
 */
public class TimeSelectCallback implements TimeSelector.ResultHandler {

    public final SMSEditActivity activity;

    public TimeSelectCallback(SMSEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        // lastCheckedIndex must be a valid index into timeButtons.
        this.activity.timeButtons.get(this.activity.lastCheckedIndex).setChecked(true);
    }

    @Override
    public void handle(String time) {
        this.activity.timeTipsText.setText(this.activity.buildTimeTips(time, true));
        try {
            // getTime returns milliseconds, so dividing by 1000 gives seconds. A parse failure
            // leaves customSendTime unchanged, while the tips and index still update.
            this.activity.customSendTime = Constants.dateFormat.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.activity.lastCheckedIndex = this.activity.selectedTimeType;
    }
}
