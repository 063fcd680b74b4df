/*
 * Links the tab selector of the sent-notice detail screen to its pager. Selecting a tab jumps the
 * pager straight to that position without a scroll animation, and oldPosition is ignored.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

public class SendedNoticePageListener implements SingleSelectLayout.OnSelectChangedListener {

    public final SendedNoticeDetailActivity activity;

    public SendedNoticePageListener(SendedNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, int position, int oldPosition) {
        activity.viewPager.setCurrentItem(position, false);
    }
}
