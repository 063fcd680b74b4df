/*
 * Shows the list of received notices as a flat list of maps, each tagged by "itemType": a notice
 * row (0), a time header (1) or an app/system message entry (2). SubscriptionAdapter renders these
 * through three layouts. Rows come from the local database in pages through loadNotices, or from
 * the server through requestNoticesFromServer, whose reply NoticeResponseConsumer handles. Local
 * broadcasts, registered in createContentView and unregistered in onDestroy, insert, remove, mark
 * or re-sort rows while the fragment lives. Most paths that add or remove rows rebuild the time
 * headers (rebuildTimeHeaders or sortAndNotify) before notifying the adapter, so each time group
 * stays led by its header.
 */
package com.prirarix.whistle.module.notice.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.baselib.util.TimeUtils;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.umeng.analytics.MobclickAgent;

import app.album.picker.ConversationMessageIdsTask;
import app.album.picker.MessageIdsTask;
import app.album.picker.NoticeManager;
import app.api.ApiClient;
import app.api.ReadNoticeSyncSource;
import app.api.RecvMsgListSource;
import app.database.HistoryDatabase;
import app.database.LocalPrefs;
import app.notice.listener.MessageEntryClickListener;
import app.notice.listener.NoticeBaseFragment;
import app.notice.listener.NoticeTimeComparator;
import app.notice.listener.NoticeItemViewBinder2;
import app.notice.listener.ReceivedNoticeClickListener;
import app.notice.listener.ReceivedNoticeCallback;
import app.notice.listener.ReceivedNoticeContinuousClickA;
import app.notice.listener.ReceivedNoticeContinuousClickB;
import app.notice.listener.ReceivedNoticeContinuousClickC;
import app.notice.listener.ReceivedNoticeContinuousClickD;
import app.notice.listener.ReceivedNoticeDeleteCallback;
import app.notice.listener.ReceivedNoticeLoadCallback;
import app.notice.listener.ReceivedNoticeLoadListener;
import app.notice.listener.ReceivedNoticeRefreshCallback;
import app.notice.listener.ReceivedNoticeRemoveCallback;
import app.notice.listener.ReceivedNoticeSwipeRefreshListener;
import app.notice.listener.ReceivedRefreshListener;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.AppLogger;
import app.notice.util.DateUtils;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.RoundBackgroundSpan;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReceivedNoticeFragment extends NoticeBaseFragment {

    public static final int DEFAULT_TYPE = 0;

    public View rootView;
    public Context context;

    /**
     * 数据适配器
     */
    public SubscriptionAdapter adapter;
    /**
     * Built in the constructor, but it reads context only when clicked, so it works only after
     * onAttach has set context. The empty-state click in onContentReady reuses it to open
     * NoticePublishActivity.
     */
    public View.OnClickListener publishClickListener;
    /**
     * Shared backing list of the adapter. Every map holds an Integer "itemType". Notice rows and
     * entry rows also hold "create_time", "msg_id" and "msg_type". Headers hold only "timeTitle"
     * and "itemType", which is why the lookup helpers skip them.
     */
    public List<Map<String, Object>> items;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Guards requestNoticesFromServer against overlapping requests. It is set there and cleared
     * only by NoticeResponseConsumer, so a reply that never arrives keeps further server requests
     * blocked.
     */
    public boolean isLoading = false;
    /**
     * When set, the next loadNotices reads from row 0 and replaces the whole list once its page
     * arrives, then clears the flag. NoticeResponseConsumer also checks it on failure to decide
     * between a toast and a loading state.
     */
    public boolean clearOnNextLoad = false;

    public MyReceivedNoticeFragment() {
        publishClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,
                        NoticePublishActivity.class));
            }
        };
    }

    /**
     * Keys for the notice-row layout, kept the same length and order as viewIds (18 each). Both
     * arrays are registered under layoutIds[0], so position i of one pairs with position i of the
     * other. buildNoticeItem and setDividerVisible address the keys by index, so inserting or
     * reordering entries shifts every later index.
     */
    public String[] mapKeys = {"noticeTitle", "time", "signature",
            "unreadCount", "itemClick", "imgSign", "fileSign",
            "activityLocation", "activityTime", "activityPanel", "activityLocationPlus", "dividerVisibility", "paddingSignature",
            "receiptSign", "unreadCount", "setReadClick", "deleteClick", "swipeClose"}; // "unreadCount" 是重复
    public int[] viewIds = new int[]{
            R.id.tv_notice_title, R.id.tv_datetime, R.id.tv_notice_signature,
            R.id.unread_no, R.id.container, R.id.img_sign, R.id.file_sign,
            R.id.activity_location, R.id.activity_time, R.id.activity_location_time_panel, R.id.activity_location_plus, R.id.v_list_item_divider,
            R.id.signature_panel, R.id.receipt_sign, R.id.notice_item_set_read, R.id.notice_item_set_read, R.id.notice_item_delete, R.id.sml_view};

    /**
     * Keys for the entry-row layout, paired by position with itemViewIds (11 each) under
     * layoutIds[2]. buildEntryItem and setDividerVisible write them by index 0 to 10.
     */
    public String[] itemKeys = new String[]{"title", "time", "content",
            "unreadCount", "unreadCountVisible", "itemClick", "unread",
            "setReadClick", "deleteClick", "swipeClose", "dividerVisibility",
    };
    public int[] itemViewIds = new int[]{
            R.id.tv_notice_title, R.id.tv_datetime, R.id.tv_notice_content,
            R.id.tv_unread_count, R.id.tv_unread_count, R.id.container, R.id.notice_item_set_read, R.id.notice_item_set_read, R.id.notice_item_delete, R.id.sml_view, R.id.v_list_item_divider
    };

    public String[] headerKeys = new String[]{"timeTitle"};
    public int[] headerViewIds = new int[]{R.id.tv_time_bar};

    /**
     * Index 0 is the notice row, 1 the time header and 2 the entry row, matching the key maps
     * built in createContentView. The itemType values 0, 1 and 2 set by the builders line up with
     * these positions.
     */
    public int[] layoutIds = new int[]{
            R.layout.item_my_received_notice,
            R.layout.item_received_time_bar,
            R.layout.item_my_received_app_notice,
    };

    /**
     * Formats the optional event time from a notice body in buildNoticeItem, for example as
     * "2024-01-05 09:30". It is not used for the list's own time column, which comes from
     * DateUtils.formatMessageTime.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notice_history_layout, null);
        loadingView = rootView.findViewById(R.id.fragment_loading);
        loadingView.setEmptyImage(R.drawable.icon_my_received_notice_empty);
        loadingView.setEmptyWording(R.string.notice_received_list_is_null);
        refreshListView = rootView.findViewById(R.id.notice_list_history);

        // Each layout id maps to its key array and view-id array, so the adapter can find which
        // map values go into which views for each row kind.
        Map<Integer, String[]> layoutIdToItemKeys = new HashMap<>();
        layoutIdToItemKeys.put(layoutIds[0], mapKeys);
        layoutIdToItemKeys.put(layoutIds[1], headerKeys);
        layoutIdToItemKeys.put(layoutIds[2], itemKeys);

        Map<Integer, int[]> layoutIdToItemViewIds = new HashMap<>();
        layoutIdToItemViewIds.put(layoutIds[0], viewIds);
        layoutIdToItemViewIds.put(layoutIds[1], headerViewIds);
        layoutIdToItemViewIds.put(layoutIds[2], itemViewIds);

        // items must exist before the adapter is built on it and before loadNotices runs, because
        // both the load callback and countTimeHeaders read it.
        items = new ArrayList<Map<String, Object>>();

        // The last two arguments are 60 and 30 density-independent units converted to pixels. At
        // density 2.0, for example, they become 120 and 60.
        adapter = new SubscriptionAdapter(context, items, layoutIds, layoutIdToItemKeys, layoutIdToItemViewIds,
                (int) (WhistleUtils.getScreenDensity(context) * 60),
                (int) (WhistleUtils.getScreenDensity(context) * 30));
        adapter.viewBinder = new NoticeItemViewBinder2(this);
        refreshListView.setAdapter(adapter);
        refreshListView.getFooterPanel().setTopDividerVisible(true);
        refreshListView.setOnLoadMoreListener(new ReceivedRefreshListener(this));

        // Passing false means an empty local database ends in the empty state instead of
        // triggering a server request.
        loadNotices(false);
        onContentReady();

        ReceivedNoticeSwipeRefreshListener pullRefreshListener = new ReceivedNoticeSwipeRefreshListener(this);
        refreshListener = pullRefreshListener;

        refreshListView.setOnPullRefreshListener(pullRefreshListener);
        setEmptyScrollListener(refreshListView);
        // Every action listed here is dispatched in receiver. The registration is paired with
        // unregisterReceiver2 in onDestroy.
        LocalBroadcastUtils.registerActions(
                receiver,
                "com.prirarix.whistle.notice_delete",
                "com.prirarix.whistle.notice_received_new", "com.prirarix.whistle.notice_mark_read",
                "com.prirarix.whistle.notice_appmsg_entry_update",
                "com.prirarix.whistle.notice_appmsg_entry_delete",
                "com.prirarix.whistle.action_notice_all_appmsg_entry_update",
                "com.prirarix.whistle.action_notice_system_msg_entry_update", "com.prirarix.whistle.action_notice_system_msg_entry_delete",
                "com.prirarix.action_re_update_and_sort_notice", "com.prirarix.whistle.action_notice_is_canceled");

        return rootView;
    }

    @Override
    public void refresh() {
        // adapter is created only in createContentView, so refresh calls that come before the view
        // exists do nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void logShow() {
        // The account fetch runs only after the received list has been synced at least once, as
        // recorded in LocalPrefs.
        if (LocalPrefs.getBoolean("key_has_sync_received_notice_list", false)) {
            WhistleUtils.fetchAccountByToken(WhistleApplication.instance.getDeviceToken(), null);
        }
        super.logShow();
    }

    /**
     * Reads the next page of notices from the local database and appends it to items. When
     * requestFromServerIfEmpty is true and nothing is shown, it falls back to the server.
     */
    public final void loadNotices(final boolean requestFromServerIfEmpty) {
        // Offset counts only real rows. For example, 12 items of which 3 are headers start the
        // next read at row 9. A pending clear restarts at 0 because the whole list will be
        // replaced.
        int startIndex = items.size() - countTimeHeaders();
        if (clearOnNextLoad) {
            startIndex = 0;
        }
        NoticeManager noticeManager = app.userInfoStore;
        NoticeManager.NoticesCallback callback = new NoticeManager.NoticesCallback() {
            @Override
            public void onLoaded(int listSize, List<NoticeBean> list) {
                List<Map<String, Object>> newItems = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < list.size(); i++) {
                    final NoticeBean notice = list.get(i);
                    final int msgType = notice.getMsg_type();

                    // Entry records (10086 for an app, 10087 for the system, as buildEntryItem
                    // writes them) become entry rows. Any other type becomes a normal notice row.
                    if (10086 == msgType || 10087 == msgType) {
                        // Skips an entry already on screen: an app entry is matched by app_id, and
                        // the system entry by any row with msg_type 10087. This keeps paging from
                        // adding duplicate entries.
                        if ((10086 == msgType && findAppEntry(notice.getApp_id()) == null) ||
                                (10087 == msgType && findItemByType(10087) == null)) {
                            Map<String, Object> map = buildEntryItem(MyReceivedNoticeFragment.this, notice.getExtraForEntry());
                            if (map != null) {
                                newItems.add(map);
                            }
                        } else if (clearOnNextLoad) {
                            Map<String, Object> map = buildEntryItem(MyReceivedNoticeFragment.this, notice.getExtraForEntry());
                            if (map != null) {
                                newItems.add(map);
                            }
                        }
                    } else {
                        newItems.add(buildNoticeItem(MyReceivedNoticeFragment.this, notice));
                    }
                }

                // The list is cleared only once the new page has arrived, so the old rows stay
                // visible while the database read runs.
                if (clearOnNextLoad) {
                    clearOnNextLoad = false;
                    items.clear();
                }

                items.addAll(newItems);
                // Passing false makes rebuildTimeHeaders strip the old headers first, because the
                // new rows were appended after them.
                rebuildTimeHeaders(false);
                adapter.notifyDataSetChanged();
                refreshListView.setPullRefreshEnable(items.size() > 0);
                // If the database reports more rows than are shown, for example listSize 100 with
                // 45 shown, load-more stays available. Otherwise the footer switches to its
                // no-more state.
                if (items.size() - countTimeHeaders() < listSize) {
                    refreshListView.finishLoadMore();
                } else {
                    refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
                refreshListView.setPullRefreshing(false);

                // With nothing to show, either the server is asked for data or the loading view
                // enters state 0.
                if (items.size() > 0 || newItems.size() > 0) {
                    showContent();
                } else {
                    if (requestFromServerIfEmpty) {
                        requestNoticesFromServer();
                    } else {
                        setLoadingState(0);
                    }
                }
            }
        };
        HistoryDatabase database = noticeManager.dbHelper;
        // Without a database helper no read is started and the callback never runs, so the list
        // and loading view stay as they were.
        if (database != null) {
            noticeManager.readNoticeListAsync(database.queryAllNotices(), startIndex, 45, callback);
        }
    }

    @Override
    public void onContentReady() {
        // Wires the loading view's buttons. Retry switches to state 1 and asks the server again,
        // which is still subject to the isLoading guard. The empty-state click opens the publish
        // screen.
        WhistleLoadingView.ManageListener manageListener = new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View retryView) {
                setLoadingState(1);
                requestNoticesFromServer();
            }

            @Override
            public void onEmptyClick(View emptyView) {
                publishClickListener.onClick(emptyView);
            }
        };
        if (loadingView != null)
            loadingView.setOnManageListener(manageListener);
    }

    /**
     * 根据应用/系统消息入口数据拼装列表项，没有关联消息时返回 null
     */
    public static Map<String, Object> buildEntryItem(MyReceivedNoticeFragment fragment, NoticeBean.EntryEntity noticeBean) {

        // entryType 1 builds the system entry and any other value builds an app entry. Only
        // entryType 0 stores an app_id, which removeAppEntry and findAppEntry later match on.
        final boolean isSystemMsg = noticeBean.entryType == 1 ? true : false;

        HashMap<String, Object> map = new HashMap<String, Object>();
        NoticeContentBean body = null;
        // The related message's content is JSON. A parse failure falls back to an empty
        // NoticeContentBean, so the rest of the method still has a body to read.
        try {
            body = WhistleUtils.gson.fromJson(noticeBean.relatedAppMessage.getMsg_content(), NoticeContentBean.class);
        } catch (Exception e2) {
            e2.printStackTrace();
            body = new NoticeContentBean();
        }

        if (null == noticeBean.relatedAppMessage) return null;
        map.put("create_time", noticeBean.relatedAppMessage.getSend_time());
        map.put("msg_id", noticeBean.relatedAppMessage.getMsg_id());
        // msg_type is the discriminator that markItemRead, deleteItem and findItemByType branch
        // on.
        map.put("msg_type", isSystemMsg ? 10087 : 10086);
        if (noticeBean.entryType == 0) {
            map.put("app_id", noticeBean.relatedAppMessage.getApp_id());
        }

        // A null app name or app info is shown as an empty string. System messages carry no app info.
        String appName = isSystemMsg || noticeBean.relatedAppMessage.getApp_info() == null ? null
                : noticeBean.relatedAppMessage.getApp_info().getApp_name();
        if (null == appName) appName = "";
        // The title is the fixed system-entry string for system messages, or otherwise the app
        // name (empty when missing).
        map.put(fragment.itemKeys[0], isSystemMsg ? fragment.activity.getString(R.string.system_msg_entry_name) : appName);
        // The time column uses the related message's send time, the same value stored as
        // create_time for sorting and grouping.
        map.put(fragment.itemKeys[1], DateUtils.formatMessageTime(noticeBean.relatedAppMessage.getSend_time()));

        String title = noticeBean.relatedAppMessage.getTitle();
        // Joins the message title with the first body message. Title "A" with messages ["B", "C"]
        // gives "A: B", and an empty message list gives "A: ".
        final String content = title + ": "
                + (null != body && !CommonUtils.isListNullOrEmpty(body.getMessage()) ? (String) body.getMessage().get(0) : "");
        // 系统消息入口显示 "标题: 首条消息"，应用消息入口只显示标题
        if (isSystemMsg) {
            title = content;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(fragment.activity, 16777215, 0);
        roundBackgroundSpan.textColor = 0;
        spannableStringBuilder.setSpan(roundBackgroundSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the system entry shows the joined "title: message" text. An app entry shows the
        // plain title.
        map.put(fragment.itemKeys[2], title);
        // Caps the badge text: an unread count of 150 shows "99+", and 7 shows "7".
        map.put(fragment.itemKeys[3], noticeBean.unreadCount > 99 ? "99+" : noticeBean.unreadCount + "");
        // The badge is shown only when the count is above zero, and the "unread" key is true only
        // when the count is exactly zero.
        map.put(fragment.itemKeys[4], noticeBean.unreadCount > 0);
        map.put(fragment.itemKeys[5], new MessageEntryClickListener(fragment, isSystemMsg, noticeBean));
        map.put(fragment.itemKeys[6], noticeBean.unreadCount == 0);
        // Swipe actions for set-read and delete are wrapped with 500 as the interval argument.
        // They receive the map itself so they can act on this row.
        map.put(fragment.itemKeys[7], new ReceivedNoticeContinuousClickC(fragment, 500, map));
        map.put(fragment.itemKeys[8], new ReceivedNoticeContinuousClickD(fragment, 500, map));
        map.put(fragment.itemKeys[9], true);
        // Marks this as an entry row (type 2), which decides its layout and which divider key
        // setDividerVisible writes.
        map.put("itemType", 2);
        return map;
    }

    /**
     * 根据NoticeBean数据拼装列表项
     */
    public static Map<String, Object> buildNoticeItem(MyReceivedNoticeFragment fragment, NoticeBean noticeBean) {
        // Turns one stored notice into a type-0 row map. Its keys follow mapKeys by index, plus
        // create_time, msg_id and msg_type for sorting and lookups.
        HashMap<String, Object> map = new HashMap<String, Object>();
        NoticeContentBean body = null;
        try {
            // A parse failure falls back to an empty body. Gson also returns null for null or
            // empty input, which the next line replaces, so body is non-null from here on.
            body = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), NoticeContentBean.class);
        } catch (Exception e2) {
            e2.printStackTrace();
            body = new NoticeContentBean();
        }
        if (null == body) body = new NoticeContentBean();

        // 插入的是扩展字段 CREATE_TIME
        map.put("create_time", noticeBean.getSend_time());
        // 插入的是扩展字段 MSG_ID
        map.put("msg_id", noticeBean.getMsg_id());
        // 插入的是扩展字段 MSG_TYPE
        map.put("msg_type", noticeBean.getMsg_type());
        // A missing title becomes an empty string, and any other title is trimmed.
        map.put(fragment.mapKeys[0], TextUtils.isEmpty(noticeBean.getTitle()) ? "" : noticeBean.getTitle().trim());
        map.put(fragment.mapKeys[1], DateUtils.formatMessageTime(noticeBean.getSend_time()));

        String signature = body.getSignature();
        // The raw signature from the body passes through MessageUtils.formatSignature before
        // display.
        signature = MessageUtils.formatSignature(fragment.activity, signature);
        map.put(fragment.mapKeys[2], signature);

        // Stores the notice's read state under "unreadCount". markItemRead reads this flag to
        // decide whether a status-bar notification must be cancelled, and the mark-read broadcast
        // sets it to true.
        map.put(fragment.mapKeys[3], noticeBean.isRead());
        // Row clicks go through ReceivedNoticeClickListener with 1000 as its interval argument and
        // the original NoticeBean.
        map.put(fragment.mapKeys[4], new ReceivedNoticeClickListener(fragment, 1000, noticeBean));

        // Both flags are true when the body has no images or no files respectively.
        boolean hasNoImage = body.getImg_path().isEmpty();
        boolean hasNoFile = body.getFile().isEmpty();

        map.put(fragment.mapKeys[5], hasNoImage);
        map.put(fragment.mapKeys[6], hasNoFile);
        String location = "";
        // An empty or missing location stores "". Otherwise the value is stored with a leading "["
        // added.
        if (!TextUtils.isEmpty(body.getLocation())) {
            location = "[" + body.getLocation();
            map.put(fragment.mapKeys[7], location);
        } else map.put(fragment.mapKeys[7], location);

        String time = "";
        final long timestamp = body.getTime();
        // Only a positive body time is formatted. A time of 0 leaves the event-time text empty.
        if (timestamp > 0) {
            time = fragment.dateFormat.format(timestamp);
            map.put(fragment.mapKeys[8], time);
        } else map.put(fragment.mapKeys[8], time);

        // The location/time panel is hidden only when both parts are absent. An empty location
        // with time 0 hides it, and a location alone keeps it shown.
        boolean hideLocationTimePanel = (TextUtils.isEmpty(body.getLocation()) && body.getTime() == 0) ? true : false;
        map.put(fragment.mapKeys[9], hideLocationTimePanel);
        map.put(fragment.mapKeys[10], TextUtils.isEmpty(body.getLocation()));

        // Type 0 selects the notice layout. The divider key mapKeys[11] is not set here;
        // rebuildTimeHeaders fills it through setDividerVisible.
        map.put("itemType", 0);
        map.put(fragment.mapKeys[12], hideLocationTimePanel);
        // The receipt mark is shown only when getIs_receipt() equals 2.
        map.put(fragment.mapKeys[13], noticeBean.getIs_receipt() == 2);
        map.put(fragment.mapKeys[14], noticeBean.isRead());
        map.put(fragment.mapKeys[15], new ReceivedNoticeContinuousClickA(fragment, 500, map));
        map.put(fragment.mapKeys[16], new ReceivedNoticeContinuousClickB(fragment, 500, map));
        map.put(fragment.mapKeys[17], true);
        return map;
    }

    /**
     * Marks a row read, choosing the path by msg_type. App entries send every unread message id of
     * that app to the server. The system entry sends every unread system id. A normal notice is
     * marked locally and on the server at once.
     */
    public static void markItemRead(MyReceivedNoticeFragment fragment, Map<String, Object> map) {
        int msgType = (Integer) map.get("msg_type");
        // 10086: 应用消息入口, 10087: 系统消息入口
        if (msgType == 10086) {
            String appId = map.get("app_id").toString();
            ApiClient apiClient = ApiClient.getInstance();
            NoticeManager noticeManager = fragment.app.userInfoStore;
            ArrayList<String> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Collects msg_id values from the unread app messages. If the query throws, the
                // ids gathered so far are still sent, and the cursor is closed in finally either
                // way.
                cursor = noticeManager.dbHelper.queryUnreadAppMessagesByAppId(appId);
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("msg_id")));
                }
                AppLogger.debug(NoticeManager.TAG, "query all un read app msg appId : " + appId);
                AppLogger.debug(NoticeManager.TAG, "get all un read app msg id  size : " + cursor.getCount());
            } catch (Exception e) {
                AppLogger.debug(NoticeManager.TAG, "get all un read app msg id  catch Exception : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The list is refreshed only through ReceivedNoticeDeleteCallback once the server
            // answers, not immediately.
            apiClient.markNoticesRead(list, new ReceivedNoticeDeleteCallback(fragment, appId));
        } else if (msgType == 10087) {
            ApiClient.getInstance().markNoticesRead(fragment.app.userInfoStore.getUnreadSystemMsgIds(),
                    new ReceivedNoticeRefreshCallback(fragment));
        } else {
            String msgId = map.get("msg_id").toString();
            // For a single notice, the local store is updated first, then the server call is fired
            // with no callback, and the adapter is redrawn.
            fragment.app.userInfoStore.markNoticeRead(msgId);
            ApiClient.getInstance().setMsgReadState(msgId, true, null);
            fragment.adapter.notifyDataSetChanged();
            // The cancel runs only when the row's stored read flag is false. Integer.parseInt
            // requires msg_id to be numeric; a non-numeric id throws NumberFormatException.
            if (!(Boolean) map.get(fragment.mapKeys[3])) {
                fragment.app.statusBarManager.cancelNotification(Integer.parseInt(msgId), 0);
            }
        }
    }

    /**
     * Entry rows ask for confirmation before deleting all their messages. A normal notice is
     * deleted on the server at once, and the callback receives the row map so it can remove it.
     */
    public static void deleteItem(MyReceivedNoticeFragment fragment, Map<String, Object> map) {
        int msgType = (Integer) map.get("msg_type");
        if (msgType == 10086) {
            fragment.confirmDeleteAll(false, map.get("app_id").toString());
        } else if (msgType == 10087) {
            fragment.confirmDeleteAll(true, "");
        } else {
            String msgId = map.get("msg_id").toString();
            ApiClient.getInstance().deleteNotice(msgId, 1, new ReceivedNoticeRemoveCallback(fragment, msgId, map));
        }
    }

    /**
     * Keeps the list in step with changes made elsewhere in the app. Each action edits items
     * directly and then redraws.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action becomes "" so the equals checks below cannot throw.
            if (action == null) {
                action = "";
            }
            if (action.equals("com.prirarix.whistle.notice_received_new")) {
                NoticeBean noticeBean = (NoticeBean) intent.getSerializableExtra("data");
                // A new notice goes to the top of the list, and rebuildTimeHeaders(false) then
                // regroups all rows.
                items.add(0, buildNoticeItem(MyReceivedNoticeFragment.this, noticeBean));
                rebuildTimeHeaders(false);
                adapter.notifyDataSetChanged();
                if (items.size() != 0) {
                    showContent();
                }
                refreshListView.setPullRefreshEnable(items.size() > 0 ? true : false);
            } else if (action.equals("com.prirarix.whistle.notice_delete")) {
                String msgId = intent.getStringExtra("data");
                final Map<String, Object> map = findItemByMsgId(MyReceivedNoticeFragment.this, msgId);
                if (null != map) {
                    items.remove(map);
                    rebuildTimeHeaders(false);
                    adapter.notifyDataSetChanged();
                }
                // After a removal, one more database row is read so that the list stays filled up
                // to the same length.
                refreshUnreadCount(MyReceivedNoticeFragment.this);
            } else if (action.equals("com.prirarix.whistle.notice_mark_read")) {
                String msgId = intent.getStringExtra("data");
                final Map<String, Object> map = findItemByMsgId(MyReceivedNoticeFragment.this, msgId);
                if (null != map) {
                    // Only the stored flag changes, so no header rebuild is needed.
                    map.put(mapKeys[3], true);
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.prirarix.whistle.notice_appmsg_entry_update")) {
                NoticeBean noticeBean = (NoticeBean) intent.getSerializableExtra("data");
                // Without a bean there is nothing to replace, so the list is only redrawn.
                if (null == noticeBean) {
                    adapter.notifyDataSetChanged();
                    if (items.size() != 0) {
                        showContent();
                    }
                    return;
                }
                // The old entry of this app is removed before the new one is added, so an app
                // never has two entry rows. sortAndNotify then moves the new entry to its time
                // position.
                removeAppEntry(MyReceivedNoticeFragment.this, noticeBean.getApp_id());
                Map<String, Object> map = buildEntryItem(MyReceivedNoticeFragment.this, noticeBean.getExtraForEntry());
                if (map != null) {
                    items.add(map);
                }
                sortAndNotify(MyReceivedNoticeFragment.this);
                if (items.size() != 0) {
                    showContent();
                }
                refreshListView.setPullRefreshEnable(items.size() > 0 ? true : false);
            } else if (action.equals("com.prirarix.whistle.action_notice_system_msg_entry_update")) {
                NoticeBean noticeBean = (NoticeBean) intent.getSerializableExtra("data");
                // The existing system entry is removed before the null check, so an update without
                // data leaves no system entry at all.
                Map<String, Object> orderMap = findItemByType(10087);
                if (null != orderMap) {
                    items.remove(orderMap);
                }
                if (null == noticeBean) {
                    adapter.notifyDataSetChanged();
                    if (items.size() != 0) {
                        showContent();
                    }
                    return;
                }
                Map<String, Object> map = buildEntryItem(MyReceivedNoticeFragment.this, noticeBean.getExtraForEntry());
                if (map != null) {
                    items.add(map);
                }
                sortAndNotify(MyReceivedNoticeFragment.this);
                if (items.size() != 0) {
                    showContent();
                }
                refreshListView.setPullRefreshEnable(items.size() > 0 ? true : false);
            } else if (action.equals("com.prirarix.whistle.notice_appmsg_entry_delete")) {
                final String appID = intent.getStringExtra("data");
                // Removes the app's entry row and regroups. If the list becomes empty, the loading
                // view goes to state 0.
                removeAppEntry(MyReceivedNoticeFragment.this, appID);
                rebuildTimeHeaders(false);
                adapter.notifyDataSetChanged();
                refreshUnreadCount(MyReceivedNoticeFragment.this);
                if (items.isEmpty()) {
                    setLoadingState(0);
                }
                refreshListView.setPullRefreshEnable(items.size() > 0 ? true : false);
            } else if (action.equals("com.prirarix.whistle.action_notice_system_msg_entry_delete")) {
                Map<String, Object> orderMap = findItemByType(10087);
                if (null != orderMap) {
                    items.remove(orderMap);
                }
                rebuildTimeHeaders(false);
                adapter.notifyDataSetChanged();
                refreshUnreadCount(MyReceivedNoticeFragment.this);
                if (items.isEmpty()) {
                    setLoadingState(0);
                }
                refreshListView.setPullRefreshEnable(items.size() > 0 ? true : false);
            } else if (action.equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String msgId = intent.getStringExtra("msg_id");
                // This action carries the id under "msg_id", unlike the others, which use "data".
                Map<String, Object> map = findItemByMsgId(MyReceivedNoticeFragment.this, msgId);
                if (map != null) {
                    items.remove(map);
                    rebuildTimeHeaders(false);
                    adapter.notifyDataSetChanged();
                    refreshUnreadCount(MyReceivedNoticeFragment.this);
                    if (items.isEmpty()) {
                        setLoadingState(0);
                    }
                }
                refreshListView.setPullRefreshEnable(items.size() > 0 ? true : false);
            } else if ("com.prirarix.whistle.action_notice_all_appmsg_entry_update".equals(intent.getAction())) {
                // Forces a full reload from the database that replaces every row once the page
                // arrives.
                clearOnNextLoad = true;
                loadNotices(false);
            } else if ("com.prirarix.action_re_update_and_sort_notice".equals(intent.getAction())) {
                sortAndNotify(MyReceivedNoticeFragment.this);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts the header rows, so callers can turn items.size() into the number of real rows used
     * as a database offset.
     */
    public final int countTimeHeaders() {
        int count = 0;
        for (int i = items.size() - 1; i >= 0; --i) {
            Map<String, Object> map = items.get(i);
            final int itemType = (Integer) map.get("itemType");
            if (itemType == 1)
                ++count;
        }
        return count;
    }

    /**
     * Headers carry no msg_type, so they are skipped before the Integer unboxing. Returns the
     * first match or null.
     */
    public final Map<String, Object> findItemByType(int type) {
        for (Map<String, Object> map : items) {
            if (((Integer) map.get("itemType")) == 1) {
                continue;
            }
            if (((Integer) map.get("msg_type")) == type) {
                return map;
            }
        }
        return null;
    }

    /**
     * Only entry rows with an equal app_id match, and a null appId always returns null.
     */
    private Map<String, Object> findAppEntry(String appId) {
        for (Map<String, Object> map : items) {
            if (((Integer) map.get("itemType")) == 2 && appId != null && appId.equals(map.get("app_id"))) {
                return map;
            }
        }
        return null;
    }

    /**
     * Headers have no msg_id and never match. A null msgId returns null without scanning.
     */
    public static Map<String, Object> findItemByMsgId(MyReceivedNoticeFragment fragment, String msgId) {
        if (msgId != null) {
            for (Map<String, Object> map : fragment.items) {
                if (msgId.equals((String) map.get("msg_id"))) {
                    return map;
                }
            }
        }
        return null;
    }

    /**
     * A header's title comes from the string resource of its time group. Its only other key is
     * itemType 1.
     */
    public final Map<String, Object> buildTimeHeader(TimeUtils.TimeSortedType timeSortedType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(headerKeys[0], activity.getString(timeSortedType.getTextResId()));
        map.put("itemType", 1);
        return map;
    }

    /**
     * Walks backwards so that removing index i does not shift the rows still to be visited.
     */
    public final void removeTimeHeaders() {
        for (int i = items.size() - 1; i >= 0; --i) {
            Map<String, Object> map = items.get(i);
            if (map != null) {
                final int count = (Integer) map.get("itemType");
                if (count == 1) {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * Reads one row past the current content so ReceivedNoticeLoadListener can pull the next
     * notice into place after a removal.
     */
    public static void refreshUnreadCount(MyReceivedNoticeFragment fragment) {
        final NoticeManager noticeManager = fragment.app.userInfoStore;
        // The offset is the count of real rows, so the read starts right after them. For example,
        // 20 items with 4 headers read from row 16.
        final int startIndex = fragment.items.size() - fragment.countTimeHeaders();
        ReceivedNoticeLoadListener callback = new ReceivedNoticeLoadListener(fragment);
        HistoryDatabase database = noticeManager.dbHelper;
        if (database != null) {
            noticeManager.readNoticeListAsync(database.queryAllNotices(), startIndex, 1, callback);
        }
    }

    @SuppressLint("CheckResult")
    public void requestNoticesFromServer() {
        // A call made while a request is running is logged and dropped.
        if (isLoading) {
            AppLogger.error("getDataFromServer", "get received data is loading 不要频繁请求");
            return;
        }
        isLoading = true;
        // The loading view goes to state 3 only when the list is empty, so existing rows stay
        // visible during a background sync.
        if (items.isEmpty()) {
            setLoadingState(3);
        }

        NoticeManager noticeManager = app.userInfoStore;
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Gathers the ids of read notices and then of read app messages. The first cursor is
            // closed before being replaced, and the second is closed in finally.
            cursor = noticeManager.dbHelper.queryReadNotice();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
            cursor.close();
            cursor = noticeManager.dbHelper.queryReadAppMessages();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
        } catch (Exception e) {
            AppLogger.debug(NoticeManager.TAG, "get all msg id  catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The local read ids are uploaded first. Whatever that result, the received-list request
        // is chained after it, and only its result reaches NoticeResponseConsumer. The sync flag
        // is saved only when the upload succeeds.
        Observable.create(new ReadNoticeSyncSource(list)).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                if (((DataObject) o).isOk()) {
                    LocalPrefs.putBoolean("key_has_sync_local_read_notice_state", true);
                }
                return Observable.create(new RecvMsgListSource());
            }
        }).subscribe(new NoticeResponseConsumer(this));
    }

    /**
     * Headers are removed before sorting so they are not ordered among the rows. The rebuild
     * passes true so it does not strip headers a second time.
     */
    public static void sortAndNotify(MyReceivedNoticeFragment fragment) {
        fragment.removeTimeHeaders();
        Comparator<Object> comparator = new NoticeTimeComparator(fragment);
        Collections.sort(fragment.items, comparator);
        fragment.rebuildTimeHeaders(true);
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Only entry rows are checked, and the first one whose app_id equals appID is removed. System
     * entries have no app_id and never match.
     */
    public static void removeAppEntry(MyReceivedNoticeFragment fragment, String appID) {
        Map<String, Object> appEntry = null;
        for (Map<String, Object> item : fragment.items) {
            int itemType = (Integer) item.get("itemType");
            if (itemType == 0 || itemType == 1) {
                continue;
            }
            if (appID.equals((String) item.get("app_id"))) {
                appEntry = item;
                break;
            }
        }
        if (appEntry != null) {
            fragment.items.remove(appEntry);
        }
    }

    /**
     * Shows a confirmation dialog. On OK, a task that collects the affected message ids is posted
     * to the notice manager's database handler: the system variant uses MessageIdsTask, and the
     * app variant uses ConversationMessageIdsTask for appId. Cancel does nothing.
     */
    public final void confirmDeleteAll(final boolean isSystemMsg, final String appId) {
        WhistleUtils.showTwoButtonDialog(context, R.string.hint,
                isSystemMsg ? R.string.ack_delete_all_system_msg : R.string.ack_delete_all_app_msg,
                R.string.ok, R.string.cancel, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSystemMsg) {
                            NoticeManager noticeManager = app.userInfoStore;
                            ReceivedNoticeLoadCallback callback = new ReceivedNoticeLoadCallback(MyReceivedNoticeFragment.this);
                            MessageIdsTask syncTask = new MessageIdsTask(noticeManager, callback);
                            noticeManager.dbHandler.post(syncTask);
                        } else {
                            NoticeManager noticeManager = app.userInfoStore;
                            ReceivedNoticeCallback callback = new ReceivedNoticeCallback(MyReceivedNoticeFragment.this, appId);
                            ConversationMessageIdsTask syncTask = new ConversationMessageIdsTask(noticeManager, appId, callback);
                            noticeManager.dbHandler.post(syncTask);
                        }
                    }
                }, null);
    }

    /**
     * Notice rows and entry rows keep their divider flags under different keys. Header rows are
     * left unchanged.
     */
    public final void setDividerVisible(Map<String, Object> item, boolean visible) {
        int type = (Integer) item.get("itemType");
        if (type == 0) {
            item.put(mapKeys[11], visible);
        } else if (type == 2) {
            item.put(itemKeys[10], visible);
        }
    }

    /**
     * Inserts a header before each run of rows that fall in the same time group. Rows are assumed
     * already ordered by time; rows newly added to the end of the list are not reordered. An empty
     * or null list returns at once.
     */
    public final void rebuildTimeHeaders(boolean fromSort) {
        if (CommonUtils.isListNullOrEmpty(items)) {
            return;
        }
        if (!fromSort) {
            removeTimeHeaders();
        }
        // Walks from the end so inserting at i never shifts rows still to be visited, and
        // items.get(i - 1) is always a real row. For example, [A today, B today, C yesterday]
        // becomes [H today, A, B, H yesterday, C]. C and A have their divider hidden, and B keeps
        // its divider.
        for (int i = items.size() - 1; i >= 0; --i) {
            Map<String, Object> item = items.get(i);
            Long time = (Long) item.get("create_time");
            TimeUtils.TimeSortedType timeSortedType = CommonUtils.getTimeSortedType(time);
            // The first row always gets a header, and its divider is hidden because the header
            // sits above it.
            if (i == 0) {
                items.add(i, buildTimeHeader(timeSortedType));
                setDividerVisible(item, false);
            } else {
                Long timePrev = (Long) items.get(i - 1).get("create_time");
                TimeUtils.TimeSortedType timeSortedTypePrev = CommonUtils.getTimeSortedType(timePrev);
                if (timeSortedType != timeSortedTypePrev) {
                    items.add(i, buildTimeHeader(timeSortedType));
                }
                // A row gets a divider only when it continues the previous row's group, not when a
                // header was just inserted above it.
                setDividerVisible(item, timeSortedType == timeSortedTypePrev);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the context read by the publish listener, the dialog and the adapter.
        context = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is ended here and started again in onResume, so each visible period is
        // reported once.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}
