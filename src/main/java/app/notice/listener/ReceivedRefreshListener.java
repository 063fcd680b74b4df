/*
 * Load-more handler for the received notices list. Each request posts a
 * ReceivedNoticeRefreshRunnable for the fragment 500 ms later on a new Handler tied to the calling
 * thread's looper.
 */
package app.notice.listener;

import android.os.Handler;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

public class ReceivedRefreshListener extends FanrRefreshListView.OnLoadMoreListener {
    public final MyReceivedNoticeFragment fragment;

    public ReceivedRefreshListener(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new ReceivedNoticeRefreshRunnable(this.fragment), 500L);
    }
}
