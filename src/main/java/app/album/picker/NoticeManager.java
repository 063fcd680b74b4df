/*
 * Keeps the signed-in user's local notice store: it writes, reads, marks and deletes received
 * notices, sent notices (table my_send), per-app messages, system messages and collected messages
 * through a per-user HistoryDatabase, and announces each change with a local broadcast. Rows of
 * msg_type 10086 (one per app_id) and 10087 (a single row) in the notice table act as aggregation
 * entries pointing at one app or system message; the upsert and delete methods keep those rows in
 * step with the message tables. switchUserStorage must run first, since it is the only place here
 * that creates dbHelper. Paged loads run on the worker handler and return results on the main
 * handler, and most changes end with notifyUnreadCountChanged recomputing the unread total.
 */
package app.album.picker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.util2.LocalBroadcastUtils;
import app.notice.util.AppLogger;
import app.database.AccountDbHelper;
import app.database.HistoryDatabase;
import app.platform.client.module.search.entity.AppMessage;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Holds per-user state (dbHelper and userInfoCache) that switchUserStorage replaces whenever the
 * active account changes.
 */
public class NoticeManager {

    public static final String TAG = "v";

    public WhistleApplication app;

    /**
     * Account-level store that does not depend on the current user; it is used only by
     * updateAccountUserInfo.
     */
    public AccountDbHelper userInfoStore;
    /**
     * Per-user history database; it stays null after construction and is assigned only in
     * switchUserStorage, so every method that touches it needs that call first.
     */
    public HistoryDatabase dbHelper;

    /**
     * In-memory UserBean lookup, emptied on every user switch; getUserInfo reads it by the part of
     * the uid before the first underscore, while saveUserInfo writes it under the whole uid.
     */
    public HashMap<String, UserBean> userInfoCache = new HashMap<String, UserBean>();

    /**
     * Main-thread handler taken from the application; paged loads post their callbacks here so
     * listeners run on the UI thread.
     */
    public Handler uiHandler;
    /**
     * Worker handler taken from the application; paged loads and the unread-count task run their
     * database work here, off the UI thread.
     */
    public Handler dbHandler;

    /**
     * Opens only the account store here; the history database is left for switchUserStorage
     * because it depends on which user is signed in.
     */
    public NoticeManager(final WhistleApplication app) {
        this.app = app;
        userInfoStore = new AccountDbHelper(app);
        dbHandler = app.workerHandler;
        uiHandler = app.mainHandler;
    }

    /**
     * Moves an older per-user folder to the current user's folder name and reopens the history
     * database. Three candidates are built: the bare jid, the jid plus "@" and the configured
     * domain, and the current user's full jid; for example jid "1001" with domain "d" gives
     * ".../user/1001", ".../user/1001@d" and the current user's folder.
     */
    public void switchUserStorage(String jid) {
        String newDirPath = TextHelper.concatToBuilder(jid, "@").append(WhistleApplication.instance.cloudConfig.getDomain()).toString();
        String newestDirPath = WhistleApplication.instance.getCurrentUser().getJid();

        String oldDirPath = userStorageDir(jid);
        String newDirPathName = userStorageDir(newDirPath);
        String newestDirPathName = userStorageDir(newestDirPath);

        File oldDir = new File(oldDirPath);
        File newDir = new File(newDirPathName);
        File newestDir = new File(newestDirPathName);

        boolean renameSuccess = true;
        // The bare-jid folder is renamed to the current user's folder only when that target does
        // not exist yet, so existing data in the target is never overwritten.
        if (oldDir.exists() && !newestDir.exists()) {
            AppLogger.debug(TAG, TextHelper.concatFiveStrings("newDir(", newDirPathName, " is not exist, but oldDir(", oldDirPath, " is exist, so rename the old to the new!))"));
            renameSuccess = oldDir.renameTo(newestDir);
        }
        // A second chance: if the domain-qualified folder exists and the target is still missing,
        // it becomes the target; this check runs after the first rename, so it is skipped when
        // that rename already created the target.
        if (newDir.exists() && !newestDir.exists()) {
            AppLogger.debug(TAG, TextHelper.concatFiveStrings("newestDir(", newestDirPathName, "is not exist, but newDir", newDirPathName, "is exist, so rename))"));
            renameSuccess = newDir.renameTo(newestDir);
        }

        // renameSuccess keeps its initial true when no rename was attempted, so the current user's
        // jid is chosen in that case too; the domain-qualified jid is used only after a failed
        // rename where just that folder exists.
        if (renameSuccess) {
            jid = newestDirPath;
        } else if (!oldDir.exists() && newDir.exists()) {
            jid = newDirPath;
        }
        // The cache is cleared after the database swap because cached users belong to the account
        // that was active before.
        dbHelper = new HistoryDatabase(this.app, jid, this.app.serviceProvider.getExtraInfo());
        userInfoCache.clear();
    }

    /**
     * Builds "<external files dir 'local'>/user/<jid>"; when external storage is unavailable the
     * prefix is empty, so the result becomes the absolute-looking "/user/<jid>".
     */
    public final String userStorageDir(String jid) {
        StringBuilder builder = new StringBuilder();
        String utilsTag = WhistleUtils.logTag;
        File externalFilesDir = BaseApplication.instance.getExternalFilesDir("local");
        return TextHelper.appendThreeStrings(builder, externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "", "/user/", jid);
    }

    /**
     * Stores a notice the current user sent into my_send with is_read forced to 0, then broadcasts
     * it so open screens can add it without re-querying.
     */
    public void insertSentNotice(final NoticeBean msg) {
        ContentValues values = new ContentValues();
        values.put("msg_content", msg.getMsg_content());
        values.put("title", msg.getTitle());
        values.put("create_time", msg.getCreate_time());
        values.put("real_send_time", msg.getSend_time());
        values.put("msg_type", msg.getMsg_type());
        values.put("send_uid", msg.getSend_uid());
        values.put("msg_id", msg.getMsg_id());
        values.put("is_read", 0);
        values.put("recv_time", msg.getRecv_time());
        values.put("is_cancel", msg.getIsCancel());
        values.put("schedule_flag", msg.getIsSendFlag());
        values.put("is_receipt", msg.getIs_receipt());
        // Receipt notices (is_receipt 1 or 2) keep receipted and unreceipted counts, while all
        // others keep read and unread counts; only type 2 also stores the receipt options JSON.
        // Without a read state none of these counters are written.
        if (msg.getReadState() != null) {
            if (msg.getIs_receipt() != 1 && msg.getIs_receipt() != 2) {
                values.put("unread_people_count", msg.getReadState().getUnread_count());
                values.put("read_people_count", msg.getReadState().getReaded_count());
            } else {
                values.put("receipt_count", msg.getReadState().getReceipted_count());
                values.put("unreceipt_count", msg.getReadState().getUnreceipt_count());
                if(msg.getIs_receipt() == 2){
                    values.put("receipt_opt", msg.getReceipt_opt_json());
                }
            }
        }
        // Both update times are stamped with the insert time, so cursorToFullNotice can report a
        // freshness time whichever counter pair applies.
        values.put("read_people_update_time", System.currentTimeMillis());
        values.put("receipt_people_update_time", System.currentTimeMillis());

        values.put("is_official", msg.getIs_authoritative());
        values.put("revoke_info", msg.getRevoke_info());
        AppLogger.debug(HistoryDatabase.logTag, "insert");
        // The database is opened for writing and closed right after the single insert; the
        // broadcast is sent only after the row is stored.
        SQLiteDatabase database = dbHelper.getDatabase(true);
        database.insert("my_send", null, values);
        dbHelper.closeDatabase(database);

        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.send_new_notice", msg);
    }

