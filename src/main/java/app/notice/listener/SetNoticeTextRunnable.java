/*
 * Runnable that sets the detail activity's content view to the text formatted by
 * MessageUtils.formatMessage with both flags true; it must run on the UI thread because it updates
 * a view.
 */
package app.notice.listener;

import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class SetNoticeTextRunnable implements Runnable{

    public final NoticeDetailActivity activity;
    public final String text;

    public SetNoticeTextRunnable(NoticeDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {

        activity.contentView.setText(MessageUtils.formatMessage(text, true, true));
    }
}
