/*
 * Shows, for one sent notice, either the people who have read it or those who have not, chosen by
 * isReadedMode, and manages an SMS follow-up panel under the list. createContentView must run
 * first: it takes the notice and the shared MsgReadState from the host SendedNoticeDetailActivity,
 * builds the adapter over dataList and starts the first load. Each loadReadState call fetches a
 * page of 15 users, and handleReadResult turns it into adapter rows, empty states or load-more
 * footers. In unread mode the response also refreshes the SMS panel, persists counts locally and
 * broadcasts the new unread count. The SMS panel can show a sending countdown, offer cancelling,
 * or switch the list between unread users and SMS-failed users.
 */
package app.notice.listener;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import app.account.ui.BaseClickListener;
import app.account.ui.PhoneCallHelper;
import app.api.AnyDataTypeToken;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ReadStateToken;
import app.api.ResponseCallback;
import app.api.ResponseErrorHandler;
import app.api.MsgReadStateToken;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.CountdownTimerWrapper;
import app.notice.util.DateUtils;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.listener.ContinuousClickListener;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadPeopleFragment extends RefreshablePage {
    /**
     * Picks the endpoint, counter, empty wording and empty image: true lists readers, false lists
     * non-readers.
     */
    public boolean isReadedMode = false;
    public FanrRefreshListView listView;
    /**
     * The same object the host activity holds; responses update its counts and update time in
     * place, and updateTotalCount reads them back.
     */
    public MsgReadState readState;
    public NoticeBean noticeBean;
    public WhistleLoadingView listLoadingView;
    /**
     * Row maps backing the adapter; its size is the paging offset for every load after the first.
     */
    public List<Map<String, Object>> dataList;
    public String title;
    /**
     * Every user received since the last first load, kept so the unread list can be rebuilt after
     * showing the SMS-failed list.
     */
    public List<UserBean> userList = new ArrayList<>();
    /**
     * While true the next request uses offset 0 and handleReadResult clears both lists before
     * adding the response.
     */
    public boolean isFirstLoad = false;
    /**
     * Last send flag from the server; 0 selects the scheduled-notice empty state in
     * handleReadResult.
     */
    public int sendFlag = 1;
    public int unreadCount; // 未读的总人数

    public ReadPeopleFragment() {
    }

    /**
     * Only this constructor sets the mode; the no-argument one leaves isReadedMode false, which
     * means unread mode.
     */
    @SuppressLint("ValidFragment")
    public ReadPeopleFragment(boolean isReadedMode) {
        this.isReadedMode = isReadedMode;
    }

    public TextView totalCountView;
    public TextView smsButton;
    public CountdownTimerWrapper smsCountDownTimer;
    public View smsButtonPanel;
    public SendedNoticeDetailActivity detailActivity;
    public SubscriptionAdapter adapter;
    /**
     * Assigned 0 in the static block at the end of the class.
     */
    public static final int initialOffset;
    /**
     * Parallel to itemViewIds: the key at index i fills the view at index i, so the call view
     * receives call_click, call_enable and call_visible, and primate_msg receives
     * private_msg_click and private_msg_visible.
     */
    public String[] itemKeys = {"head", "name", "item_click", "private_msg_click", "call_click",
            "call_enable", "private_msg_visible", "call_visible", "sms_failed", "desc"};
    public int[] itemViewIds = {R.id.head, R.id.name, R.id.container, R.id.primate_msg,
            R.id.call, R.id.call, R.id.primate_msg, R.id.call, R.id.icon_sms_failed, R.id.tv_custom_desc};
    /**
     * Selects which request onLoadMore sends: the SMS-failed list when true, the read-state list
     * otherwise.
     */
    public boolean showingSmsFailed = false;
    /**
     * Asks for confirmation, then sends an undoSMS GET for the notice's msg_id; on success it
     * stops the countdown and hides the SMS panel.
     */
    public ContinuousClickListener cancelSmsClickListener = new ContinuousClickListener(300) {
        @Override
        public void onContinuousClick(View v) {
            WhistleUtils.showTwoButtonDialog(detailActivity, R.string.hint,
                    R.string.sms_send_cancel_dialog_hint, R.string.ok, R.string.cancel,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApiClient apiClient = ApiClient.getInstance();
                            String msgId = noticeBean.getMsg_id();
                            ResponseErrorHandler handler = new ResponseErrorHandler() {
                                @Override
                                public void handleFailure(ApiRequest request) {
                                    super.handleFailure(request);
                                }
                                @Override
                                public void handleSuccess(ApiRequest request) {
                                    // The loading view inherited by the handler is optional, so it
                                    // is reset only when present.
                                    if (this.loadingView != null) {
                                        this.loadingView.reset();
                                    }
                                    if (smsCountDownTimer != null) {
                                        smsCountDownTimer.cancel();
                                    }
                                    smsButtonPanel.setVisibility(View.GONE);
                                }
                            };
                            // The request carries only msg_id; the handler above receives the
                            // outcome asynchronously.
                            HashMap<String, String> params = TextHelper.singletonMap("msg_id", msgId);
                            Type type = new AnyDataTypeToken(apiClient).getType();
                            AsyncExecutors.execute(new ApiRequest(300003, "m=notice&a=undoSMS", params, handler,
                                    type, HttpRequest.HttpMethod.GET));
                        }
                    }, null);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host, so this fragment only works inside SendedNoticeDetailActivity; the
        // notice and read state are read from it once here.
        detailActivity = (SendedNoticeDetailActivity) activity;
        noticeBean = detailActivity.notice;
        readState = detailActivity.readState;
        View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_read_people_list, null);
        totalCountView = (TextView) layout.findViewById(R.id.total_count);
        smsButton = (TextView) layout.findViewById(R.id.tv_sms_btn);
        smsButtonPanel = layout.findViewById(R.id.sms_btn_panel);
        // Needs readState and totalCountView, so it runs only after both have been assigned.
        updateTotalCount();
        title = getString(R.string.core_view_un_read_list);
        listLoadingView = (WhistleLoadingView) layout.findViewById(R.id.loading_view);
        listLoadingView.setFailedBtnVisible(false);
        dataList = new ArrayList<>();
        // The adapter takes per-layout key and view-id arrays; only one item layout is registered.
        Map<Integer, String[]> from = new HashMap<>();
        int itemLayoutId = R.layout.item_list_read_people_notice;
        from.put(itemLayoutId, itemKeys);
        Map<Integer, int[]> to = new HashMap<>();
        to.put(itemLayoutId, itemViewIds);
        adapter = new SubscriptionAdapter(activity, dataList, new int[]{itemLayoutId}, from, to,
                CommonUtils.dpToPx(activity, 40.0f), CommonUtils.dpToPx(activity, 20.0f));
        // Returns true for views it binds itself and false to leave the rest to the adapter's
        // default binding.
        adapter.viewBinder = new SubscriptionAdapter.ItemViewBinder() {
            @Override
            public boolean bind(View view, Object data, Object textRepresentation) {
                if (view.getId() == R.id.head) {
                    ((CustomHeadView) view).setUserBean(
                            (UserBean) data);
                    return true;
                } else if (view.getId() == R.id.primate_msg
                        && (data instanceof Boolean)) {
                    view.setVisibility(
                            (Boolean) data ? View.VISIBLE : View.GONE);
                    return true;
                } else if (view.getId() == R.id.call
                        && (data instanceof Boolean)) {
                    view.setVisibility(
                            (Boolean) data ? View.VISIBLE : View.GONE);
                    return true;
                } else if (view.getId() == R.id.tv_custom_desc) {
                    if (data instanceof CharSequence) {
                        view.setVisibility(View.VISIBLE);
                        ((TextView) view).setText((CharSequence) data);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        };
        listView = (FanrRefreshListView) layout.findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new FanrRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offline, finishLoadMore clears the footer's loading state without sending a
                // request.
                if (!WhistleUtils.isNetworkAvailable(activity)) {
                    BottomToast.makeText(activity, R.string.network_Unavailable, 0).show();
                    listView.finishLoadMore();
                    return;
                }
                if (showingSmsFailed) {
                    if (WhistleUtils.checkNetworkAndToast(activity, true)) {
                        // The SMS-failed list pages by the number of failed users already held, 15
                        // at a time.
                        ApiClient.getInstance().getFailSMSList(detailActivity.notice.getMsg_id(),
                                smsFailedUsers.size(), 15, new ReadStateRefreshCallback(ReadPeopleFragment.this));
                    }
                } else {
                    loadReadState(false);
                }
            }
        });
        // A retry from the host's loading view reloads from offset 0 with a toast on failure.
        WhistleLoadingView.ManageListener listener = new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View v) {
                refresh();
            }
            @Override
            public void onEmptyClick(View v) {
            }
        };
        if (loadingView != null) {
            loadingView.setOnManageListener(listener);
        }
        // The first load must start at offset 0 and clear any earlier rows when it returns.
        isFirstLoad = true;
        loadReadState(false);
        return layout;
    }

    @Override
    public void refresh() {
        // Resetting the flag makes the reload replace the list instead of appending to it.
        isFirstLoad = true;
        loadReadState(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates smsButton after the fragment is destroyed.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
    }

    /**
     * SMS-failed users received so far; their count is the offset for the next failed-list page.
     */
    public List<UserBean> smsFailedUsers = new ArrayList<>();
    /**
     * Works as a toggle decided by the button's current text: when it reads the failed-list label,
     * the failed list is loaded from offset 0; otherwise the unread list is rebuilt from userList
     * and the label is restored.
     */
    public ContinuousClickListener smsFailedClickListener = new ContinuousClickListener(300) {
        @Override
        public void onContinuousClick(View v) {
            if (smsButton.getText().equals(getString(R.string.core_view_sms_failed_list))) {
                // Clearing first makes smsFailedUsers.size() zero, so the request below starts at
                // offset 0.
                smsFailedUsers.clear();
                if (WhistleUtils.checkNetworkAndToast(activity, true)) {
                    listLoadingView.setState(1);
                    ApiClient.getInstance().getFailSMSList(detailActivity.notice.getMsg_id(), smsFailedUsers.size(), 15, new ReadStateLoadCallback(ReadPeopleFragment.this, listLoadingView));
                }
            } else {
                // The rows are rebuilt from userList, so no request is needed to return to the
                // unread list.
                dataList.clear();
                List<UserBean> users = userList;
                int totalCount = (int) unreadCount;
                buildUserItems(users);
                // When userList is shorter than the unread total the footer stays in load-more
                // mode so the remaining unread rows can be fetched.
                if (users.size() >= totalCount) {
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                } else {
                    listView.finishLoadMore();
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                updateTotalCount();
                // Restoring the label lets the next tap take the failed-list branch again.
                smsButton.setText(getString(R.string.core_view_sms_failed_list));
                showingSmsFailed = false;
            }
        }
    };

    /**
     * Disables both the button and its panel, so nothing can be tapped while the notice is
     * sending.
     */
    public final void showSmsSending() {
        smsButtonPanel.setVisibility(View.VISIBLE);
        smsButton.setText(Constants.getTipBySendState(detailActivity, Constants.SMSViewState.NOTICE_SENDING.getType()));
        smsButton.setEnabled(false);
        smsButtonPanel.setEnabled(false);
    }

    /**
     * 从网络加载已读人员状态 的数据
     *
     * @param withToast 是否在取得列表后Toast
     */
    public void loadReadState(final boolean withToast) {
        // Offline, no request is sent and the host's loading view is set to state 4;
        // handleReadResult does not run, so isFirstLoad stays unchanged.
        if (!WhistleUtils.isNetworkAvailable(activity)) {
            if (withToast) {
                BottomToast.showText(activity, R.string.network_Unavailable);
            }
            detailActivity.setLoadingViewState(4);
            return;
        }
        if (isReadedMode) {
            ApiClient apiClient = ApiClient.getInstance();
            String msgId = detailActivity.notice.getMsg_id();
            // Example: with 30 rows shown, a load-more request asks for offset 30 and limit 15; a
            // first load or refresh always asks for offset 0.
            int offset = isFirstLoad ? 0 : dataList.size();
            ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onResponse(ApiRequest request) {
                            DataObject rsp = (DataObject) request.data;
                            boolean isOk = rsp.isOk();
                            MsgReadState data = null;
                            List<UserBean> userlist = null;
                            if (isOk) {
                                data = (MsgReadState) rsp.getData();
                                // With a null body the callback returns before handleReadResult,
                                // so neither the list nor isFirstLoad changes.
                                if (data == null) {
                                    return;
                                }
                                int readedCount = data.getReaded_count();
                                userlist = data.getReaded_usrlist();

                                // 更新已读人数
                                ContentValues values = new ContentValues();
                                values.put("read_people_count", readedCount);
                                values.put("read_people_update_time", System.currentTimeMillis());
                                // Stores the read count and the time it was fetched in the local
                                // sent-notice record, so the count is available before the next network
                                // load.
                                app.userInfoStore.dbHelper.updateMySend(
                                        noticeBean.getMsg_id(), values);

                                // In read mode a new send flag is kept in memory only; the unread
                                // branch also persists it.
                                if (sendFlag != data.getIsSendFlag()) {
                                    sendFlag = data.getIsSendFlag();
                                }
                                // Setting the update time makes updateTotalCount show the count
                                // instead of the no-data text.
                                readState.setReaded_count(data.getReaded_count());
                                readState.setUpdate_time(
                                        System.currentTimeMillis());
                            }
                            // Runs for failures too, with a null list and null data, so
                            // handleReadResult handles both outcomes.
                            handleReadResult(isOk, userlist, data, withToast);

                        }
                    };
            HashMap<String, String> params = TextHelper.singletonMap("msg_id", msgId);
            params.put("offset", "" + offset);
            params.put("limit", "15");
            Type type = new ReadStateToken(apiClient).getType();
            AsyncExecutors.execute(new ApiRequest(100024, "m=orginfo&a=countMsgReadedState", params, callback,
                    type, HttpRequest.HttpMethod.GET));
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            String msgId = detailActivity.notice.getMsg_id();
            int offset = isFirstLoad ? 0 : dataList.size();
            ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onResponse(ApiRequest request) {
                            DataObject rsp = (DataObject) request.data;
                            boolean isOk = rsp.isOk();
                            MsgReadState data = null;
                            List<UserBean> userlist = null;
                            if (isOk) {
                                data = (MsgReadState) rsp.getData();
                                if (data == null) {
                                    return;
                                }
                                // This local copy hides the field of the same name, so the field
                                // is set explicitly on the next line.
                                int unreadCount = data.getUnread_count();
                                ReadPeopleFragment.this.unreadCount = data.getUnread_count();
                                userlist = data.getUnread_usrlist();
                                // 通知主界面更新unread数量
                                if (unreadCount != readState.getUnread_count()) {
                                    broadcastUnreadChanged(unreadCount, sendFlag);
                                    // 更新unread数量
                                    ContentValues values = new ContentValues();
                                    values.put("unread_people_count", unreadCount);
                                    values.put("read_people_update_time", System.currentTimeMillis());
                                    app.userInfoStore.dbHelper.updateMySend(
                                            noticeBean.getMsg_id(), values);
                                }
                                if (sendFlag != data.getIsSendFlag()) {
                                    sendFlag = data.getIsSendFlag();
                                    // Persists a changed send flag for this notice through the
                                    // user info store.
                                    app.userInfoStore.updateScheduleFlag(
                                            noticeBean.getMsg_id(), sendFlag);
                                }
                                // Sent on every successful unread response, with the send flag
                                // just updated above.
                                broadcastUnreadChanged(unreadCount, sendFlag);
                                readState.setUpdate_time(
                                        System.currentTimeMillis());
                                readState.setUnread_count(data.getUnread_count());
                                readState.setSend_status(data.getSend_status());
                                // The SMS panel is refreshed only from unread responses; read mode
                                // never changes it.
                                updateSmsView(data);
                            }
                            handleReadResult(isOk, userlist, data, withToast);
                        }
                    };
            HashMap<String, String> params = TextHelper.singletonMap("msg_id", msgId);
            params.put("offset", "" + offset);
            params.put("limit", "15");
            Type type = new MsgReadStateToken(apiClient).getType();
            AsyncExecutors.execute(new ApiRequest(100023, "m=orginfo&a=countMsgUnReadState", params, callback,
                    type, HttpRequest.HttpMethod.GET));
        }
    }

    /**
     * 在看不到数据的时候，显示对应的提示情况，不同模式、不同场合，显示的文案不一样
     */
    public int getEmptyWordingId() {
        // Only used when the list has no rows and the notice is neither deleted nor scheduled.
        int emptyWordingId;
        if (isReadedMode) {
            emptyWordingId = R.string.no_receiver_has_readed;
        } else {
            emptyWordingId = R.string.all_receivers_has_readed;
        }
        return emptyWordingId;
    }

    public void handleReadResult(boolean isOk, List<UserBean> userlist,
                                 MsgReadState data, boolean withToast) {
        // The first response of a load replaces any earlier data and tells the host the load
        // finished, whatever its outcome.
        if (isFirstLoad) {
            dataList.clear();
            userList.clear();
            detailActivity.onLoadFinished(isOk, withToast);
            isFirstLoad = false;
        }
        // userList holds every page received since the first one, as the rows do.
        if (!CommonUtils.isListNullOrEmpty(userlist)) {
            userList.addAll(userlist);
        }

        if (isOk) {
            updateTotalCount();
            showContent();
            // A deleted notice shows its own empty state and adds no rows, even if users were
            // returned.
            if (data.isDeleted()) {
                listLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                int emptyWordingId = R.string.notice_read_detail_is_lose;
                listLoadingView.setEmptyWording(emptyWordingId);
                listLoadingView.setState(0);
                return;
            }
            // A non-empty page is appended; appendUsers decides from its size whether more pages
            // may follow.
            if (userlist != null && userlist.size() > 0) {
                appendUsers(userlist);
                listLoadingView.setVisibility(View.INVISIBLE);
            } else {
                // An empty page after earlier rows means the list is complete, so the footer
                // switches to its no-more state.
                if (dataList.size() > 0) {
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    adapter.notifyDataSetChanged();
                } else {
                    listLoadingView.setVisibility(View.VISIBLE);
                    listLoadingView.setState(0);
                    if (sendFlag == 0) {
                        listLoadingView.setEmptyWording(R.string.schedule_notice_read_list_empty);
                        listLoadingView.setEmptyImage(R.drawable.icon_notice_delay_read_state_empty);
                        listLoadingView.setState(0);
                    } else {
                        // 未读或者全部人已阅读的提示不同
                        if (data.getSend_status() == 2
                                || data.getSend_status() == 1 && userlist == null && data.getIsSendFlag() == 1) {
                            listLoadingView.reset();
                            showSmsSending();
                            return;
                        }
                        int emptyWordingId = getEmptyWordingId();
                        listLoadingView.setEmptyWording(emptyWordingId);
                        if (isReadedMode) {
                            listLoadingView.setEmptyImage(R.drawable.icon_notice_readed_empty);
                            listLoadingView.setState(0);
                        } else {
                            listLoadingView.setEmptyImage(R.drawable.icon_notice_unreaded_empty);
                            listLoadingView.setState(0);
                        }
                    }

                }
            }
        } else {
            // With rows already shown, a failed page keeps them and only ends the footer's loading
            // state with a toast.
            if (dataList.size() > 0) {
                listView.finishLoadMore();
                BottomToast.makeText(detailActivity,
                        R.string.network_data_get_failed,
                        0).show();
            } else {
                // Without rows, the state depends on the network: 4 when offline, 2 otherwise.
                if (!WhistleUtils.isNetworkAvailable(detailActivity)) {
                    setLoadingState(4);
                } else {
                    listLoadingView.setState(2);
                }
            }
        }
    }

    /**
     * Sends a local broadcast carrying the notice id, its mark and receipt flags, the unread count
     * and the send flag.
     */
    public void broadcastUnreadChanged(int unreadCount, int sendFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("msg_id",
                detailActivity.notice.getMsg_id());
        bundle.putBoolean("is_mark", noticeBean.isMark());
        bundle.putBoolean("is_receipt",
                noticeBean.isReceipt());
        bundle.putInt("unreadCount",
                unreadCount);
        bundle.putInt("sendFlag", sendFlag);
        LocalBroadcastUtils.sendActionWithExtras(
                "com.prirarix.notice_unread_people_count_changed",
                bundle);
    }

    /**
     * 短信相关UI
     */
    public void updateSmsView(MsgReadState data) {
        // Send status 2 wins over any SMS status and returns before the panel's enabled state is
        // set at the end.
        if (data.getSend_status() == 2) {
            showSmsSending();
            return;
        }
        // Default and cancelled SMS states hide the whole panel and skip the rest.
        if (data.getSms_status() == Constants.SMSViewState.DEFAULT.getType() ||
                data.getSms_status() == Constants.SMSViewState.SMS_CANCEL.getType()) {
            smsButtonPanel.setVisibility(View.GONE);
            return;
        } else {
            smsButtonPanel.setVisibility(View.VISIBLE);
        }
        int sendStatus = data.getSms_status();
        Constants.SMSViewState viewState = Constants.SMSViewState.getState(sendStatus);
        // Branches on the enum ordinal of the state returned for sms_status; ordinals not listed
        // only get the enabled update below.
        switch (viewState.ordinal()) {
            case 1:
                // sms_time is in seconds: example, sms_time 90 seconds ahead of now gives timeout
                // of about 90000 ms and a countdown ticking once per second.
                long timeout = (long) data.getSms_time() * 1000 - System.currentTimeMillis();
                // A time already past shows the sending tip instead of a countdown.
                if (timeout < 0) {
                    smsButton.setText(Constants.getTipBySendState(detailActivity, Constants.SMSViewState.SENDING.getType()));
                } else {
                    smsButton.setText("");
                    // The builder and span are reused by each tick, which rewrites the button text
                    // through updateSmsCountDownText.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.app_theme_color));
                    // The timer is kept in a field so that the undo-success handler and onDestroy
                    // can cancel it; a second call cancels the earlier timer before replacing it.
                    if (smsCountDownTimer != null) {
                        smsCountDownTimer.cancel();
                    }
                    smsCountDownTimer = new CountdownTimerWrapper(timeout, 1000, new SendingCountdownListener(this, ssb, fcs));
                    smsCountDownTimer.start();
                }
                // During this state a tap on the button offers to cancel the SMS.
                smsButton.setOnClickListener(cancelSmsClickListener);
                break;
            case 2:
                smsButton.setText(Constants.getTipBySendState(detailActivity, sendStatus));
                break;
            case 3:
                // When every SMS succeeded the panel is hidden, otherwise it offers the failed
                // list.
                smsButtonPanel.setVisibility(data.getAll_success() == 1 ? View.GONE : View.VISIBLE);
                smsButton.setText(Constants.getTipBySendState(detailActivity, sendStatus));
                smsButton.setOnClickListener(smsFailedClickListener);
                break;
            case 5:
                smsButton.setText(Constants.getTipBySendState(detailActivity, sendStatus));
                break;
        }
        // The button and panel are disabled only while the SMS status equals the SENDING type.
        smsButton.setEnabled(data.getSms_status() != Constants.SMSViewState.SENDING.getType());
        smsButtonPanel.setEnabled(data.getSms_status() != Constants.SMSViewState.SENDING.getType());
    }

    /**
     * Pages hold at most 15 users, so a shorter page is taken as the last: 7 users set the no-more
     * footer, 15 users keep load-more open.
     */
    public final void appendUsers(List<UserBean> userlist) {
        buildUserItems(userlist);
        // A final page of exactly 15 leaves load-more open; the next, empty response then sets the
        // no-more footer in handleReadResult.
        if (userlist.size() < 15) {
            listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        } else {
            listView.finishLoadMore();
        }
    }

    public void updateTotalCount() {
        // An update time of 0 means no count has been received yet, so the no-data text is shown.
        if (readState.getUpdate_time() > 0) {
            // Negative counts are clamped to 0 before display.
            int totalCount = isReadedMode ? Math.max(0, readState.getReaded_count())
                    : Math.max(readState.getUnread_count(), 0);
            totalCountView.setText(activity.getString(R.string.total_count, totalCount));
        } else {
            totalCountView.setText(getString(R.string.no_data));
        }
    }

    /**
     * Static and given the fragment, so a countdown listener can call it on each tick.
     */
    public static void updateSmsCountDownText(ReadPeopleFragment thiz,
                                              SpannableStringBuilder ssb, ForegroundColorSpan fcs, long timeout) {
        long seconds = timeout / 1000L;
        String timeStr;
        // Under one day the time is split into hours, minutes and seconds: 3725000 ms gives 3725
        // s, 62 min, so hour 1, minute 2, second 5, each formatted by formatTwoDigits.
        if (seconds < 86400) {
            long minutes = seconds / 60;
            int hour = (int) ((minutes / 60) % 60);
            int minute = (int) (minutes % 60);
            int second = (int) (seconds % 60);
            timeStr = CommonUtils.formatTwoDigits(hour) + ":" + CommonUtils.formatTwoDigits(minute)
                    + ":" + CommonUtils.formatTwoDigits(second);
        } else {
            // One day or more rounds up to whole days: 90000 s gives 1.04, shown as 2 days.
            int days = (int) Math.ceil(seconds / (86400d));
            timeStr = TextHelper.concatIntString(days, "天");
        }
        String text = thiz.detailActivity.getResources()
                .getString(R.string.sms_send_count_down_text, timeStr);
        ssb.clear();
        ssb.append(text);
        // The colour covers everything except the last five characters of the formatted text.
        ssb.setSpan(fcs, 0, text.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        thiz.smsButton.setText(ssb);
    }

    /**
     * Turns each user into one row map keyed by itemKeys and appends it to dataList; callers
     * choose the footer state.
     */
    public final void buildUserItems(List<UserBean> userlist) {
        for (final UserBean user : userlist) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(itemKeys[0], user);
            map.put(itemKeys[1], user.getName());


            String phoneNumber = user.getCelphone();
            if (!TextUtils.isEmpty(user.getLandline())) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = TextHelper.concatTwoStrings(phoneNumber, "    ");
                }
                phoneNumber = TextHelper.newStringBuilder(phoneNumber).append(user.getLandline()).toString();
            }
            TextUtils.isEmpty(phoneNumber);
            map.put(itemKeys[2], new ContinuousClickListener(1000) {
                @Override
                public void onContinuousClick(View v) {
                    WhistleUtils.openUserDetail(activity, user, 0, false);
                }
            });
            map.put(itemKeys[3], new BaseClickListener() {
                @Override
                public void onClickAction(View v) {
                    String jid = user.getJid();
                    if (TextUtils.isEmpty(jid)) {
                        // Without a jid, the chat id is built as the user id, an underscore and
                        // the application id.
                        jid = user.getUser_id() + "_" + application.getAppId();
                    }
                    WhistleUtils.startChatWithUser(activity, jid, user.getName(),
                            user.getSex());
                }
            });
            map.put(itemKeys[4],
                    new PhoneCallHelper(user, detailActivity));
            // The call view gets the user object under this key, in addition to the
            // PhoneCallHelper click handler.
            map.put(itemKeys[5], user);
            // Chat and call buttons are hidden on the current user's own row.
            boolean isMe = WhistleApplication.instance.getUserIdOrNull().equals(user.getUser_id());
            app.getCurrentUser().isTeacher();
            map.put(itemKeys[6], WhistleUtils.isChatEnabled() && !isMe);
            // The call button shows when any of mobile, landline or short number is present.
            boolean hasPhoneNumber =
                    !(TextUtils.isEmpty(user.getCelphone()) && TextUtils.isEmpty(user.getLandline())
                            && TextUtils.isEmpty(user.getPhone_cornet()));
            map.put(itemKeys[7], !isMe && hasPhoneNumber);
            // 添加 sms send flag（"2" 表示短信发送失败）
            map.put(itemKeys[8], "2".equals(user.getSms_send_flag()));

            boolean showReadTime = isReadedMode && user.getReadTime() != 0;
            // Rows without a read time get false, which the view binder hides because it is not
            // text.
            map.put(itemKeys[9], showReadTime ? "阅读时间 "  + DateUtils.formatMessageTime(user.getReadTime()) : false);

            dataList.add(map);
        }
        // An empty list leaves the adapter alone and does not scroll.
        if (userlist.size() > 0) {
            adapter.notifyDataSetChanged();
            if (isFirstLoad) {
                listView.setSelection(0);
            }
        }
    }
    static {
        // The only assignment of initialOffset.
        initialOffset = 0;
    }

}
