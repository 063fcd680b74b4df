/*
 * Handles swipe-menu clicks on the collected-notice list. Each click first closes that row's menu,
 * then reads the row map at the position for its msg_id and delayNotice bean. Cancel-collect sends
 * state 0 to the server and removes the row on success. Relay opens user selection for forwarding.
 * Every path returns true.
 */
package app.notice.listener;

import android.content.Intent;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;
import app.notice.ui.swipemenu.SwipeMenuItem;
import app.text.TextHelper;

import java.util.Map;

public class CollectedNoticeMenuListener implements SwipeMenuListView.OnMenuItemClickListener {
    public final MyCollectedNoticeFragment fragment;

    public CollectedNoticeMenuListener(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(final int position, boolean isLeft, SwipeMenu menu, SwipeMenuItem item) {
        fragment.refreshListView.closeMenu(position);
        // msg_id is read with toString, so the row map must hold a non-null msg_id value.
        Map<String, Object> map = fragment.dataList.get(position);
        final String msgId = map.get("msg_id").toString();
        final NoticeBean bean = (NoticeBean) map.get("delayNotice");

        if (item.id == R.id.swipe_cancel_collect) {
            ApiClient.getInstance().setMsgCollectionState("0", msgId, new ApiCallback() {
                @Override public void onResponse(ApiRequest request) {
                    // The local store, the list and the adapter change only after the server
                    // reports success, so a failed response leaves the row in place. When the last
                    // row is removed, loading state 0 is set.
                    if (((DataObject) request.data).isOk()) {
                        fragment.app.userInfoStore.cancelCollect(msgId);
                        fragment.dataList.remove(position);
                        fragment.adapter.notifyDataSetChanged();
                        if (fragment.dataList.size() <= 0) {
                            fragment.setLoadingState(0);
                        }
                    }
                }
            });
        } else if (item.id == R.id.swipe_notice_relay) {
            if (!WhistleUtils.isNetworkAvailable(fragment.context4)) {
                TextHelper.showToast(fragment.context4, R.string.network_Unavailable, Toast.LENGTH_SHORT);
                return true;
            }
            // The bean is kept on the fragment, and the msg_id extra is taken from it. The
            // selection result comes back under request code 12.
            fragment.noticeBean = bean;
            Intent i = new Intent();
            i.setClass(fragment.context4, SelectUserActivity.class);
            i.putExtra("JUMP_TO_SELECT_USER", 1);
            i.putExtra("msg_id", fragment.noticeBean.getMsg_id());
            fragment.startActivityForResult(i, 12);
        }

        return true;
    }
}