    /**
     * 更新app type聚合数据
     *
     * @param aggregationEntry
     * @param force 为true时不比较发送时间直接更新
     */
    public final boolean upsertAppEntry(NoticeBean aggregationEntry, boolean force) {
        // Looks up the existing 10086 row for this app, which also computes its unread count and
        // detail, before deciding between insert and update. The new message's send time goes into
        // create_time, the column cursorToAppEntry reads back as send time.
        NoticeBean existEntry = queryAppEntry(aggregationEntry.getApp_id());
        ContentValues values = new ContentValues();
        values.put("msg_id", aggregationEntry.getMsg_id());
        values.put("app_id", aggregationEntry.getApp_id());
        values.put("create_time", aggregationEntry.getSend_time());
        values.put("recv_time", aggregationEntry.getRecv_time());
        values.put("msg_type", 10086);
        if (null == existEntry) {
            dbHelper.insertNotice(values);
            return true;
        }
        // Without force, an older or equally old message never replaces the entry; for example
        // stored 500 and incoming 400 returns false, incoming 600 updates it. Delete paths pass
        // force=true because the replacement there is older than the removed row.
        if (!force && existEntry.getSend_time() >= aggregationEntry.getSend_time()) {
            return false;
        }
        String appId = aggregationEntry.getApp_id();
        AppLogger.debug(HistoryDatabase.logTag, "updateEntryNoticesByAppId type=10086  appId" + appId + "  values=" + values);
        SQLiteDatabase database = dbHelper.getDatabase(true);
        // The update targets only this app's aggregation row, matched by both msg_type and app_id,
        // so other apps' entries and the system entry are untouched.
        database.update("notice", values, "msg_type=? and app_id=?", new String[]{"10086", appId});
        dbHelper.closeDatabase(database);
        return true;
    }

