/*
 * Maps a tapped search row to a screen. The row is read from activity.items at the tapped
 * position. An app row's stored JSON becomes an AppBean for AppLauncher, and a notice row picks a
 * detail activity by noticeType and passes its msgId. Rows of any other kind ignore taps.
 */
package app.client.core.module.search;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;
import com.prirarix.whistle.module.search.SearchActivity;

import app.account.ui.AppLauncher;
import app.client.core.module.search.model.SearchItem;
import app.common.adapter.MultiItemAdapter;

/**
 * An app row opens the app; a notice row opens its detail by msg_id: received notices and sent
 * notices in their detail screens, app messages in the app message detail.
 */
public class SearchItemClickListener implements MultiItemAdapter.ItemClickCallback {
    public final SearchActivity activity;

    public SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // getBindingAdapterPosition gives -1 while a row is being removed, and the list may have
        // shrunk since the row was bound, so such taps are dropped.
        if (position < 0 || position >= activity.items.size()) {
            return;
        }
        SearchItem item = activity.items.get(position);
        if (item.itemType == 2) {
            // appJson was written by SearchPresenter.toAppItems with the same Gson instance, so it
            // reads back into an AppBean.
            AppBean appBean = WhistleUtils.gson.fromJson(item.appJson, AppBean.class);
            AppLauncher.launchApp(activity, appBean);
        } else if (item.itemType == 3) {
            Intent intent;
            if (item.noticeType == 1) {
                intent = new Intent(activity, SendedNoticeDetailActivity.class);
            } else if (item.noticeType == 2) {
                intent = new Intent(activity, AppMessageDetailActivity.class);
            } else {
                // noticeType 0 (received) and any value not matched above open the received-notice
                // detail.
                intent = new Intent(activity, NoticeDetailActivity.class);
            }
            intent.putExtra("only_msgId", true);
            intent.putExtra("msg_id", item.msgId);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
