/*
 * Writes a batch of synced notices, app messages and system messages into the local history
 * database, then reloads what the screen shows. Each non-empty list is handled in turn. Its items
 * pass through NoticeHelper.fixNoticeTimes, rows newer than since are deleted when since is
 * positive, and new rows are written in one transaction per table. For notices and app messages, a
 * separate transaction then saves sender user info or app info. After the three lists, it posts
 * SystemNoticeLoadTask and then LastSystemMessageTask on the NoticeManager's dbHandler, and only
 * after the second one finishes does it reload notices, set the received-sync flag and report an
 * unread-count change.
 */
package app.notice.listener;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeResponseConsumer;

import app.album.picker.LastSystemMessageTask;
import app.album.picker.NoticeManager;
import app.album.picker.SystemNoticeLoadTask;
import app.database.BaseDbHelper;
import app.database.HistoryDatabase;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.notice.util.NoticeHelper;
import app.notice.util.ResultCallback;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeSyncRunnable implements Runnable {
    public final NoticeResponseConsumer holder;
    /**
     * notices, appMessages and systemMessages hold NoticeBean items. Any of them may be null or
     * empty, in which case its table is left untouched.
     */
    public final List notices;
    /**
     * since is a create_time threshold. A value of 0 or less means no stored rows are deleted
     * before writing.
     */
    public final long since;
    public final List appMessages;

    public final List systemMessages;

    public NoticeSyncRunnable(NoticeResponseConsumer holder,
                              List notices, long since,
                              List appMessages,
                              List systemMessages) {
        this.holder = holder;
        this.notices = notices;
        this.since = since;
        this.appMessages = appMessages;
        this.systemMessages = systemMessages;
    }

    @Override
    public void run() {
        // 插入或更新数据⬇
        if (!CommonUtils.isListNullOrEmpty(notices)) {
            for (NoticeBean notice : (List<NoticeBean>) notices) {
                NoticeHelper.fixNoticeTimes(notice);
            }

            NoticeManager noticeManager = holder.owner.app.userInfoStore;
            HistoryDatabase historyDatabase = noticeManager.dbHelper;
            AppLogger.debug(HistoryDatabase.logTag, "insert all ");
            // Keyed by send_uid in insertion order. When several notices share a sender, the last
            // UserBean seen wins, so each user is saved once.
            Map<String, UserBean> users = new LinkedHashMap<>();
            SQLiteDatabase database = historyDatabase.getDatabase(true);
            database.beginTransaction();
            try {
                // Deleting rows newer than since lets the batch replace that window. For example,
                // since 5000 deletes every notice with create_time 5001 or more before the new
                // rows go in. Because the delete is inside the transaction, a later failure
                // restores those rows.
                if (since > 0L) {
                    database.delete("notice", "create_time>?", new String[]{"" + since});
                }
                // One ContentValues is reused for every row and cleared after each one, so the
                // optional checked_receipt and receipt_opt columns never carry over from the
                // previous notice.
                ContentValues values = new ContentValues();
                for (NoticeBean notice : (List<NoticeBean>) notices) {
                    values.put("msg_content", notice.getMsg_content());
                    values.put("title", notice.getTitle());
                    values.put("create_time", Long.valueOf(notice.getSend_time()));
                    values.put("msg_type", Integer.valueOf(notice.getMsg_type()));
                    values.put("send_uid", notice.getSend_uid());
                    values.put("msg_id", notice.getMsg_id());
                    if (notice.getUser_info() != null) {
                        users.put(notice.getSend_uid(), notice.getUser_info());
                    }
                    values.put("is_read", Integer.valueOf(notice.isUserHasRead() ? 1 : 0));
                    values.put("recv_time", Long.valueOf(notice.getRecv_time()));
                    values.put("is_official", Integer.valueOf(notice.getIs_authoritative()));
                    values.put("is_receipt", Integer.valueOf(notice.getIs_receipt()));
                    values.put("receipt_state", Integer.valueOf(notice.getIs_receipted_flag()));
                    values.put("receipt_note", notice.getReceipt_opt_info());
                    String receiptOpt = notice.getReceipt_opt();
                    // An empty receipt option or a null JSON leaves that column out, so an update
                    // keeps the stored value and an insert uses the column default.
                    if (!TextUtils.isEmpty(receiptOpt)) {
                        values.put("checked_receipt", receiptOpt);
                    }
                    String receiptOptJson = notice.getReceipt_opt_json();
                    if (receiptOptJson != null) {
                        values.put("receipt_opt", receiptOptJson);
                    }
                    // update an existing row, otherwise insert a new one
                    Cursor cursor = database.query("notice", null, "msg_id=?",
                            new String[]{notice.getMsg_id()}, null, null, null);
                    // The lookup by msg_id decides between update and insert, so a notice already
                    // stored is overwritten rather than duplicated.
                    if (cursor.getCount() > 0) {
                        database.update("notice", values, "msg_id=?", new String[]{notice.getMsg_id()});
                    } else {
                        database.insert("notice", null, values);
                    }
                    cursor.close();
                    values.clear();
                }
                // Reached only when every row was written. On any exception, endTransaction rolls
                // back the delete and all rows of this batch, and the exception is only printed.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                historyDatabase.closeDatabase(database);
            }
            // User info goes into its own transaction, opened after the notice transaction has
            // closed, so it is written even if the notice batch rolled back.
            if (!users.isEmpty()) {
                SQLiteDatabase userDatabase = historyDatabase.getDatabase(true);
                userDatabase.beginTransaction();
                for (Map.Entry<String, UserBean> entry : users.entrySet()) {
                    historyDatabase.saveUserInfo(userDatabase, entry.getKey(), entry.getValue());
                }
                userDatabase.setTransactionSuccessful();
                userDatabase.endTransaction();
                historyDatabase.closeDatabase(userDatabase);
            }
        }

        if (!CommonUtils.isListNullOrEmpty(appMessages)) {
            for (NoticeBean notice : (List<NoticeBean>) appMessages) {
                NoticeHelper.fixNoticeTimes(notice);
            }

            NoticeManager noticeManager = holder.owner.app.userInfoStore;
            HistoryDatabase historyDatabase = noticeManager.dbHelper;
            AppLogger.debug(HistoryDatabase.logTag, "insertAppMessage all");
            // Unlike users, apps are gathered in a list, so an app attached to several messages is
            // processed once per message.
            List<AppBean> apps = new ArrayList<>();
            SQLiteDatabase database = historyDatabase.getDatabase(true);
            database.beginTransaction();
            try {
                if (since > 0L) {
                    database.delete("app_message", "create_time>?", new String[]{"" + since});
                }
                ContentValues values = new ContentValues();
                for (NoticeBean notice : (List<NoticeBean>) appMessages) {
                    values.put("msg_content", notice.getMsg_content());
                    values.put("title", notice.getTitle());
                    values.put("create_time", Long.valueOf(notice.getSend_time()));
                    values.put("msg_type", Integer.valueOf(notice.getMsg_type()));
                    values.put("app_id", notice.getApp_id());
                    values.put("msg_id", notice.getMsg_id());
                    if (notice.getApp_info() != null) {
                        apps.add(notice.getApp_info());
                    }
                    values.put("is_read", Integer.valueOf(notice.isUserHasRead() ? 1 : 0));
                    values.put("recv_time", Long.valueOf(notice.getRecv_time()));
                    values.put("custom_app_msg_content", WhistleApplication.instance.userInfoStore.getCustomAppMsgContent(notice));
                    // replace uses SQLite's INSERT OR REPLACE, which overwrites an existing row
                    // only where one of the table's unique constraints conflicts.
                    database.replace("app_message", null, values);
                    values.clear();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                historyDatabase.closeDatabase(database);
            }
            if (!apps.isEmpty() && !CommonUtils.isListNullOrEmpty(apps)) {
                SQLiteDatabase appDatabase = historyDatabase.getDatabase(true);
                appDatabase.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    for (AppBean app : apps) {
                        values.put("app_id", app.getApp_id());
                        values.put("app_info", WhistleUtils.gson.toJson(app));
                        // Each app is checked against its stored copy. A missing app is inserted
                        // and a stored one is updated, but the app_info_changed broadcast is sent
                        // only when the app is new or differs by equals.
                        AppBean savedApp = historyDatabase.queryAppInfo(app.getApp_id());
                        if (savedApp == null) {
                            appDatabase.insert("app_info", null, values);
                            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.app_info_changed", app);
                        } else {
                            if (!savedApp.equals(app)) {
                                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.app_info_changed", app);
                            }
                            appDatabase.update("app_info", values, "app_id=?", new String[]{app.getApp_id()});
                        }
                        values.clear();
                    }
                    appDatabase.setTransactionSuccessful();
                } catch (Throwable ignored) {
                    // errors are swallowed; the transaction ends without being marked successful
                }
                appDatabase.endTransaction();
                historyDatabase.closeDatabase(appDatabase);
            }
        }

        // System messages carry is_cancel and is_official but no user or app info, so this branch
        // has no second transaction.
        if (!CommonUtils.isListNullOrEmpty(systemMessages)) {
            for (NoticeBean notice : (List<NoticeBean>) systemMessages) {
                NoticeHelper.fixNoticeTimes(notice);
            }
            NoticeManager noticeManager = holder.owner.app.userInfoStore;
            BaseDbHelper dbHelper = noticeManager.dbHelper;
            AppLogger.debug(HistoryDatabase.logTag, "insertSystemMessage all");
            SQLiteDatabase database = dbHelper.getDatabase(true);
            database.beginTransaction();
            try {
                if (since > 0L) {
                    database.delete("system_msg", "create_time>?", new String[]{"" + since});
                }
                ContentValues values = new ContentValues();
                for (NoticeBean notice : (List<NoticeBean>) systemMessages) {
                    values.put("msg_id", notice.getMsg_id());
                    values.put("msg_content", notice.getMsg_content());
                    values.put("title", notice.getTitle());
                    values.put("create_time", Long.valueOf(notice.getSend_time()));
                    values.put("msg_type", Integer.valueOf(notice.getMsg_type()));
                    values.put("app_id", notice.getApp_id());
                    values.put("recv_time", Long.valueOf(notice.getRecv_time()));
                    values.put("is_cancel", Integer.valueOf(notice.getIsCancel()));
                    values.put("is_official", Integer.valueOf(notice.getIs_authoritative()));
                    values.put("is_read", Integer.valueOf(notice.isUserHasRead() ? 1 : 0));
                    database.replace("system_msg", null, values);
                    values.clear();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                dbHelper.closeDatabase(database);
            }
        }

        // This chain runs even when all three lists were empty, so the screen is reloaded after
        // every sync.
        NoticeManager noticeManager = holder.owner.app.userInfoStore;
        // The nested callbacks fix the order: SystemNoticeLoadTask finishes, then
        // LastSystemMessageTask is posted, and only after it finishes does the reload run.
        noticeManager.dbHandler.post(new SystemNoticeLoadTask(noticeManager, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                NoticeManager manager = holder.owner.app.userInfoStore;
                manager.dbHandler.post(new LastSystemMessageTask(manager, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        holder.owner.loadNotices(false);
                        // The received-sync flag is set only at the end of the chain, after
                        // loadNotices has been called.
                        LocalPrefs.putBoolean("key_has_sync_received_notice_list", true);
                        holder.owner.app.userInfoStore.notifyUnreadCountChanged(true);
                    }
                }));
            }
        }));
    }
}