    /**
     * Uncollects a message whose source row is gone: if msgId is still in the collected list but
     * queryNoticeByMsgId no longer finds it, cancelCollect runs. Delete paths call this after
     * removing the row.
     */
    public final void refreshEntryAfterChange(String msgId) {
        Cursor collectedCursor = null;
        try {
            HistoryDatabase db = this.dbHelper;
            SQLiteDatabase database = db.getDatabase(true);
            // The collected-message cursor is wrapped together with the database it came from so
            // the outer finally can close it.
            collectedCursor = db.new DbCursor(db.queryCollectedMsg(database, msgId), database);
            if (collectedCursor.moveToNext()) { //如果还是已收藏状态
                Cursor cursor = null;
                try {
                    cursor = this.dbHelper.queryNoticeByMsgId(msgId);
                    if (!cursor.moveToNext()) { //查询不到收藏的消息，意味着已经被删除掉
                        cancelCollect(msgId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (collectedCursor != null) {
                collectedCursor.close();
            }
        }
    }

    /**
     * Rebuilds the app's aggregation entry from the database and broadcasts it; nothing is sent
     * when the app has no entry row, and errors are only logged.
     */
    public final void refreshAppEntry(String appId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryNoticeByTypeAndAppId(10086, appId);
            if (cursor.moveToNext()) {
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_appmsg_entry_update", cursorToAppEntry(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores a new receipted count and stamps receipt_people_update_time with the current time;
     * updateUnreceiptCount below does the same for the unreceipted count.
     */
    public void updateReceiptCount(String msgId, int receipt_count) {
        ContentValues values = new ContentValues();
        values.put("receipt_count", receipt_count);
        values.put("receipt_people_update_time", System.currentTimeMillis());
        dbHelper.updateMySend(msgId, values);
    }

    public void updateUnreceiptCount(String msgId, int unreceipt_count) {
        ContentValues values = new ContentValues();
        values.put("unreceipt_count", unreceipt_count);
        values.put("receipt_people_update_time", System.currentTimeMillis());
        dbHelper.updateMySend(msgId, values);
    }

    /**
     * 系统消息聚合数据更新数据库
     *
     * @param aggregationEntry
     * @param force 为true时不比较发送时间直接更新
     */
    public final boolean upsertSystemEntry(NoticeBean aggregationEntry, boolean force) {
        // Same rules as upsertAppEntry but for the single system entry of msg_type 10087, which
        // has no app_id, so the update matches on msg_type alone.
        NoticeBean existEntry = querySystemEntry();
        ContentValues values = new ContentValues();
        values.put("msg_id", aggregationEntry.getMsg_id());
        values.put("create_time", aggregationEntry.getSend_time());
        values.put("recv_time", aggregationEntry.getRecv_time());
        values.put("msg_type", 10087);
        if (null == existEntry) {
            dbHelper.insertNotice(values);
            return true;
        }
        if (!force && existEntry.getSend_time() >= aggregationEntry.getSend_time()) {
            return false;
        }
        AppLogger.debug(HistoryDatabase.logTag, "updateNoticesByMsgType type=10087  values=" + values);
        SQLiteDatabase database = dbHelper.getDatabase(true);
        // Every 10087 row is updated; the insert branch only runs when querySystemEntry found
        // none, which keeps this to one row.
        database.update("notice", values, "msg_type=?", new String[]{"10087"});
        dbHelper.closeDatabase(database);
        return true;
    }

    /**
     * 将数据库查询的结果转化为一个消息对象
     */
    public final NoticeBean cursorToNotice(Cursor cursor) {
        // Maps an app_message row into a NoticeBean. Times are stored as text and parsed with
        // Long.parseLong, so a null or non-numeric value throws; callers such as loadNoticeList
        // and queryAppMessageDetail catch it.
        NoticeBean msg = new NoticeBean();
        msg.setSend_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
        msg.setMsg_content(cursor.getString(cursor.getColumnIndex("msg_content")));
        msg.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
        msg.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
        msg.setApp_id(cursor.getString(cursor.getColumnIndex("app_id")));
        msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        msg.setRecv_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("recv_time"))));
        // app_info holds JSON and is parsed into an AppBean with the shared Gson instance.
        msg.setApp_info(WhistleUtils.gson.fromJson(cursor.getString(cursor.getColumnIndex("app_info")), AppBean.class));
        msg.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
        msg.setCustomContent(cursor.getString(cursor.getColumnIndex("custom_app_msg_content")));
        return msg;
    }

    /**
     * Builds an app aggregation entry from a 10086 row: identity fields come from the row, while
     * the unread count and the message it points to are fetched with two more queries.
     */
    public final NoticeBean cursorToAppEntry(Cursor cursor) {
        NoticeBean aggrEntry = new NoticeBean();
        aggrEntry.setSend_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
        String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        aggrEntry.setMsg_id(msgId);
        final String appId = cursor.getString(cursor.getColumnIndex("app_id"));
        aggrEntry.setApp_id(appId);
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        aggrEntry.setMsg_type(msgType);
        NoticeBean.EntryEntity extra = new NoticeBean.EntryEntity();
        int count = 0;
        extra.entryType = 0;
        Cursor appMsgCursor = null;
        // The unread count is the number of rows in the unread-messages cursor; any query failure
        // is swallowed and leaves the count at 0.
        try {
            appMsgCursor = dbHelper.queryUnreadAppMessagesByAppId(appId);
            AppLogger.debug(TAG, "query all un read app msg appId : " + appId);
            AppLogger.debug(TAG, "query all un read app msg id  size : " + appMsgCursor.getCount());
            count = appMsgCursor.getCount();
        } catch (Exception e) {
        } finally {
            if (appMsgCursor != null) {
                appMsgCursor.close();
            }
        }
        extra.unreadCount = count;
        // The entry's msg_id is resolved against app_message; when that message is gone this
        // yields null rather than failing.
        extra.relatedAppMessage = queryAppMessageDetail(aggrEntry.getMsg_id());
        aggrEntry.setExtraForEntry(extra);
        return aggrEntry;
    }

    /**
     * Maps a combined search row into an AppMessage; the cursor must carry a tb_name column naming
     * the source table, and type is always set to 3.
     */
    public static AppMessage cursorToAppMessage(NoticeManager manager, Cursor cursor) {
        AppLogger.debug("dbtime", "column names" + Arrays.asList(cursor.getColumnNames()));
        AppMessage aggrEntry = new AppMessage();
        aggrEntry.msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        aggrEntry.msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));
        aggrEntry.createTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time")));
        aggrEntry.title = cursor.getString(cursor.getColumnIndex("title"));
        aggrEntry.type = 3;
        String tableName = cursor.getString(cursor.getColumnIndex("tb_name"));
        // Source is 0 for rows from notice, 1 for rows from my_send and 2 for any other table
        // name, null included.
        aggrEntry.source = "notice".equals(tableName) ? 0 : "my_send".equals(tableName) ? 1 : 2;
        aggrEntry.appInfo = cursor.getString(cursor.getColumnIndex("app_info"));
        return aggrEntry;
    }

    /**
     * Builds an aggregation entry from a notice row; a row of msg_type 10087 gets entryType 1 and
     * every other type gets 0.
     */
    public final NoticeBean cursorToSystemEntry(Cursor cursor) {
        NoticeBean sysEntry = new NoticeBean();
        sysEntry.setSend_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
        sysEntry.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        sysEntry.setMsg_type(msgType);
        NoticeBean.EntryEntity extra = new NoticeBean.EntryEntity();
        // For entryType 1 the unread count covers unread system messages and the related item
        // comes from findCollectedNotice; for 0 it covers all unread app messages and the related
        // item comes from app_message.
        int entryType = 10087 == msgType ? 1 : 0;
        extra.entryType = entryType;
        extra.unreadCount = entryType != 0 ? countUnreadSystemMsgs() : countUnreadNotices();
        extra.relatedAppMessage = entryType != 0 ? findCollectedNotice(sysEntry.getMsg_id()) : queryAppMessageDetail(sysEntry.getMsg_id());
        sysEntry.setExtraForEntry(extra);
        return sysEntry;
    }


    /**
     * Maps a row from notice or my_send into a fully populated NoticeBean. Columns that exist in
     * only one table are checked with getColumnIndex != -1, so one mapper serves both tables and
     * the combined queries.
     */
    public final NoticeBean cursorToFullNotice(Cursor cursor) {
        AppLogger.debug("dbtime", TextHelper.newStringBuilder("column names").append(Arrays.asList(cursor.getColumnNames())).toString());
        String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        NoticeBean notice = new NoticeBean();
        notice.setMsg_content(cursor.getString(cursor.getColumnIndex("msg_content")));
        notice.setMsg_id(msgId);
        notice.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
        notice.setSend_uid(cursor.getString(cursor.getColumnIndex("send_uid")));
        notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        notice.setRecv_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("recv_time"))));
        // The cancel and schedule flags are read only when the cursor carries those columns and
        // otherwise keep the bean's defaults.
        if (cursor.getColumnIndex("is_cancel") != -1) {
            notice.setIsCancel(cursor.getInt(cursor.getColumnIndex("is_cancel")));
        }
        if (cursor.getColumnIndex("schedule_flag") != -1) {
            notice.setIsSendFlag(cursor.getInt(cursor.getColumnIndex("schedule_flag")));
        }
        // Rows with real_send_time (as written by insertSentNotice) keep create_time as creation
        // time and use real_send_time as send time; other rows use create_time as send time.
        if (cursor.getColumnIndex("real_send_time") != -1) {
            notice.setCreate_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
            notice.setSend_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("real_send_time"))));

        } else {
            notice.setSend_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
        }
        // Comparing with equals on send_uid means a row without a sender throws here, which the
        // find methods catch and log. The current user's own notices reuse the in-memory profile
        // instead of the stored JSON.
        if (notice.getSend_uid().equals(app.getUserIdOrNull())) { //如果是自己发的通知
            notice.setUser_info(app.getCurrentUser());
        } else {
            String userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
            if (TextUtils.isEmpty(userInfo)) {
                userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
            }
            if (!TextUtils.isEmpty(userInfo)) {
                UserBean userBean = WhistleUtils.gson.fromJson(userInfo, UserBean.class);
                notice.setUser_info(userBean);
            }
        }

        notice.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
        // A notice counts as collected whenever collecte_time holds any non-empty text; its value
        // is not read.
        notice.setIs_collected(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("collecte_time"))));

        // Receipt notices (is_receipt 1 or 2) get receipted and unreceipted counts, all others
        // read and unread counts; each pair is attached only when its count column is present, and
        // its update time is parsed as a long.
        if (cursor.getColumnIndex("is_receipt") != -1) {
            notice.setIs_receipt(cursor.getInt(cursor.getColumnIndex("is_receipt")));
            if (notice.getIs_receipt() == 1 || notice.getIs_receipt() == 2) {
                if (cursor.getColumnIndex("receipt_count") != -1) {
                    MsgReadState msgReadState = new MsgReadState();
                    msgReadState.setReceipted_count(cursor.getInt(cursor.getColumnIndex("receipt_count")));
                    msgReadState.setUnreceipt_count(cursor.getInt(cursor.getColumnIndex("unreceipt_count")));
                    msgReadState.setUpdate_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("receipt_people_update_time"))));
                    notice.setReadState(msgReadState);
                }
            } else {
                if (cursor.getColumnIndex("read_people_count") != -1) {
                    MsgReadState msgReadState = new MsgReadState();
                    msgReadState.setReaded_count(cursor.getInt(cursor.getColumnIndex("read_people_count")));
                    msgReadState.setUnread_count(cursor.getInt(cursor.getColumnIndex("unread_people_count")));
                    msgReadState.setUpdate_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("read_people_update_time"))));
                    notice.setReadState(msgReadState);
                }
            }
        } else {
            //接收人状态
            if (cursor.getColumnIndex("read_people_count") != -1) {
                MsgReadState msgReadState = new MsgReadState();
                msgReadState.setReaded_count(cursor.getInt(cursor.getColumnIndex("read_people_count")));
                msgReadState.setUnread_count(cursor.getInt(cursor.getColumnIndex("unread_people_count")));
                msgReadState.setUpdate_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("read_people_update_time"))));
                notice.setReadState(msgReadState);
            }
        }

        if (cursor.getColumnIndex("receipt_opt") != -1) {
            notice.setReceipt_opt_json(cursor.getString(cursor.getColumnIndex("receipt_opt")));
        }

        if (cursor.getColumnIndex("receipt_state") != -1) {
            notice.setIs_receipted_flag(cursor.getInt(cursor.getColumnIndex("receipt_state")));
        }

        if (cursor.getColumnIndex("is_official") != -1) {
            notice.setIs_authoritative(cursor.getInt(cursor.getColumnIndex("is_official")));
        }

        if (cursor.getColumnIndex("checked_receipt") != -1) {
            notice.setReceipt_opt(cursor.getString(cursor.getColumnIndex("checked_receipt")));
        }
        if (cursor.getColumnIndex("receipt_note") != -1) {
            notice.setReceipt_opt_info(cursor.getString(cursor.getColumnIndex("receipt_note")));
        }


        if (cursor.getColumnIndex("revoke_info") != -1) {
            notice.setRevoke_info(cursor.getString(cursor.getColumnIndex("revoke_info")));
        }

        // The send flag is read through a cached index, and only when the column exists in this
        // cursor.
        int sendFlagIndex = cursor.getColumnIndex("whistlemsg_send_flag");
        if (sendFlagIndex != -1) {
            notice.setWhistleMsgSendFlag(cursor.getInt(sendFlagIndex));
        }

        return notice;
    }

    /**
     * Lightweight mapping of a message row without user info, receipt data or flags; it is used
     * for system messages and as input to upsertSystemEntry.
     */
    public final NoticeBean cursorToBasicNotice(Cursor cursor) {
        NoticeBean sysEntry = new NoticeBean();
        sysEntry.setSend_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("create_time"))));
        sysEntry.setMsg_content(cursor.getString(cursor.getColumnIndex("msg_content")));
        sysEntry.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
        sysEntry.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
        sysEntry.setApp_id(cursor.getString(cursor.getColumnIndex("app_id")));
        sysEntry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        sysEntry.setRecv_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("recv_time"))));
        sysEntry.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
        return sysEntry;
    }

    /**
     * Looks up a sent notice with querySendNotice first and falls back to queryMySendByMsgId; a
     * failure in the first lookup is logged and the second still runs. Returns null when both find
     * nothing.
     */
    public NoticeBean findSentNotice(String msgId) {

        Cursor cursor = null;
        try {
            cursor = dbHelper.querySendNotice(msgId);
            if (cursor.moveToNext()) {
                return cursorToFullNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cursor variable is reused, and the first finally already closed the previous cursor,
        // so each cursor is closed exactly once.
        try {
            cursor = dbHelper.queryMySendByMsgId(msgId);
            if (cursor.moveToNext()) {
                return cursorToFullNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Searches received notices first and my_send second, so a msgId present in both tables
     * resolves to the received copy.
     */
    public NoticeBean findReceivedNotice(String msgId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryNoticeByMsgId(msgId);
            if (cursor.moveToNext()) {
                return cursorToFullNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            cursor = dbHelper.queryMySendByMsgId(msgId);
            if (cursor.moveToNext()) {
                return cursorToFullNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Despite the name, this looks the id up through querySystemMessage and maps the row with the
     * basic mapper; it returns null when nothing matches or the query fails.
     */
    public NoticeBean findCollectedNotice(String msgId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.querySystemMessage(msgId);
            if (cursor.moveToNext()) {
                return cursorToBasicNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 取消收藏某一条通知
     *
     * @param msgId
     */
    public void cancelCollect(String msgId) {
        // The current time is passed as text because updateCollectedMsg takes the time as a
        // string; listeners get the msgId once the row is updated.
        String value = "" + System.currentTimeMillis();
        SQLiteDatabase database = dbHelper.getDatabase(true);
        dbHelper.updateCollectedMsg(database, msgId, false, value);
        dbHelper.closeDatabase(database);
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_cancel_collect", msgId);
    }

    /**
     * 通过通知对象列表批量插入收藏
     */
    public void collectNotices(final List<NoticeBean> collectIdList) {
        // Runs all updates in one transaction, so an exception in any iteration leaves it unmarked
        // and endTransaction rolls back every update in the batch.
        SQLiteDatabase database = dbHelper.getDatabase(true);
        database.beginTransaction();
        try {
            for (NoticeBean notice : collectIdList) {
                String msgId = notice.getMsg_id();
                // Only notices that exist in the notice table and are not cancelled (is_cancel !=
                // 1) are marked collected; other ids are skipped without error.
                Cursor cursor = database.rawQuery(dbHelper.buildNoticeQuery("notice", "(notice.msg_id=? and notice.is_cancel!=1)", null),
                        new String[]{msgId});
                if (cursor.getCount() > 0) {
                    // The collection time is multiplied by 1000 as a long before being stored as
                    // text; for example 1700 becomes "1700000".
                    dbHelper.updateCollectedMsg(database, msgId, true, "" + notice.getCollectionTime() * 1000L);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        dbHelper.closeDatabase(database);
    }

    /**
     * Only msg_content of the my_send row is replaced; read and receipt counters stay as they are.
     */
    public void updateNoticeContent(NoticeBean notice) {
        ContentValues values = new ContentValues();
        values.put("msg_content", notice.getMsg_content());
        dbHelper.updateMySend(notice.getMsg_id(), values);
    }

    /**
     * 更新推送消息的定时标识
     */
    public void updateScheduleFlag(String msgId, int flag) {
        ContentValues values = new ContentValues();
        values.put("schedule_flag", flag);
        dbHelper.updateMySend(msgId, values);
    }

    /**
     * 用通知对象中的阅读状态更新我发布的消息（未读人数或签阅/回执人数）
     */
    public void updateNotice(NoticeBean notice) {
        // Requires a non-null read state. For non-receipt notices only the unread count and read
        // update time are written; receipt notices (1 or 2) get both receipt counts and the
        // receipt update time.
        MsgReadState readState = notice.getReadState();
        ContentValues values = new ContentValues();
        if (notice.getIs_receipt() != 1 && notice.getIs_receipt() != 2) {
            values.put("unread_people_count", readState.getUnread_count());
            values.put("read_people_update_time", readState.getUpdate_time());
        } else {
            values.put("receipt_count", readState.getReceipted_count());
            values.put("unreceipt_count", readState.getUnreceipt_count());
            values.put("receipt_people_update_time", readState.getUpdate_time());
        }
        dbHelper.updateMySend(notice.getMsg_id(), values);
    }

    /**
     * Delivers one page: count is the total number of rows in the query, list holds at most
     * pageSize mapped items from the requested offset.
     */
    public interface NoticesCallback {
        void onLoaded(int count, List<NoticeBean> list);
    }

    /**
     * Queries all sent notices newest first by real_send_time and hands the wrapped cursor to
     * readNoticeListAsync, which takes ownership and closes it on the worker thread.
     */
    public void queryUserSentNotices(int startIndex, int pageSize, final NoticesCallback callback) {
        AppLogger.debug(HistoryDatabase.logTag, "queryNoticeByUser");
        SQLiteDatabase database = dbHelper.getDatabase(true);
        Cursor cursor = database.rawQuery(dbHelper.buildNoticeQuery("my_send", null, "real_send_time desc"), null);
        readNoticeListAsync(dbHelper.new DbCursor(cursor, database), startIndex, pageSize, callback);
    }

    /**
     * Reads one page from a cursor on the worker handler and posts the result to the main handler;
     * the cursor is always closed here, so callers must not reuse it.
     */
    public final void readNoticeListAsync(final Cursor dbCursor, final int startIndex, final int pageSize, final NoticesCallback callback) {
        final long start = System.currentTimeMillis();
        dbHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = dbCursor;
                try {
                    final List<NoticeBean> messages = new ArrayList<NoticeBean>();
                    final int count = cursor.getCount();
                    // Positioning at startIndex - 1 makes the first moveToNext land on startIndex;
                    // for example count 45, startIndex 20 and pageSize 20 read positions 20 to 39
                    // and report count 45. A startIndex at or past count yields an empty list.
                    if (count > 0 && count > startIndex) {
                        cursor.moveToPosition(startIndex - 1);
                        while (cursor.moveToNext()) {
                            // Type 0 rows become full notices, 10086 app entries and 10087 system
                            // entries; any other type is skipped, so a page can hold fewer than
                            // pageSize items even when more rows follow.
                            int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                            if (msgType == 0) {
                                messages.add(cursorToFullNotice(cursor));
                            } else if (msgType == 10086) {
                                messages.add(cursorToAppEntry(cursor));
                            } else if (msgType == 10087) {
                                messages.add(cursorToSystemEntry(cursor));
                            }
                            // The page limit counts mapped items, not rows visited, so skipped
                            // rows do not use up the page.
                            if (messages.size() >= pageSize) {
                                break;
                            }
                        }
                    }
                    AppLogger.debug("dbtime", "getMessageListImpl used : " + (System.currentTimeMillis() - start));
                    // count and messages are final locals captured by the posted runnable; the
                    // list is complete before posting and not touched afterwards on this thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(count, messages);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the callback still fires, with 0 and an empty list, so a
                    // caller waiting for a page is never left hanging.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(0, new ArrayList<NoticeBean>());
                        }
                    });
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    public interface AppMessagesCallback {
        void onResult(int count, List<AppMessage> list);
    }

    /**
     * Returns the 10086 aggregation entry for an app, or null when it does not exist or the query
     * fails; building it runs the extra unread and detail queries of cursorToAppEntry.
     */
    public NoticeBean queryAppEntry(String appId) {
        NoticeBean entry = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryNoticeByTypeAndAppId(10086, appId);
            if (cursor.moveToNext()) {
                entry = cursorToAppEntry(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns the app_message row for an id mapped by cursorToNotice, or null when absent;
     * failures are logged to both the stack trace and the error log.
     */
    public NoticeBean queryAppMessageDetail(String id) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryAppMessageByMsgId(id);
            if (cursor.moveToNext()) {
                return cursorToNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("GetAppMessageDetailInfo", "exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the single 10087 system entry with its unread count and related message, or null
     * when there is none.
     */
    public NoticeBean querySystemEntry() {
        NoticeBean entry = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryNoticesByMsgType(10087);
            if (cursor.moveToNext()) {
                entry = cursorToSystemEntry(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Pages through app messages on the worker handler with the same offset rules as
     * readNoticeListAsync, but every row is mapped with cursorToNotice and no type filter applies.
     */
    public void loadNoticeList(final String appId, final int startIndex, final int pageSize, final NoticesCallback callback) {
        dbHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                // A null appId lists app messages of every app, otherwise only the given app's.
                if (appId == null) {
                    cursor = dbHelper.queryAllAppMessages();
                } else {
                    cursor = dbHelper.queryAllAppMessagesByAppId(appId);
                }
                try {
                    final List<NoticeBean> messages = new ArrayList<NoticeBean>();
                    final int count = cursor.getCount();
                    if (count > 0 && count > startIndex) {
                        cursor.moveToPosition(startIndex - 1);
                        while (cursor.moveToNext()) {
                            messages.add(cursorToNotice(cursor));
                            if (messages.size() >= pageSize) {
                                break;
                            }
                        }
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(count, messages);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(0, new ArrayList<NoticeBean>());
                        }
                    });
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Marks every message of one app read in a single update, then refreshes the unread total and
     * broadcasts the rebuilt entry, which is null when the app has no entry row.
     */
    public void markAllAppMessageAsReaded(String appId) {
        AppLogger.debug(HistoryDatabase.logTag, "updateAllAppMessageRead  all");
        SQLiteDatabase database = dbHelper.getDatabase(true);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        database.update("app_message", values, "app_id=?", new String[]{appId});
        dbHelper.closeDatabase(database);
        notifyUnreadCountChanged(false);
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_appmsg_entry_update", queryAppEntry(appId));
    }

    /**
     * Removes an app's messages and its aggregation entry, and refreshes the unread total when the
     * app had unread messages or its entry was the first notice row.
     */
    public void deleteAllAppMessageByAppId(String appId) {
        boolean needNotifyUnreadCountChanged = false;
        Cursor cursor = null;
        try {
            // The unread check must happen before the delete below, because afterwards the rows
            // are gone and the count would always be 0.
            cursor = dbHelper.queryUnreadAppMessagesByAppId(appId); // 查询未读消息
            needNotifyUnreadCountChanged = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        boolean isLastEntry = false;
        Cursor noticeCursor = null;
        try {
            // Only the first row returned by queryAllNotices is inspected; isLastEntry is true
            // when that row is this app's 10086 entry.
            noticeCursor = dbHelper.queryAllNotices();
            if (noticeCursor.moveToNext()) {
                int type = noticeCursor.getInt(noticeCursor.getColumnIndex("msg_type"));
                if (type == 10086 && appId.equals(noticeCursor.getString(noticeCursor.getColumnIndex("app_id")))) {
                    isLastEntry = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (noticeCursor != null) {
                noticeCursor.close();
            }
        }
        String dbTag = HistoryDatabase.logTag;
        // 删除该应用的所有消息记录
        SQLiteDatabase database = TextHelper.openSqliteDatabase("deleteAllAppMsgs appId: ", appId, dbTag, dbHelper, true);
        database.delete("app_message", "app_id=?", new String[]{appId});
        dbHelper.closeDatabase(database);
        // 删除聚合入口记录
        AppLogger.debug(dbTag, "deleteNoticesByMsgType type: 10086 appId" + appId);
        SQLiteDatabase entryDatabase = dbHelper.getDatabase(true);
        entryDatabase.delete("notice", "msg_type=? and app_id=?", new String[]{"10086", appId});
        dbHelper.closeDatabase(entryDatabase);
        // 通知广播应用消息聚合删除
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_appmsg_entry_delete", appId);
        // The delete broadcast is sent unconditionally, while the unread refresh is sent only when
        // one of the two checks above held.
        if (needNotifyUnreadCountChanged || isLastEntry) {
            notifyUnreadCountChanged(false);
        }
    }

    /**
     * Deletes one app message and keeps the app's aggregation entry consistent; returns false
     * without deleting when the msgId is not in app_message.
     */
    public boolean deleteAppMessage(String msgId, String appId) {
        boolean needNotifyUnreadCountChanged;
        // 查询当前消息
        Cursor cursor = dbHelper.queryAppMessageByMsgId(msgId);
        try {
            if (!cursor.moveToNext()) {
                AppLogger.error("DB error", "数据库中未查到该条数据,id：" + msgId);
                return false;
            }
            needNotifyUnreadCountChanged = cursor.getInt(cursor.getColumnIndex("is_read")) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            needNotifyUnreadCountChanged = false;
        } finally {
            cursor.close();
        }
        boolean isOnlyAppMessage = false;
        boolean deleteFromAggregation = false;
        Cursor appCursor = null;
        try {
            // Two facts are taken before deleting: whether this is the app's only message, and
            // whether it is the first row returned for the app, which is the one the entry is
            // rebuilt from.
            appCursor = dbHelper.queryAllAppMessagesByAppId(appId);
            isOnlyAppMessage = appCursor.getCount() == 1;
            if (appCursor.moveToNext()) {
                String deleteMsgId = appCursor.getString(appCursor.getColumnIndex("msg_id"));
                deleteFromAggregation = deleteMsgId.equals(msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (appCursor != null) {
                appCursor.close();
            }
        }
        // 执行删除业务
        SQLiteDatabase database = TextHelper.openSqliteDatabase("deleteAppMessage msg_id : ", msgId, HistoryDatabase.logTag, dbHelper, true);
        database.delete("app_message", "msg_id=?", new String[]{msgId});
        dbHelper.closeDatabase(database);
        // 通知广播应用消息删除
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.app_message_delete", msgId);
        // With the last message gone the whole app is cleared, entry included. If the removed row
        // was the first row, the new first row is forced into the entry (force is needed because
        // it is older) and rebroadcast; for example deleting m3 from m3, m2, m1 points the entry
        // at m2. Deleting any other unread row only rebroadcasts the entry so its unread count
        // drops.
        if (isOnlyAppMessage) { // 仅有该应用消息,需要删除该应用的全部数据和入口
            deleteAllAppMessageByAppId(appId);
        } else if (deleteFromAggregation) {
            Cursor latestCursor = null;
            try {
                latestCursor = dbHelper.queryAllAppMessagesByAppId(appId);
                if (latestCursor.moveToNext()) {
                    // 去更新聚合表
                    upsertAppEntry(cursorToNotice(latestCursor), true);
                }
            } finally {
                if (latestCursor != null) {
                    latestCursor.close();
                }
            }
            refreshAppEntry(appId);
        } else if (needNotifyUnreadCountChanged) {
            refreshAppEntry(appId);
        }
        // The unread total is refreshed when the removed message was unread or the entry moved;
        // when the app was cleared, deleteAllAppMessageByAppId may already have sent one refresh.
        if (needNotifyUnreadCountChanged || deleteFromAggregation) {
            notifyUnreadCountChanged(false);
        }
        return true;
    }

    /**
     * Recomputes the unread total on the worker handler through UnreadCountTask and broadcasts it.
     * Listeners always get the changed action plus either the up or the down action, chosen by the
     * flag; every caller shown here passes false.
     */
    public void notifyUnreadCountChanged(final boolean up) {
        AppLogger.debug(TAG, "notifyUnreadCountChanged  invoked");
        UnreadCountCallback callback = new UnreadCountCallback() {
            @Override
            public void onResult(int unreadCount, NoticeBean lastMessage) {
                // The bundle always carries unread_count and carries last_message as Gson JSON
                // only when a last message exists.
                Bundle extras = TextHelper.newBundleWithInt("unread_count", unreadCount);
                if (lastMessage != null) {
                    extras.putString("last_message", WhistleUtils.gson.toJson(lastMessage));
                }
                LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.unread_count_changed", extras);
                if (up) {
                    LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.unread_count_up", extras);
                } else {
                    LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.unread_count_down", extras);
                }
            }
        };
        UnreadCountTask task = new UnreadCountTask(this, callback);
        dbHandler.post(task);
    }

    /**
     * Receives the recomputed unread total and the message to show with it, which may be null.
     */
    public interface UnreadCountCallback {
        void onResult(int count, NoticeBean lastMessage);
    }

    /**
     * Counts unread app messages across all apps by the size of the query cursor; any failure
     * reports 0.
     */
    public int countUnreadNotices() {
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryUnreadAppMessages();
            return cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts unread system messages the same way; any failure reports 0.
     */
    public int countUnreadSystemMsgs() {
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryUnreadSystemMessages();
            return cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Collects the ids of all unread system messages in query order; on failure it returns
     * whatever was gathered before the error, possibly an empty list.
     */
    public List<String> getUnreadSystemMsgIds() {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryUnreadSystemMessages();
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "get all un read system msg id  catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Marks one app message read, cancels its status-bar notification and broadcasts the read
     * mark, the rebuilt entry and the new unread total; an already read message changes nothing.
     */
    public void markAppMessageRead(String aMsgid, String appId) {
        AppLogger.debug(TAG, "markReadAppMsg  msgId: " + aMsgid + " appId :" + appId);
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryAppMessageByMsgId(aMsgid);
            cursor.moveToNext();
            boolean alreadyReaded = (cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
            // An empty appId is filled from the row itself, so callers may pass only the msgId.
            if (TextUtils.isEmpty(appId)) {
                appId = cursor.getString(cursor.getColumnIndex("app_id"));
            }
            if (!alreadyReaded) {
                // The notification id is the msgId parsed as an int; a non-numeric id throws here,
                // before the database update, and the exception is only logged.
                app.statusBarManager.cancelNotification(Integer.parseInt(aMsgid), 2);
                ContentValues values = new ContentValues();
                values.put("is_read", 1);
                dbHelper.updateAppMessage(aMsgid, values);
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_mark_read", aMsgid);
                NoticeBean entry = queryAppEntry(appId);
                if (entry != null) {
                    LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_appmsg_entry_update", entry);
                }
                notifyUnreadCountChanged(false);
            } else {
                AppLogger.debug(TAG, "markReadAppMessage  this message is alread readed, so no need to go next");
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "markReadMessage   catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets both is_receipt and receipt_state to 1 on the received notice.
     */
    public void markReceiptIsRead(String aMsgid) {
        ContentValues values = new ContentValues();
        values.put("is_receipt", 1);
        values.put("receipt_state", 1);
        dbHelper.updateNotice(aMsgid, values);
    }

    /**
     * Sets both is_receipt and receipt_state to 2 and stores the chosen option and note; a null
     * optJson leaves the stored receipt options unchanged.
     */
    public void markReceiptIsReplyed(String aMsgid, String opt, String optJson, String optInfo) {
        ContentValues values = new ContentValues();
        values.put("is_receipt", 2);
        values.put("receipt_state", 2);
        values.put("checked_receipt", opt);
        values.put("receipt_note", optInfo);
        if (optJson != null) {
            values.put("receipt_opt", optJson);
        }
        dbHelper.updateNotice(aMsgid, values);
    }

    /**
     * Marks a received notice read only when it exists and is unread. The database update runs
     * before the notification cancel, so a non-numeric msgId still updates the row but skips the
     * broadcasts that follow.
     */
    public void markNoticeRead(String aMsgid) {
        TextHelper.logDebugStrings("markReadNotice  msgId:", aMsgid, TAG);
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryNoticeByMsgId(aMsgid);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                boolean alreadyReaded = (1 == cursor.getInt(cursor.getColumnIndex("is_read")));
                if (!alreadyReaded) {
                    ContentValues values = new ContentValues();
                    values.put("is_read", 1);
                    dbHelper.updateNotice(aMsgid, values);
                    app.statusBarManager.cancelNotification(Integer.valueOf(aMsgid), 0);
                    LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_mark_read", aMsgid);
                    notifyUnreadCountChanged(false);

                } else {
                    AppLogger.debug(TAG, "markReadMessage  this message is alread readed, so no need to go next");
                }
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "markReadMessage   catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Marks every system message read in one update, refreshes the unread total, clears all notice
     * notifications and broadcasts the rebuilt system entry.
     */
    public void markAllSystemMessageRead() {
        AppLogger.debug(HistoryDatabase.logTag, "markAllSystemMessageRead  all");
        SQLiteDatabase database = dbHelper.getDatabase(true);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        database.update("system_msg", values, null, null);
        dbHelper.closeDatabase(database);
        notifyUnreadCountChanged(false);
        app.statusBarManager.noticeNotificationManager.cancelAll();
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_notice_system_msg_entry_update", querySystemEntry());
    }

    /**
     * Empties system_msg and removes the 10087 entry, so the entry never points at a deleted
     * message; listeners get the delete action and a new unread total.
     */
    public void deleteAllSystemMessages() {
        AppLogger.debug(HistoryDatabase.logTag, "deleteAllSystemMsgs");
        SQLiteDatabase database = dbHelper.getDatabase(true);
        database.delete("system_msg", null, null);
        dbHelper.closeDatabase(database);
        dbHelper.deleteNoticesByMsgType(10087);
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_notice_system_msg_entry_delete");
        notifyUnreadCountChanged(false);
    }

    /**
     * Deletes one system message; returns false without deleting when the id is unknown, and true
     * after deleting otherwise.
     */
    public boolean deleteSystemMessage(String msgId) {
        Cursor cursor = dbHelper.querySystemMessage(msgId);
        try {
            if (!cursor.moveToNext()) {
                AppLogger.error("DB error", "数据库中未查到该条数据,id：" + msgId);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        boolean needNotifyUnreadCountChanged = false;
        boolean deleteFromAggregation = false;
        Cursor systemCursor = null;
        try {
            systemCursor = dbHelper.queryAllSystemMessages();
            // The flag is true when this is the only system message, in which case everything,
            // entry included, is cleared through deleteAllSystemMessages.
            needNotifyUnreadCountChanged = systemCursor.getCount() == 1;
            if (systemCursor.moveToNext()) {
                String deleteMsgId = systemCursor.getString(systemCursor.getColumnIndex("msg_id"));
                deleteFromAggregation = deleteMsgId.equals(msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (systemCursor != null) {
                systemCursor.close();
            }
        }
        // 执行删除业务
        SQLiteDatabase database = TextHelper.openSqliteDatabase("deleteSystemMessage msg_id : ", msgId, HistoryDatabase.logTag, dbHelper, true);
        database.delete("system_msg", "msg_id=?", new String[]{msgId});
        dbHelper.closeDatabase(database);
        // When the removed message was the first row, the new first row is forced into the system
        // entry and rebroadcast; deleting any other system message sends no broadcast and no
        // unread refresh here.
        if (needNotifyUnreadCountChanged) {
            deleteAllSystemMessages();
        } else if (deleteFromAggregation) {
            Cursor latestCursor = null;
            try {
                latestCursor = dbHelper.queryAllSystemMessages();
                if (latestCursor.moveToNext()) {
                    // 去更新聚合表
                    upsertSystemEntry(cursorToBasicNotice(latestCursor), true);
                }
            } finally {
                if (latestCursor != null) {
                    latestCursor.close();
                }
            }
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_notice_system_msg_entry_update", querySystemEntry());
        }
        return true;
    }

    /**
     * Deletes one received notice; returns false when it is not in the notice table. The unread
     * state and whether it was the first notice row are read before the delete, because both are
     * lost afterwards.
     */
    public boolean deleteNotice(String msgId) {
        boolean needNotifyUnreadCountChanged;
        // 查询当前消息
        Cursor cursor = dbHelper.queryNoticeByMsgId(msgId);
        try {
            if (!cursor.moveToNext()) {
                AppLogger.error("DB error", "数据库中未查到该条数据,id：" + msgId);
                return false;
            }
            needNotifyUnreadCountChanged = cursor.getInt(cursor.getColumnIndex("is_read")) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            needNotifyUnreadCountChanged = false;
        } finally {
            cursor.close();
        }
        boolean deleteSysEntry = false;
        Cursor noticeCursor = null;
        try {
            // deleteSysEntry is true when the first row of queryAllNotices had this msgId, and
            // that alone also triggers an unread refresh.
            noticeCursor = dbHelper.queryAllNotices();
            if (noticeCursor.moveToNext()) {
                String deleteMsgId = noticeCursor.getString(noticeCursor.getColumnIndex("msg_id"));
                deleteSysEntry = deleteMsgId.equals(msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (noticeCursor != null) {
                noticeCursor.close();
            }
        }
        // 执行删除业务
        SQLiteDatabase database = TextHelper.openSqliteDatabase("deleteNotice msg_id : ", msgId, HistoryDatabase.logTag, dbHelper, true);
        database.delete("notice", "msg_id=?", new String[]{msgId});
        dbHelper.closeDatabase(database);
        // 通知广播通知删除
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_delete", msgId);
        if (needNotifyUnreadCountChanged || deleteSysEntry) {
            notifyUnreadCountChanged(false);
        }
        // Runs after the delete so refreshEntryAfterChange finds the notice missing and cancels
        // its collection.
        refreshEntryAfterChange(msgId);
        return true;
    }


    /**
     * 强制删除消息
     *
     * @param id
     */
    public void deleteNoticeForce(String id) {

        // Deletes an id from whichever store holds it, tried in order: app messages, then system
        // messages, then received notices. A match in app_message never falls through to the other
        // stores, even when its app_id is empty.
        Cursor cursor = dbHelper.queryAppMessageByMsgId(id);
        try {
            if (cursor.getCount() > 0) {
                //是订阅消息
                String appId = "";
                // When several app_message rows match, the app_id of the last row wins.
                while (cursor.moveToNext()) {
                    appId = cursor.getString(cursor.getColumnIndex("app_id"));
                }

                if (!TextUtils.isEmpty(appId)) {
                    AppLogger.info("deleteNoticeForce", "--------wwww--------删除了订阅消息 ");
                    deleteAppMessage(id, appId);
                }
            } else if (deleteSystemMessage(id)) {
                AppLogger.info("deleteNoticeForce", "--------wwww--------删除了系统消息 ");
            } else if (deleteNotice(id)) {
                AppLogger.info("deleteNoticeForce", "--------wwww--------删除了通知 ");
            }
        } catch (Exception e) {
            AppLogger.error("deleteNoticeForce", "------deleteNoticeForce---err: " + e.getMessage());
        } finally {
            cursor.close();
        }

        // Always sends one more unread refresh, so listeners can receive two when the delete
        // method already sent one.
        notifyUnreadCountChanged(false);

    }

    /**
     * Returns a user's profile from the cache or the database; an empty uid returns null. Misses
     * are not cached, so a user absent from the database is queried again on every call.
     */
    public UserBean getUserInfo(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // Only the part before the first underscore is used as the key; for example "42_abc" looks
        // up "42", and "42" stays "42".
        String userId = uid.split("_")[0];
        UserBean cached = userInfoCache.get(userId.intern());
        if (cached != null) {
            return cached;
        }
        HistoryDatabase db = this.dbHelper;
        SQLiteDatabase database = db.getDatabase(true);
        UserBean user = db.queryUserInfo(database, userId);
        db.closeDatabase(database);
        if (user != null) {
            userInfoCache.put(userId.intern(), user);
        }
        return user;
    }

    /**
     * Replaces the stored my_info JSON only when an account row with this name already exists; no
     * row is inserted for an unknown account.
     */
    public void updateAccountUserInfo(String account, UserBean user) {
        ContentValues values = new ContentValues();
        values.put("my_info", WhistleUtils.gson.toJson(user));
        Cursor cursor = null;
        try {
            cursor = userInfoStore.queryByUserName(account);
            if (cursor.moveToNext()) {
                userInfoStore.updateAccount(account, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes to the database and cache only when the uid is non-empty, the user non-null, and the
     * user differs by equals from the cached value under the full uid; an equal value skips the
     * write.
     */
    public void saveUserInfo(String uid, UserBean user) {
        if (!TextUtils.isEmpty(uid) && user != null && !user.equals(userInfoCache.get(uid))) {
            HistoryDatabase db = this.dbHelper;
            SQLiteDatabase database = db.getDatabase(true);
            db.saveUserInfo(database, uid, user);
            db.closeDatabase(database);
            userInfoCache.put(uid.intern(), user);
        }
    }

    /**
     * 删除创建时间晚于指定时间的收藏记录
     */
    public void deleteCollectedMessagesAfter(long time) {
        // Uncollects every collected message whose notice create_time is later than time. All
        // collected ids are read first, and the deletes then run in one transaction so a failure
        // part-way rolls back all of them.
        ArrayList<String> msgIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase(false)
                    .query("collected_msg", new String[]{"msg_id"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                msgIds.add(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "get all collected msg id  catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!CommonUtils.isListNullOrEmpty(msgIds)) {
            AppLogger.debug(HistoryDatabase.logTag, "deleteCollectMessage all ");
            SQLiteDatabase database = dbHelper.getDatabase(true);
            database.beginTransaction();
            Cursor collectedCursor = null;
            try {
                for (String msgId : msgIds) {
                    // The previous iteration's cursor is closed before the next query, so at most
                    // one cursor is open; the last one is closed in finally.
                    if (collectedCursor != null) {
                        collectedCursor.close();
                    }
                    collectedCursor = dbHelper.queryNoticeCreateTime(msgId);
                    while (collectedCursor.moveToNext()) {
                        // The comparison is strict: with time 1000, a notice created at 1000 stays
                        // collected and one created at 1001 is uncollected. Ids with no notice row
                        // are left alone.
                        if (Long.parseLong(collectedCursor.getString(collectedCursor.getColumnIndex("create_time"))) > time) {
                            database.delete("collected_msg", "msg_id=?", new String[]{"" + msgId});
                        }
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                AppLogger.debug(HistoryDatabase.logTag, "delete collect  catch Exception : " + e.getMessage());
                e.printStackTrace();
            } finally {
                database.endTransaction();
                if (collectedCursor != null) {
                    collectedCursor.close();
                }
            }
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Deletes a sent notice, cancels its collection if it is no longer found, and broadcasts the
     * msgId in a bundle under "msg_id".
     */
    public void deleteMySendNotice(String msgId) {
        SQLiteDatabase database = TextHelper.openSqliteDatabase("del msg_id : ", msgId, HistoryDatabase.logTag, dbHelper, true);
        database.delete("my_send", "msg_id=?", new String[]{msgId});
        dbHelper.closeDatabase(database);
        refreshEntryAfterChange(msgId);
        Bundle bundle = new Bundle();
        bundle.putString("msg_id", msgId);
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.action_my_send_notice_is_delete", bundle);
    }

    /**
     * 生成订阅消息的摘要文本，最长40个字符
     */
    public String getCustomAppMsgContent(NoticeBean notice) {
        // Builds a summary of at most 40 characters from the message JSON; unparsable-to-null
        // content gives "".
        NoticeContentBean content = WhistleUtils.gson.fromJson(notice.getMsg_content(), NoticeContentBean.class);
        String result = "";
        if (content == null) {
            return "";
        }
        // For rich messages only the first HTML fragment is used and its body text is extracted
        // with Jsoup and trimmed; a plain message uses its first text entry.
        if (content.isRichMessage() && !CommonUtils.isListNullOrEmpty(content.getRich_message())) {
            String html = (String) content.getRich_message().get(0);
            Document document = Jsoup.parse(html);
            String bodyText = document.body().text().trim();
            // When the HTML has no text, a fragment with an img that has a src shows the picture
            // wording resource; without images the summary stays empty.
            if (TextUtils.isEmpty(bodyText)) {
                // 没有文字时，若含图片则显示图片提示语
                Elements images = document.select("img[src]");
                if (images.size() > 0) {
                    result = CommonUtils.getStringRes(R.string.core_app_msg_content_pic_wording);
                }
            } else {
                result = bodyText;
            }
        } else if (!CommonUtils.isListNullOrEmpty(content.getMessage())) {
            result = (String) content.getMessage().get(0);
        }
        // The cut counts Java chars, so a 55-char summary keeps its first 40 and one of 40 or
        // fewer is kept whole.
        if (result.length() > 40) {
            result = result.substring(0, 40);
        }
        AppLogger.info(TAG, "  getCustomAppMsgContent  : " + result);
        return result;
    }

    /**
     * 更新每条消息的摘要，并按app_id去重（保留每个应用的第一条）
     */
    public static List<NoticeBean> groupNoticesByApp(NoticeManager manager, List<NoticeBean> notices) {
        // Keeps the first notice of each app_id in first-seen order while writing a fresh summary
        // for every notice; for example A1, B1, A2 returns A1 and B1 after three summary updates.
        LinkedHashMap<String, NoticeBean> aggregation = new LinkedHashMap<String, NoticeBean>();
        for (NoticeBean notice : notices) {
            String appId = notice.getApp_id();
            if (!aggregation.containsKey(appId)) {
                aggregation.put(appId, notice);
            }
            String msgId = notice.getMsg_id();
            String customContent = manager.getCustomAppMsgContent(notice);
            HistoryDatabase db = manager.dbHelper;
            AppLogger.debug(HistoryDatabase.logTag, "updateAppMessageCustomContent  msgId: " + msgId + "  customContent:  " + customContent);
            // The database is opened and closed once per notice, so each summary update stands
            // alone with no shared transaction.
            SQLiteDatabase database = db.getDatabase(true);
            ContentValues values = new ContentValues();
            values.put("custom_app_msg_content", customContent);
            database.update("app_message", values, "msg_id=?", new String[]{msgId});
            db.closeDatabase(database);
        }
        ArrayList<NoticeBean> result = new ArrayList<NoticeBean>();
        for (Map.Entry<String, NoticeBean> entry : aggregation.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    /**
     * Creates the app's 10086 entry from this notice only when none exists; unlike upsertAppEntry,
     * an existing entry is never updated, whatever the send times.
     */
    public static void insertAppEntryIfAbsent(NoticeManager manager, NoticeBean notice) {
        if (manager.queryAppEntry(notice.getApp_id()) == null) {
            ContentValues values = new ContentValues();
            values.put("msg_id", notice.getMsg_id());
            values.put("app_id", notice.getApp_id());
            values.put("create_time", notice.getSend_time());
            values.put("recv_time", notice.getRecv_time());
            values.put("msg_type", 10086);
            manager.dbHelper.insertNotice(values);
        }
    }
}
