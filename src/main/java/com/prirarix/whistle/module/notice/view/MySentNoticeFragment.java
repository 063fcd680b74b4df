/*
 * Shows the notices the current user has sent, read from a local store page by page and filled
 * from the server when the store is empty or has never been synced. createContentView builds the
 * adapter, registers a local broadcast receiver and shows the first local page, and onFirstShow
 * then picks a local reload or a server request from a saved sync flag. A server response is
 * handed to SentNoticeSaveRunnable on app.workerHandler. Each notice becomes a Map row keyed by
 * the entries of keys. Broadcasts and row buttons then edit noticeList, loadedCount and the
 * adapter in place, and isLoading stops overlapping server requests.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.MySendNoticeBean;
import com.prirarix.whistle.common.entity.MySendNoticeList;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.RevokeBean;
import com.prirarix.whistle.common.entity.TimedNoticeStatus;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.util2.GsonUtils;
import app.database.LocalPrefs;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.MySendNoticeTypeToken;
import app.api.ResponseErrorHandler;
import app.album.picker.NoticeManager;
import app.notice.util.AppLogger;
import app.notice.util.AnalyticsHelper;
import app.notice.util.DateUtils;
import app.notice.ui.SubscriptionAdapter;
import app.notice.listener.NoticeBaseFragment;
import app.notice.listener.SentNoticeSaveRunnable;
import app.notice.listener.SentNoticeLoadMoreListener;
import app.notice.listener.SentNoticeRefreshListener;
import app.notice.listener.SentNoticeRefreshListener2;
import app.notice.listener.SentNoticeRevokeCallback;
import app.notice.listener.NoticeRevokeListener;
import app.notice.listener.NoticeDeleteCallback;
import app.notice.listener.DeleteDialogConfirmListener;
import app.notice.listener.SentNoticeDialogClickListener;
import app.notice.listener.MapNoticeSendTimeComparator;
import app.notice.listener.NoticeItemViewBinder;
import app.widget.BottomToast;
import app.listener.ContinuousClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySentNoticeFragment extends NoticeBaseFragment {
    public static final int DEFAULT_FLAG = 0;
    public SwipeRefreshLayout refreshLayout;
    public Context hostContext;
    /**
     * Used both as the width of each local query range and as the threshold below which the
     * no-more footer is shown.
     */
    public int pageSize = 45;
    public SubscriptionAdapter adapter;
    public List<Map<String, Object>> noticeList = new ArrayList<>();
    public View rootView;
    /**
     * Each key is bound to the view id at the same index in viewIds, so both arrays must keep the
     * same length and order; code below writes rows through keys[1], keys[4] and the other
     * indexes.
     */
    public String[] keys = {"title", "unread_tip", "time", "item_click", "delay_flag", "showCancelItem", "cancelItem", "deleteItem", "swipeClose"};
    /**
     * showCancelItem and cancelItem both point at the same cancel view, so one view gets its
     * visibility flag and its click listener from two row entries.
     */
    public int[] viewIds = {R.id.title, R.id.unread_tip, R.id.time, R.id.container, R.id.notice_sended_delayed_flag, R.id.notice_item_cancel_notice, R.id.notice_item_cancel_notice, R.id.notice_item_delete, R.id.sml_view};
    public int[] layoutIds = {R.layout.my_send_list_item};
    public Map<Integer, String[]> keysByLayout = new HashMap<>();
    public Map<Integer, int[]> viewIdsByLayout = new HashMap<>();
    /**
     * Total number of sent notices as reported by the local store, moved up and down by new-notice
     * broadcasts and removeNotice, and compared with pageSize to decide the footer.
     */
    public int loadedCount;
    public boolean hasLoaded = true;
    /**
     * Set when a server request starts and cleared only in that request's response handler.
     */
    public boolean isLoading = false;


    public final void loadNotices(final boolean fromServer) {
        // The range starts at the current row count, so with 45 rows shown the query asks for
        // positions 45 to 90 and appends after them.
        app.userInfoStore.queryUserSentNotices(noticeList.size(), noticeList.size() + pageSize, new NoticeManager.NoticesCallback() {
            @Override
            public void onLoaded(int totalCount, List<NoticeBean> messageList) {
                // With fromServer false an empty store is not sent to the server; it falls through
                // and shows the empty state.
                if (totalCount == 0 && app.canSendNotice) {//本地没有数据
                    if (fromServer) {
                        requestSendList();//请求服务器
                        return;
                    }
                }
                // Reached only when no server request was started, so loadedCount, the rows and
                // hasLoaded are updated from local data alone.
                MySentNoticeFragment.this.loadedCount = totalCount;
                showNoticeList(MySentNoticeFragment.this, totalCount, messageList);
                hasLoaded = true;
            }
        });
    }


    public final void requestSendList() {
        // When offline, both refresh spinners are stopped, and with no rows the empty view and the
        // no-more footer are shown instead of a loading state.
        if (!WhistleUtils.isNetworkAvailable(app)) {
            BottomToast.showNetworkUnavailable(getActivity());
            refreshListView.setPullRefreshing(false);
            refreshLayout.setRefreshing(false);
            if (noticeList.isEmpty()) {
                refreshLayout.setVisibility(View.VISIBLE);
                refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            }
            return;
        }

        // A second call while a request is running is logged and dropped, so pull, empty-view
        // refresh and first show cannot stack requests.
        if (isLoading) {
            AppLogger.error("getDataFromServer", "get send list data is loading 不要频繁请求");
            return;
        }
        isLoading = true;

        // The empty view is hidden, and the loading state is shown only when there are no rows, so
        // existing rows stay visible during a refresh.
        refreshLayout.setVisibility(View.GONE);
        if (noticeList.isEmpty()) {
            setLoadingState(3);
        }

        ApiClient apiClient = ApiClient.getInstance();
        String userId = app.getUserIdOrNull();
        ResponseErrorHandler responseErrorHandler = new ResponseErrorHandler() {
            @Override
            public void onResponse(ApiRequest apiRequest) {
                // On success the fetched list is saved through a runnable on app.workerHandler,
                // and the sync flag is set so later first shows call loadNotices(true) instead of
                // the server.
                if (apiRequest != null && ((DataObject<MySendNoticeList>) apiRequest.data).isOk()) {
                    List<MySendNoticeBean> mysend = ((DataObject<MySendNoticeList>) apiRequest.data).getData().getMsg_info();
                    app.workerHandler.post(new SentNoticeSaveRunnable(MySentNoticeFragment.this, mysend));
                    LocalPrefs.putBoolean("key_has_sync_send_notice_list", true);
                } else {
                    // On a null or failed response only the content is shown; the rows and the
                    // sync flag are left as they were.
                    MySentNoticeFragment.this.showContent();
                }
                // Runs on both paths, so the guard and both spinners are always released once the
                // handler is called.
                isLoading = false;
                refreshListView.setPullRefreshing(false);
                refreshLayout.setRefreshing(false);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("aid", userId);
        // The type token tells the request how to parse the body into
        // DataObject<MySendNoticeList>, which the handler casts back to.
        Type type = new MySendNoticeTypeToken(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(400012, "m=notice&a=getMsgList", params, responseErrorHandler, type,
                HttpRequest.HttpMethod.GET));
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_notice_list, null);
        refreshListView = (FanrRefreshListView) rootView
                .findViewById(R.id.personal_listview);
        // The list starts in its no-more state until showNoticeList decides whether more pages
        // exist.
        refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        // The empty view is itself a SwipeRefreshLayout, so the user can pull to refresh even when
        // the list has no rows.
        refreshLayout = rootView.findViewById(R.id.empty_view);
        refreshLayout.setBackgroundResource(R.color.back_ground_color_f0);
        refreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1);
        refreshLayout.setOnRefreshListener(new SentNoticeRefreshListener(this));

        // These four actions are handled in noticeReceiver, which is unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(noticeReceiver,
                "com.prirarix.whistle.send_new_notice", "com.prirarix.notice_unread_people_count_changed",
                "com.prirarix.whistle.action_notice_is_canceled", "com.prirarix.whistle.action_my_send_notice_is_delete");

        keysByLayout.put(R.layout.my_send_list_item, keys);
        viewIdsByLayout.put(R.layout.my_send_list_item, viewIds);
        // The last two arguments are 60 and 30 dp turned into pixels with the screen density;
        // hostContext must already be set by onAttach.
        adapter = new SubscriptionAdapter(hostContext, noticeList,
                layoutIds, keysByLayout, viewIdsByLayout, (int) (60 * WhistleUtils.getScreenDensity(hostContext)),
                (int) (WhistleUtils.getScreenDensity(hostContext) * 30));

        adapter.viewBinder = new NoticeItemViewBinder(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnPullRefreshListener(new SentNoticeRefreshListener2(this));
        refreshListView.setOnLoadMoreListener(new SentNoticeLoadMoreListener(this));

        setEmptyScrollListener(refreshListView);
        // Only local data is read here; any server fetch is left to onFirstShow.
        loadNotices(false);
        return rootView;
    }

    @Override
    public void onFirstShow() {
        // After a past sync the store is read again from the current row count, so rows loaded by
        // createContentView are not queried twice; an empty store then falls back to the server.
        if (LocalPrefs.getBoolean("key_has_sync_send_notice_list", false)) {
            loadNotices(true);
        } else {
            if (isLoading) return;
            AppLogger.debug("onLoadNetData", "----www----MySentNoticeFragment load new data-");
            requestSendList();//请求服务器
        }
    }

    @Override
    public void logShow() {
        // The account fetch depends on the received-list sync flag, not the sent-list one, and
        // passes no callback.
        if (LocalPrefs.getBoolean("key_has_sync_received_notice_list", false)) {
            WhistleUtils.fetchAccountByToken(WhistleApplication.instance.getDeviceToken(), null);
        }
        super.logShow();
    }

    @Override
    public void refresh() {
        refreshListView.reset();
        // The adapter check covers a refresh that arrives before createContentView has built it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.send_new_notice")) {
                // The new notice is inserted at the top and the list is then sorted with the
                // comparator, so its final place follows the comparator, not the insert index.
                loadedCount++;
                NoticeBean newNotice = (NoticeBean) intent.getSerializableExtra("data");
                Map<String, Object> item = buildNoticeItem(newNotice);
                noticeList.add(DEFAULT_FLAG, item);
                Collections.sort(noticeList, new MapNoticeSendTimeComparator(MySentNoticeFragment.this));
                adapter.notifyDataSetChanged();
                refreshListView.setPullRefreshEnable(true);
                refreshLayout.setVisibility(View.GONE);
                // Counted after the increment: with 45 stored, a new notice makes 46, which is
                // above pageSize and turns load-more back on.
                if (loadedCount <= pageSize) {
                    refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                } else {
                    refreshListView.resetLoadMore();
                }
            } else if (intent.getAction().equals("com.prirarix.notice_unread_people_count_changed")) {
                String msgId = intent.getStringExtra("msg_id");
                int count = intent.getIntExtra("unreadCount", 0);
                // A sendFlag of -1 means the sender gave none, and the stored flag and delay_flag
                // entry are left untouched.
                int sendFlag = intent.getIntExtra("sendFlag", -1);
                boolean isReceipt = intent.getBooleanExtra("is_receipt", false);
                boolean isSign = intent.getBooleanExtra("is_mark", false);

                Map<String, Object> item = findNoticeById(MySentNoticeFragment.this, msgId);

                // Rows not currently loaded are ignored; their counts are read from the store when
                // they are loaded later.
                if (item == null) return;

                NoticeBean noticeBean = (NoticeBean) item.get("msg");
                // Receipt and mark notices track missing replies or signatures, so the count goes
                // to the unreceipt field; plain notices use the unread field.
                if (isReceipt || isSign) {
                    noticeBean.getReadState().setUnreceipt_count(count);
                } else {
                    noticeBean.getReadState().setUnread_count(count);
                }
                noticeBean.getReadState().setUpdate_time(System.currentTimeMillis());
                if (sendFlag != -1) {
                    noticeBean.setIsSendFlag(sendFlag);
                    item.put(keys[4], noticeBean.isScheduleSend());
                }
                // Scheduled notices show the "-2" marker instead of read counts, as
                // buildNoticeItem does.
                if (noticeBean.isScheduleSend()) {
                    item.put(keys[1], "-2");//定时推送
                } else {
                    updateReadStatus(item, noticeBean);
                }
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String msg_id = intent.getStringExtra("msg_id");
                Map<String, Object> item = findNoticeById(MySentNoticeFragment.this, msg_id);
                // The row is updated only after the notice info is fetched again, through
                // SentNoticeRevokeCallback, which gets both the id and the row.
                if (!TextUtils.isEmpty(msg_id) && item != null) {
                    ApiClient.getInstance().getMsgInfo(app.getUserIdOrNull(), msg_id, 2,
                            new SentNoticeRevokeCallback(MySentNoticeFragment.this, msg_id, item));
                }
            } else if ("com.prirarix.whistle.action_my_send_notice_is_delete".equals(intent.getAction())) {
                String msg_id = intent.getStringExtra("msg_id");
                Map<String, Object> item = findNoticeById(MySentNoticeFragment.this, msg_id);
                // Removing a row that was not found does nothing, and loadedCount is not changed
                // on this path, unlike removeNotice.
                noticeList.remove(item);
                adapter.notifyDataSetChanged();

            }
        }

    };

    /**
     * Linear scan that returns the first row whose msg_id equals msgId, or null when there is none
     * or msgId is null.
     */
    public static Map findNoticeById(MySentNoticeFragment fragment, String msgId) {
        for (Map<String, Object> map : fragment.noticeList) {
            if (((String) map.get("msg_id")).equals(msgId)) {
                return map;
            }
        }
        return null;
    }

    //更新已读未读状态
    public final void updateReadStatus(Map<String, Object> item, NoticeBean noticeBean) {
        // Order of cases: revoked first, then mark, then receipt, then plain read; -1 shows
        // no_data and 0 shows the all-done text, so an unreceipt count of 3 on a mark notice gives
        // un_mark_tip with 3.
        if (item == null || noticeBean == null) {
            return;
        }
        if (noticeBean.isCancel()) {
            item.put(keys[1], buildRevokeText(noticeBean));
            return;
        }
        if (noticeBean.isMark()) {
            int count1 = noticeBean.getReadState().getUnreceipt_count();
            if (count1 == -1) {
                item.put(keys[1], app.getString(R.string.no_data));
            } else {
                item.put(keys[1], count1 > 0 ? app.getString(R.string.un_mark_tip, count1) : app.getString(R.string.all_signed));
            }
        } else if (noticeBean.isReceipt()) {//回执
            int count1 = noticeBean.getReadState().getUnreceipt_count();
            if (count1 == -1) {
                item.put(keys[1], app.getString(R.string.no_data));
            } else {
                item.put(keys[1], count1 > 0 ? app.getString(R.string.un_receipt_tip, count1) : app.getString(R.string.all_replied));
            }
        } else {
            int count1 = noticeBean.getReadState().getUnread_count();
            if (count1 == -1) {
                item.put(keys[1], app.getString(R.string.no_data));
            } else {
                item.put(keys[1], count1 > 0 ? app.getString(R.string.unread_tip, count1) : app.getString(R.string.all_read));
            }
        }
    }

    // Revoked text, followed by who revoked it and when, if known
    public final String buildRevokeText(NoticeBean noticeBean) {
        // The revoke info is a JSON string parsed into RevokeBean; its time is in seconds and is
        // multiplied by 1000 before formatting.
        String revokeText = app.getResources().getString(R.string.core_undone);
        if (!TextUtils.isEmpty(noticeBean.getRevoke_info())) {
            RevokeBean revokeBean = GsonUtils.gson.fromJson(noticeBean.getRevoke_info(), RevokeBean.class);
            revokeText = revokeText + "\u3010" + revokeBean.getUser_name() + " "
                    + DateUtils.formatMessageTime(revokeBean.getRevoke_time() * 1000L) + "\u3011";
        }
        return revokeText;
    }

    public final Map<String, Object> buildNoticeItem(NoticeBean message) {
        // Every built row also switches the fragment to its content state, including rows built
        // while a page is being shown.
        showContent();
        final Map<String, Object> item = new HashMap<>();
        item.put("msg_id", message.getMsg_id());
        item.put("msg", message);
        // A revoked notice is never treated as scheduled for this status, whatever its send flag
        // says.
        TimedNoticeStatus status = new TimedNoticeStatus(message.isScheduleSend() && !message.isCancel(), message.getWhistleMsgSendFlag());
        item.put(keys[0], message.getTitle());
        // Only a scheduled notice whose scheduled push has not succeeded gets the marker or revoke
        // text; all others get read-status text.
        if (message.isScheduleSend() && !status.isSendSuccess()) {//是定时通知且定时推送失败
            if (message.isCancel()) {
                item.put(keys[1], buildRevokeText(message));
            } else {
                item.put(keys[1], "-2");//定时推送
            }
        } else {
            updateReadStatus(item, message);
        }
        item.put(keys[2], DateUtils.formatMessageTime(message.getSend_time()));
        item.put(keys[3], new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View view) {
                Intent intent = new Intent(hostContext,
                        SendedNoticeDetailActivity.class);
                // The notice is read from the row at click time, so updates made by the receiver
                // after the row was built are passed to the detail screen.
                NoticeBean noticeBean = (NoticeBean) item.get("msg");
                intent.putExtra("message",
                        WhistleUtils.gson.toJson(noticeBean));
                intent.putExtra("isMine", true);
                intent.putExtra("fromMySend", true);
                hostContext.startActivity(intent);
                AnalyticsHelper.onCountEventWithParams(activity, "047", AnalyticsHelper.domainParams());

            }
        });
        item.put(keys[4], status);
        item.put(keys[5], message.isCancel());//是否显示撤销按钮
        // Offline revoke fails at once with a toast; online it first asks for confirmation, and
        // NoticeRevokeListener receives the row to update.
        item.put(keys[6], new ContinuousClickListener(233) {//撤销通知
            @Override
            public void onContinuousClick(View view) {
                if (!WhistleUtils.isNetworkAvailable(activity)) {
                    BottomToast.showText(activity, CommonUtils.getStringRes(R.string.core_cancel_notice_failed));
                } else {
                    NoticeRevokeListener listener = new NoticeRevokeListener(MySentNoticeFragment.this, 233, item);
                    WhistleUtils.showTwoButtonDialog(activity, R.string.tips,
                            R.string.core_revoke_notice_dialog_tip, R.string.ok, R.string.cancel,
                            false, listener, null);
                }
            }
        });
        item.put(keys[7], new ContinuousClickListener(233) {//删除通知
            @Override
            public void onContinuousClick(View view) {
                if (!WhistleUtils.isNetworkAvailable(activity)) {
                    // Offline delete removes only the local copy, at once when the saved
                    // preference is false or after a dialog otherwise.
                    if (!LocalPrefs.getBoolean("key_show_delete_mySend_dialog", true)) {
                        removeNotice(item);
                    } else {
                        //弹框询问是否不再提示
                        WhistleUtils.showTwoButtonDialog(getContext(), R.string.hint,
                                R.string.hint_delete_local_sended_notice, R.string.ok, R.string.cancel, true,
                                new DeleteDialogConfirmListener(MySentNoticeFragment.this, item),
                                new SentNoticeDialogClickListener(MySentNoticeFragment.this));
                    }
                } else {
                    // Online delete goes to the server, and NoticeDeleteCallback receives the id
                    // and row to finish the removal, with del_fail as its error text.
                    String msgId = item.get("msg_id").toString();
                    ResponseErrorHandler responseErrorHandler = new NoticeDeleteCallback(MySentNoticeFragment.this, msgId, item);
                    responseErrorHandler.setErrorMessageRes(R.string.del_fail);
                    ApiClient.getInstance().deleteNotice(msgId, DEFAULT_FLAG, responseErrorHandler);
                }
            }
        });
        item.put(keys[8], true);
        return item;
    }

    public final void removeNotice(Map<String, Object> item) {
        // The notice is removed from the store before the in-memory row, and loadedCount is
        // decremented to match.
        String object = item.get("msg_id").toString();
        app.userInfoStore.deleteMySendNotice(object);
        loadedCount--;
        noticeList.remove(item);
        adapter.notifyDataSetChanged();
        // Once the count drops to pageSize or below, load-more is turned off; at zero rows the
        // empty view is shown and pull refresh is disabled.
        if (loadedCount <= pageSize) {
            refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        }

        if (noticeList.size() <= 0) {
            refreshListView.setPullRefreshEnable(false);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds rows for one page, then picks one of three states: nothing at all gives the empty
     * view, an empty page after existing rows gives the no-more footer, and otherwise the page is
     * appended.
     */
    public static void showNoticeList(MySentNoticeFragment fragment, int totalCount, List<NoticeBean> message) {

        AppLogger.debug("mq", "totalCount :" + totalCount + "  messageList:" + message);
        List<Map<String, Object>> messageList = new ArrayList<>();
        for (NoticeBean noticeBean : message) {
            messageList.add(fragment.buildNoticeItem(noticeBean));
        }

        fragment.refreshListView.setPullRefreshing(false);

        if (fragment.noticeList.size() <= 0 && messageList.size() <= 0) {
            fragment.refreshListView.setPullRefreshEnable(false);
            fragment.showContent();
            fragment.refreshLayout.setVisibility(View.VISIBLE);
            fragment.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            fragment.adapter.notifyDataSetChanged();
        } else {
            fragment.showContent();
            fragment.refreshLayout.setVisibility(View.GONE);
            fragment.refreshListView.setPullRefreshEnable(true);

            if (fragment.noticeList.size() > DEFAULT_FLAG && messageList.size() <= DEFAULT_FLAG) {
                fragment.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                fragment.adapter.notifyDataSetChanged();
            } else {
                // Decided on the store total, not the page size: a total of 30 is below 45 and
                // shows the no-more footer, while 100 keeps load-more on.
                if (totalCount < fragment.pageSize) {
                    fragment.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                } else {
                    fragment.refreshListView.resetLoadMore();
                }

                fragment.noticeList.addAll(messageList);
                fragment.adapter.notifyDataSetChanged();

                // Set only when a non-empty page is appended.
                fragment.loaded = true;
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // hostContext is used by the adapter and by row clicks, so it must be set before
        // createContentView runs.
        this.hostContext = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createContentView so no broadcast reaches a destroyed
        // fragment.
        LocalBroadcastUtils.unregisterReceiver2(noticeReceiver);
    }
}
