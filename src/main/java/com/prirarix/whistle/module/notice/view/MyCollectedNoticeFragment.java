/*
 * Shows the user's collected notices in a pull-to-refresh list that reads from a local SQLite
 * table and is kept in step with a server. createContentView wires the adapter, list listeners and
 * a local broadcast receiver, then starts a local query. onFirstShow checks a preference flag: if
 * the server list was never pulled it calls syncCollectedNotices, which may upload local collect
 * records and otherwise calls fetchFromServer; fetchFromServer rewrites the local table and
 * reloads through queryCollectedNotices. The shared reload and isLoading flags coordinate these
 * paths, and onActivityResult plus relayNotice forward a chosen notice to picked recipients.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBaseBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.SyncColNoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.database.HistoryDatabase;
import app.database.LocalPrefs;
import app.api.ApiClient;
import app.api.ApiCallback;
import app.api.ResponseErrorHandler;
import app.api.AsyncExecutors;
import app.api.NoticeBaseTypeToken;
import app.api.EmptyResultTypeToken;
import app.api.ApiRequest;
import app.album.picker.SelectionCache;
import app.album.picker.NoticeManager;
import app.notice.util.AppLogger;
import app.notice.util.DateUtils;
import app.notice.ui.SubscriptionAdapter;
import app.notice.listener.NoticeBaseFragment;
import app.notice.listener.CollectedNoticeMenuListener;
import app.notice.listener.CollectedNoticeRefreshListener;
import app.notice.listener.CollectedNoticeItemBinder;
import app.notice.listener.CollectedNoticeLoadMoreListener;
import app.notice.listener.MyCollectedNoticeSyncCallback;
import app.notice.listener.CollectedNoticeClickListener;
import app.notice.listener.NoticeCollectedSwipeMenuCreator;
import app.notice.listener.NoticeItemClickListener;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我收藏的通知列表
 * 
 */
public class MyCollectedNoticeFragment extends NoticeBaseFragment {

    /**
     * Root of the inflated layout; assigned in createContentView.
     */
    public View rootView2;

    /**
     * Host activity saved in onAttach, which runs before createContentView; used for dp
     * conversion, strings, toasts and dialogs.
     */
    public Context context4;

    /**
     * Rows shown by the adapter, one map per notice holding the itemKeys values plus "msg_id" and
     * "delayNotice". Query results are appended page by page, and the list is cleared only when
     * reload is set.
     */
    public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    public SubscriptionAdapter adapter;

    /**
     * When true, the next queryCollectedNotices reads from offset 0 and its callback clears
     * dataList before adding, then resets this to false.
     */
    public boolean reload = false;

    // 转发的联系人
    public String senderId;
    /**
     * Recipient JSON taken from the selection cache in onActivityResult and passed to
     * sendAuthMessage.
     */
    public String receiverJson;
    /**
     * Value from encodeFilterJson, passed as the last string argument of sendAuthMessage.
     */
    public String userToken;
    /**
     * Parsed from receiverJson only to check whether custom, org and user are all null.
     */
    public ReceiverBean receiverBean;

    // 转发通告
    public Dialog relayDialog;
    /**
     * Notice to relay; relayNotice dereferences it, so it must be set before a relay result
     * arrives.
     */
    public NoticeBean noticeBean;

    /**
     * Copy of app.canSendNotice, refreshed at view creation and on the authority-changed
     * broadcast.
     */
    public boolean hasAuthority = false;

    /**
     * Index i of this array pairs with itemViewIds[i], and the query callback fills row maps by
     * index, so both arrays must keep the same order and length of twelve; for example itemKeys[3]
     * "imgSign" carries an image count bound to R.id.img_sign.
     */
    public String[] itemKeys = { "title", "time", "itemClick", "imgSign", "fileSign", "activityLocation", "activityTime"
            , "activityPanel", "activityLocationPlus", "signature", "paddingSignature", "receiptSign"};

