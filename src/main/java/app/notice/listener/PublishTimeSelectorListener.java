/*
 * Receives the result of the time picker on the publish screen. A chosen time string is written
 * as-is into the activity's time text, and cancel leaves the current text unchanged.
 */
package app.notice.listener;

import com.prirarix.baselib.widget.timeselector.TimeSelector;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class PublishTimeSelectorListener implements TimeSelector.ResultHandler {

    public final NoticePublishActivity activity;

    public PublishTimeSelectorListener(NoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override // com.prirarix.baselib.widget.timeselector.TimeSelector.ResultHandler
    public void cancel() {
    }

    @Override // com.prirarix.baselib.widget.timeselector.TimeSelector.ResultHandler
    public void handle(String time) {
        this.activity.timeText.setText(time);
    }
}
