/*
 * Shows a pull-to-refresh list of notice messages. It covers one app when the launching intent
 * carries an app with a non-empty id and name, and all apps otherwise. onCreate connects the list
 * view to separate listener objects that each receive this activity, starts the first load through
 * the user info store, and registers a local broadcast receiver. The receiver keeps the notices
 * list and the messageCount total in step with messages that arrive, are deleted, cancelled or
 * read elsewhere, and with app info changes, then redraws through the adapter built over that
 * list. The receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.prirarix.whistle.module.appmsg.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.notice.ui.BaseListAdapter;
import app.notice.ui.ViewHolders;
import app.album.picker.NoticeManager;
import app.notice.util.DateUtils;
import app.appmsg.listener.AppMessageRefreshListener;
import app.appmsg.listener.ItemClickListener;
import app.appmsg.listener.LoadMoreListener;
import app.appmsg.listener.NoticeLoadCallback;
import app.appmsg.listener.SwipeDeleteListener;
import app.appmsg.listener.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

public class AppMessageListActivity extends SwipeBackActivity {
    /**
     * Passed to the adapter when it is created; every change made to it in this class is followed
     * by notifyDataSetChanged so the list view redraws.
     */
    public List<NoticeBean> notices = new ArrayList<>();
    public FanrRefreshListView listView;
    public NoticeAdapter adapter;

    public boolean firstLoad = true;

    public AppBean app = null;    // app不为空，代表从应用入口过来的消息，app中带有应用的信息。否则代表从消息入口过来的所有应用消息
    /**
     * Stays null when no app was passed; the receiver then accepts messages from every app.
     */
    public String appId = null;   // app_id
    public String appName = null;

    public boolean hasAppIdentity = false; //是否从应用入口过来的消息
    /**
     * Total number of messages for the current view. The receiver adds one per arrival and
     * subtracts one per deletion, and the refill callback overwrites it with the count the store
     * reports, so it can exceed notices.size() while not every message is loaded.
     */
    public int messageCount;

    /**
     * Kept as a field so that onActivityResult can start the same refresh a pull gesture does.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 258 reloads the list; any other result goes to
        // super and nothing more.
        if(resultCode == RESULT_OK && requestCode == 258){
            if(refreshListener != null){
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent传递过来的参数
        app = (AppBean) getIntent().getSerializableExtra("app");
        getIntent().getBooleanExtra("fromAppDetail", false);

        if(app != null){
            appId = app.getApp_id();
            appName = app.getApp_name();
        }
        // Both id and name must be non-empty. An app missing its name gets the generic title, yet
        // appId is still set and still filters both the load and the broadcasts.
        hasAppIdentity = !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appId);

        // The intent extras are read before super.onCreate, so these fields are already set while
        // the base class runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_msg_list);
        if(hasAppIdentity){
            setIphoneTitle(appName);
        }else{
            setIphoneTitle(R.string.app_msg_entry_name);
        }
        actLoadingView.setEmptyWording(R.string.message_subscription_send_is_null);
        actLoadingView.setEmptyImage(R.drawable.icon_my_received_notice_empty);
        actLoadingView.setEmptyBtnVisible(false);

        listView = (FanrRefreshListView) findViewById(R.id.lv_app_msg_list);
        adapter = new NoticeAdapter(this, notices);
        listView.setAdapter(adapter);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator(this);
        listView.setMenuCreator(swipeMenuCreator);
        listView.setOnMenuItemClickListener(new SwipeDeleteListener(this));
        // 刷新
        refreshListener = new AppMessageRefreshListener(this);
        // The cast holds because the field was assigned an AppMessageRefreshListener on the line
        // above.
        listView.setOnPullRefreshListener((AppMessageRefreshListener) refreshListener);
        // 上拉，自动加载
        listView.setOnLoadMoreListener(new LoadMoreListener(this));
        // 内容项点击事件
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 加载消息列表
        application.userInfoStore.loadNoticeList(appId, 0, 45, new NoticeLoadCallback(this));
        // onReceive compares against these same five action strings, so a new action has to be
        // added in both places.
        LocalBroadcastUtils.registerActions(messageReceiver,
                "com.prirarix.whistle.app_message_received_new",
                "com.prirarix.whistle.app_message_delete",
                "com.prirarix.whistle.action_app_msg_is_canceled",
                "com.prirarix.whistle.notice_mark_read",
                "com.prirarix.whistle.app_info_changed");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(messageReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.reset();
    }

    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals("com.prirarix.whistle.app_message_received_new")){
                // 新来消息
                NoticeBean bean = (NoticeBean)intent.getSerializableExtra("data");
                // A new message is kept only when this view covers all apps or its app id equals
                // appId; it is inserted at the top of the list.
                if(appId != null && !appId.equals(bean.getApp_id())) return;
                notices.add(0, bean);
                adapter.notifyDataSetChanged();
                ++messageCount;
                // The list now has at least one row, so the loading or empty view is cleared.
                dismissLoadingView();

            } else if(action.equals("com.prirarix.whistle.app_message_delete")
                    || action.equals("com.prirarix.whistle.action_app_msg_is_canceled")) {

                // 消息删除
                String messageId = (String)intent.getSerializableExtra("data");
                // Returns early when the list is empty or shows no message with that id, so the
                // removal below only runs for a message on screen.
                if(CommonUtils.isListNullOrEmpty(notices)) return;
                List<String> ids = new ArrayList<String>();
                for (NoticeBean notice : notices){
                    ids.add(notice.getMsg_id());
                }
                if(!ids.contains(messageId)) return;
                // The starting 0 is always overwritten, because the contains check above
                // guarantees a match.
                int position = 0;
                for (int i = 0; i < notices.size(); i++) {
                    NoticeBean notice = notices.get(i);
                    if(notice.getMsg_id().equals(messageId)){
                        position = i; break;
                    }
                }
                notices.remove(position);
                --messageCount;
                // When the store holds more messages than are shown, one more is requested with
                // the current list size as the second argument, to refill the removed row.
                // Example: 20 shown of 30, one deleted, 19 shown of 29, so the request passes 19
                // and 1.
                if(notices.size() < messageCount){
                    application.userInfoStore.loadNoticeList(appId, notices.size(), 1,
                            new NoticeManager.NoticesCallback() {
                                @Override
                                public void onLoaded(int messageCount, List<NoticeBean> messageList) {
                                    // The store's count replaces the local one; the footer
                                    // switches to no-more when the returned list is at least that
                                    // long, and otherwise load-more is enabled again.
                                    AppMessageListActivity.this.messageCount = messageCount;
                                    if(messageList.size() >= messageCount){
                                        listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                                    }else{
                                        listView.resetLoadMore();
                                    }
                                    notices.addAll(messageList);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                }else{
                    adapter.notifyDataSetChanged();
                }

                // Once the count reaches zero, a cancellation closes the screen, while a plain
                // deletion sets loading view state 0.
                if(messageCount <= 0){
                    if(action.equals("com.prirarix.whistle.action_app_msg_is_canceled")){
                        finish();
                    }else{
                        setLoadingViewState(0);
                    }
                }

            } else if(action.equals("com.prirarix.whistle.notice_mark_read")){
                String messageId = (String)intent.getSerializableExtra("data");
                // Only the first notice with that id is marked; the adapter redraws even when none
                // matched.
                for (NoticeBean notice : notices){
                    if(notice.getMsg_id().equals(messageId)){
                        notice.setIs_read(true);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

            } else if(action.equals("com.prirarix.whistle.app_info_changed")){
                // app信息发生变化
                AppBean app = (AppBean)intent.getSerializableExtra("data");
                // Every notice of the changed app receives the new app info, so all of its rows
                // show the new head view on redraw.
                for(NoticeBean noticeBean : notices){
                    if(noticeBean.getApp_id().equals(app.getApp_id())){
                        noticeBean.setApp_info(app);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * App消息列表的适配器
     */
    public class NoticeAdapter extends BaseListAdapter<NoticeBean> {

        public NoticeAdapter(Context context, List<NoticeBean> data) {
            super(context, data, R.layout.item_app_msg_list);
        }

        @Override
        public void bindView(int position, View view, ViewHolders.ViewHolder holder) {
            // Fills one row from items: title, formatted send time, custom content, app head and
            // the unread marker.
            NoticeBean noticeBean = items.get(position);
            AppBean appBean = noticeBean.getApp_info();

            TextView titleTv = holder.findTextView(R.id.tv_notice_title);
            titleTv.setText(noticeBean.getTitle());

            TextView timeTv = holder.findTextView(R.id.tv_datetime);
            timeTv.setText(DateUtils.formatMessageTime(noticeBean.getSend_time()));

            TextView tvContent = holder.findTextView(R.id.tv_notice_content);
            tvContent.setText(noticeBean.getCustomContent());

            CustomHeadView headView = (CustomHeadView) holder.findView(R.id.head);
            headView.setAppBean(appBean);

            View unReadImageView = holder.findView(R.id.unread_no);
            // GONE removes the marker from the layout for read notices, so a mark-read broadcast
            // followed by a redraw hides it.
            unReadImageView.setVisibility(noticeBean.isRead()? View.GONE : View.VISIBLE);
        }
    }
}