    /**
     * View ids matching itemKeys position by position.
     */
    public int[] itemViewIds = { R.id.tv_notice_title, R.id.tv_datetime, R.id.container, R.id.img_sign,
            R.id.file_sign, R.id.activity_location, R.id.activity_time, R.id.activity_location_time_panel, R.id.activity_location_plus, 
            R.id.tv_signature, R.id.signature_panel, R.id.receipt_sign };

    /**
     * The single row layout; its id keys both maps given to the adapter.
     */
    public int[] itemLayouts = { R.layout.im_collect_msg_list_item };

    /**
     * Formats an activity's start time to minute precision for the "activityTime" field.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Used as the start index when truncating the relay title.
     */
    public static final int ZERO = 0;

    /**
     * Inflates the list, builds the adapter and attaches the load-more, swipe-menu, click and
     * pull-refresh listeners. It also registers the receiver and starts a local query with
     * fromServer false, so an empty table shows the empty view instead of calling the server.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; the fragment base class receives the returned view.
        View view = inflater.inflate(R.layout.collected_notice_activity, null);
        rootView2 = view;

        refreshListView = (FanrRefreshListView) view.findViewById(R.id.collected_notice_list);
        hasAuthority = app.canSendNotice;
        queryCollectedNotices(false);
        loadingView.setEmptyImage(R.drawable.icon_my_collected_notice_empty);
        loadingView.setEmptyWording(R.string.notice_collected_list_is_null);

        Map<Integer, String[]> dataMap = new HashMap<Integer, String[]>();
        dataMap.put(itemLayouts[0], itemKeys);

        Map<Integer, int[]> viewsMap = new HashMap<Integer, int[]>();
        viewsMap.put(itemLayouts[0], itemViewIds);

        // The two extra arguments are 180dp and 164dp converted to pixels for the current screen
        // density.
        adapter = new SubscriptionAdapter(context4, dataList, itemLayouts, dataMap, viewsMap,
        	CommonUtils.dpToPx(context4, 180.0F), CommonUtils.dpToPx(context4, 164.0F));
        adapter.viewBinder = new CollectedNoticeItemBinder(this);
        refreshListView.setAdapter(adapter);
        // Load-more listener built with this fragment and the value 500.
        refreshListView.setOnLoadMoreListener(new CollectedNoticeLoadMoreListener(this, 500));

        NoticeCollectedSwipeMenuCreator creator = new NoticeCollectedSwipeMenuCreator(this);

        refreshListView.setMenuCreator(creator);
        refreshListView.setOnItemClickListener(new NoticeItemClickListener(this));
        refreshListView.setOnMenuItemClickListener(new CollectedNoticeMenuListener(this));
        refreshListView.setOnPullRefreshListener(new CollectedNoticeRefreshListener(this));

        setEmptyScrollListener(refreshListView);

        // Collect and cancel-collect broadcasts trigger a full reload; the authority broadcast
        // refreshes hasAuthority. The receiver is unregistered in onDestroy.
        String actionCollected = "com.prirarix.whistle.notice_collect";
        String actionCancelCollected = "com.prirarix.whistle.notice_cancel_collect";
        String action = "com.prirarix.whistle.action_notice_authority_changed";
        LocalBroadcastUtils.registerActions(noticeReceiver, actionCollected, actionCancelCollected, action);

        return view;
    }

    /**
     * Receives the three local broadcasts registered in createContentView.
     */
    public BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.prirarix.whistle.notice_cancel_collect")
                    || action.equals("com.prirarix.whistle.notice_collect")) {
                // Setting reload before querying makes the query restart at offset 0 and replace
                // the rows, so added or removed collections are reflected.
                reload = true;
                queryCollectedNotices(false);
            }
            // Setting the adapter again makes the list rebuild its rows, so the item binder sees
            // the new hasAuthority.
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_authority_changed")) {
                hasAuthority = app.canSendNotice;
                refreshListView.setAdapter(adapter);
            }
        }
    };

    /**
     * Blocks overlapping syncs; set in syncCollectedNotices and cleared on each branch of the
     * fetchFromServer callback.
     */
    public boolean isLoading = false;

    /**
     * Once the server list has been pulled, only a local query runs, and only when the list is
     * still empty. Its fromServer argument is true, so an empty table still falls back to the
     * server. Before the first pull, a full sync starts unless one is running.
     */
    @Override
    public void onFirstShow() {
        if (LocalPrefs.getBoolean("key_has_sync_collect_notice_list", false)) {
            if (!dataList.isEmpty())
                return;
            queryCollectedNotices(true);
        } else if (!isLoading) {
            AppLogger.debug("onLoadNetData", "----www----MyCollectedNoticeFragment load new data-");
            syncCollectedNotices();
        }
    }

    /**
     * When the received-notice list has been synced, refreshes the account for the device token
     * before the base logging.
     */
    @Override
    public void logShow() {
        if (LocalPrefs.getBoolean("key_has_sync_received_notice_list", false)) {
            String userToken = WhistleApplication.instance.getDeviceToken();
            WhistleUtils.fetchAccountByToken(userToken, null);
        }
        super.logShow();
    }

    /**
     * 同步收藏的通知
     */
    public final void syncCollectedNotices() {
        // Repeated calls while a sync is running are logged and dropped.
        if (isLoading) {
            AppLogger.error("getDataFromServer", "get collected list data is loading 不要频繁请求");
            return;
        }
        isLoading = true;
        // The loading state is shown only when there is nothing on screen, so existing rows stay
        // visible during a sync.
        if (dataList.isEmpty())
            setLoadingState(1);

        NoticeManager noticeMgr = app.userInfoStore;
        List<SyncColNoticeBean> colMsgIdAndTimeList = new ArrayList<SyncColNoticeBean>();
        Cursor cursor = null;
        try {
            // Reads every collected row into a SyncColNoticeBean. A null or non-numeric time makes
            // Long.parseLong throw; the catch logs it, and the beans read before that row are
            // still used.
            cursor = noticeMgr.dbHelper.getDatabase(false).query("collected_msg", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                SyncColNoticeBean bean = new SyncColNoticeBean();
                String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                String collectTime = cursor.getString(cursor.getColumnIndex("collecte_time"));
                bean.setMsgId(msgId);
                // 本地存的是毫秒，服务器要秒
                bean.setCollectionTime("" + Long.parseLong(collectTime) / 1000L);
                colMsgIdAndTimeList.add(bean);
            }
        } catch (Exception e) {
            AppLogger.debug(NoticeManager.TAG, "get all collected msg id  catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and exception paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Local records are uploaded in one batch (request 500019, POST, JSON array under
        // "col_data") only while the local-sync flag is unset and the table has rows. Otherwise
        // the fragment goes straight to pulling the server list.
        if (!LocalPrefs.getBoolean("key_has_sync_local_collect_notice_list", false)
                && !CommonUtils.isListNullOrEmpty(colMsgIdAndTimeList)) {
            ApiClient httpDataRequest = ApiClient.getInstance();
            MyCollectedNoticeSyncCallback handler = new MyCollectedNoticeSyncCallback(this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("col_data", WhistleUtils.gson.toJson(colMsgIdAndTimeList));
            Type type = new EmptyResultTypeToken(httpDataRequest).getType();
            AsyncExecutors.execute(new ApiRequest(500019, "m=notice&a=setMsgCollectionBatch", params, handler, type,
                    HttpRequest.HttpMethod.POST));
        } else {
            fetchFromServer();
        }
    }

    /**
     * 更新收藏列表
     */
    public final void queryCollectedNotices(final boolean fromServer) {
        AppLogger.debug("wwwwwww", "-----------wwwww----------  " + reload);
        // The current row count is the read offset, so with 45 rows loaded the next page starts at
        // row 45; a pending reload starts again at 0.
        int pageIndex = dataList.size();
        if (reload) {
            pageIndex = 0;
        }

        // 查询更多数据
        NoticeManager noticeMgr = app.userInfoStore;
        // Turns each NoticeBean into a row map, merges it into dataList, then updates the footer,
        // pull-refresh and empty state.
        NoticeManager.NoticesCallback callback = new NoticeManager.NoticesCallback() {
            @Override
            public void onLoaded(int total, List<NoticeBean> noticeList) {
                List<Map<String, Object>> dataList2 = new ArrayList<Map<String, Object>>();
                for (NoticeBean msg : noticeList) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    NoticeContentBean noticeContent = null;
                    try {
                        // If msg_content fails to parse, an empty NoticeContentBean takes its
                        // place so the row is still built.
                        noticeContent = WhistleUtils.gson.fromJson(msg.getMsg_content(), NoticeContentBean.class);
                    } catch (Exception e) {
                        e.printStackTrace(); // 通知实体json解析异常，防空指针
                        noticeContent = new NoticeContentBean();
                    }
                    boolean isEmpty;
                    params.put("msg_id", msg.getMsg_id());
                    params.put(itemKeys[0], msg.getTitle());
                    params.put(itemKeys[1], DateUtils.formatMessageTime(msg.getSend_time()));
                    params.put(itemKeys[2], new CollectedNoticeClickListener(MyCollectedNoticeFragment.this, 1000, msg));
                    // Image and file signs carry a count, with 0 when the list is empty.
                    params.put(itemKeys[3], noticeContent.getImg_path().isEmpty()? 0 : noticeContent.getImg_path().size());
                    params.put(itemKeys[4], noticeContent.getFile().isEmpty() ? 0 : noticeContent.getFile().size());
                    if (!TextUtils.isEmpty(noticeContent.getLocation())) {
                        // A non-empty location is shown with a leading "[".
                        params.put(itemKeys[5], new StringBuilder("[").append(noticeContent.getLocation()).toString());
                    } else {
                        params.put(itemKeys[5], "");
                    }
                    // A time of 0 or less leaves the activity time blank.
                    if (noticeContent.getTime() > 0) {
                        params.put(itemKeys[6], dateFormat.format(noticeContent.getTime()));
                    } else {
                        params.put(itemKeys[6], "");
                    }
                    // True only when there is no location and the time is exactly 0; it drives
                    // both the activity panel and the signature padding flags.
                    boolean noActivityInfo = TextUtils.isEmpty(noticeContent.getLocation()) && noticeContent.getTime() == 0;
                    params.put(itemKeys[7], noActivityInfo);
                    isEmpty = TextUtils.isEmpty(noticeContent.getLocation());
                    params.put(itemKeys[8], isEmpty);
                    params.put(itemKeys[9], MessageUtils.formatSignature(activity, noticeContent.getSignature()));
                    params.put(itemKeys[10], noActivityInfo);

                    // The receipt sign is shown only when is_receipt equals 2.
                    isEmpty = msg.getIs_receipt() == 2;
                    params.put(itemKeys[11], isEmpty);
                    // The raw bean is kept under "delayNotice" alongside the display fields.
                    params.put("delayNotice", msg);

                    dataList2.add(params);
                }

                // On reload, old rows are dropped just before the new page is added, so the list
                // never shows a mix of stale and fresh rows.
                if (reload) {
                    reload = false;
                    dataList.clear();
                }
                dataList.addAll(dataList2);

                adapter.notifyDataSetChanged();
                // With total 100 and 45 rows shown, loading more stays enabled; once the size
                // reaches total, the no-more footer appears.
                if (dataList.size() < total) {
                    refreshListView.finishLoadMore();
                } else {
                    refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }

                // Pull-to-refresh is enabled only when there is at least one row.
                refreshListView.setPullRefreshEnable(dataList.size() <= 0 ? false : true);
                refreshListView.setPullRefreshing(false);

                if (dataList.size() > 0 || dataList2.size() > 0) {
                    showContent();
                } else {
                    // An empty result goes to the server only when the caller asked for it;
                    // otherwise the empty state is shown.
                    if (fromServer)
                        fetchFromServer();
                    else
                        setLoadingState(0);
                }
            }
        };

        HistoryDatabase dbHelper = noticeMgr.dbHelper;
        AppLogger.debug(HistoryDatabase.logTag, "queryCollectedNotice");
        SQLiteDatabase database = dbHelper.getDatabase(false);
        // 收到的和自己发的通知合并，按收藏时间倒序
        Cursor cursor = database.rawQuery("select * from ("
                + "select " + dbHelper.buildNoticeColumns("notice")
                + " from collected_msg left join notice on notice.msg_id = collected_msg.msg_id left join roster on notice.send_uid = roster.uid where msg_content is not null"
                + " union "
                + "select " + dbHelper.buildNoticeColumns("my_send")
                + " from collected_msg left join my_send on my_send.msg_id = collected_msg.msg_id left join roster on my_send.send_uid = roster.uid where msg_content is not null"
                + ") group by msg_id order by " + "collecte_time" + " desc", null);
        // Reads a page of up to 45 rows starting at pageIndex and delivers them to the callback.
        noticeMgr.readNoticeListAsync(dbHelper.new DbCursor(cursor, database), pageIndex, 45, callback);

    }

    /**
     * 从服务器拉取收藏的通知列表
     */
    public final void fetchFromServer() {
        // Pulls the whole collected list in one GET (request 500017, offset 0, limit 999999) and
        // rebuilds the local table from it.
        ApiClient httpDataRequest = ApiClient.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(ApiRequest request) {
                DataObject<NoticeBaseBean> dataObject = (DataObject<NoticeBaseBean>) request.data;
                if (dataObject.isOk()) {
                    final NoticeBaseBean resultList = dataObject.getData();
                    if (resultList != null) {
                        // selectTime from the response bounds which local collected rows are
                        // deleted before the server list is stored.
                        final long selectTime = resultList.getSelectTime();
                        final List<NoticeBean> msgList = resultList.getMsgList();
                        if (!CommonUtils.isListNullOrEmpty(msgList)) {
                            // The delete, insert and reload run on the worker handler. isLoading
                            // is cleared there too, after the local reload has been started.
                            app.workerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> noticeBeans = new ArrayList<String>();
                                    for (NoticeBean noticeBean : msgList) {
                                        noticeBeans.add(noticeBean.getMsg_id());
                                    }

                                    app.userInfoStore.deleteCollectedMessagesAfter(selectTime);
                                    app.userInfoStore.collectNotices(msgList);
                                    reload = true;
                                    queryCollectedNotices(false);
                                    isLoading = false;
                                }
                            });
                        } else {
                            // An empty server list still deletes local rows after selectTime
                            // before reloading.
                            app.userInfoStore.deleteCollectedMessagesAfter(selectTime);
                            reload = true;
                            queryCollectedNotices(false);
                            isLoading = false;
                        }
                    } else {
                        reload = true;
                        queryCollectedNotices(false);
                        isLoading = false;
                    }
                    // 从服务器更新完收藏列表后标识已经同步
                    LocalPrefs.putBoolean("key_has_sync_collect_notice_list", true);
                    loaded = true;
                } else {
                    // A 404 status shows a network-unavailable toast. Every failure still reloads
                    // from the local table and clears isLoading.
                    if (dataObject.getStatus() == 404) {
                        BottomToast.showText(activity, CommonUtils.getStringRes(R.string.network_Unavailable));
                    }
                    reload = true;
                    queryCollectedNotices(false);
                    isLoading = false;
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("collection_flag", "1");
        params.put("offset", "0");
        params.put("limit", "999999");
        Type type = new NoticeBaseTypeToken(httpDataRequest).getType();
        AsyncExecutors.execute(new ApiRequest(500017, "m=notice&a=getRecvMsgList", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * 转发通知
     */
    public final void relayNotice() throws Exception {

        // Builds the relay request from noticeBean. A parse failure or a null title throws to the
        // caller, which dismisses the dialog.
        String user_id = WhistleApplication.instance.getCurrentUser().getUser_id();
        NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(),
                NoticeContentBean.class);

        String title = noticeBean.getTitle();
        // A title equal to the generic notice string is replaced by the trimmed message body
        // before the prefix is added.
        if (title.equals(context4.getString(R.string.notice))) {
            title = noticeContentBean.getMessage().toString().trim();
        }
        title = context4.getString(R.string.notice_specific) + title;
        // Titles longer than 90 characters are cut to 90 and end with "...", so a 120-character
        // title becomes 93 characters.
        if (title.length() > 90) {
            title = title.substring(ZERO, 90);
            StringBuilder builder = new StringBuilder();
            builder.append(title);
            title = builder.append("...").toString();
        }

        // 转发通知隐藏发送人信息
        noticeContentBean.setHideSenderInfo(1);

        // The content JSON is URL-encoded with the one-argument URLEncoder.encode, which uses the
        // platform default charset.
        String content = WhistleUtils.gson.toJson(noticeContentBean);
        content = URLEncoder.encode(content);

        // 转发时间不跟随原通告
        long createTime = System.currentTimeMillis() / 1000;

        // 回执
        String receiptOptionJson = noticeBean.getReceipt_opt_json();

        // onResponse dismisses the relay dialog after the base handling on every response; only
        // success shows the relayed toast.
        ResponseErrorHandler errorHandler = new ResponseErrorHandler() {
            @Override
            public void onResponse(ApiRequest request) {
                super.onResponse(request);

                if (null != relayDialog) {
                    relayDialog.dismiss();
                }

            }

            @Override
            public void handleSuccess(ApiRequest resp) {
                BottomToast.showText(context4, R.string.notice_relay_sucess);
            }
        };

        // Error text shown by the base handler when the relay fails.
        errorHandler.setErrorMessageRes(R.string.notice_relay_failed);
        ApiClient httpService = ApiClient.getInstance(app);
        // The send time is the current time in seconds, not the original notice's time.
        String timeStr = Long.toString(createTime);
        String noticeIdStr = "0";
        // The original title and the receipt options are sent URL-encoded, with is_receipt copied
        // from the source notice.
        httpService.sendAuthMessage(user_id, title, content, URLEncoder.encode(noticeBean.getTitle()), timeStr, "1",
                senderId, receiverJson, noticeIdStr, String.valueOf(noticeBean.getIs_receipt()),
                URLEncoder.encode(receiptOptionJson), userToken, errorHandler);
    }

    /**
     * 选择转发联系人后转发
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request code 12 with RESULT_OK, which is the recipient picker returning a
        // selection.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // All three selection values are read before clearAll empties the cache, so a later
            // pick does not reuse them.
            SelectionCache selectionCache = app.getDeviceInfo();
            senderId = selectionCache.toSelectionJson(110);
            userToken = selectionCache.encodeFilterJson();
            receiverJson = selectionCache.toReceiverJson();
            selectionCache.clearAll();

            receiverBean = WhistleUtils.gson.fromJson(receiverJson, ReceiverBean.class);

            // The loading dialog appears before recipients are checked; when custom, org and user
            // are all null it is closed without sending.
            relayDialog = WhistleUtils.showLoadingDialog(context4, context4.getString(R.string.msg_is_relaying),
                    Boolean.FALSE, null);
            // 判断接受者是否为空
            if (receiverBean.getCustom() == null && receiverBean.getOrg() == null
                    && receiverBean.getUser() == null) {
                relayDialog.dismiss();
            } else {
                try {
                    relayNotice();
                } catch (Exception e) {
                    // An exception while building the relay closes the dialog, so it is never left
                    // open.
                    e.printStackTrace();
                    relayDialog.dismiss();
                }
            }
        }
    }

    /**
     * Saves the activity before the base attach, so context4 is ready when content is created.
     */
    @Override
    public void onAttach(Activity arg0) {
        this.context4 = arg0;
        super.onAttach(arg0);

    }

    /**
     * Unregisters the receiver registered in createContentView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(noticeReceiver);
    }



}
