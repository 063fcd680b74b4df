/*
 * Handles a message-fetch response as one link in a callback chain. For an OK result it walks each
 * returned NoticeBean and stores it through the application's NoticeManager database helper unless
 * already stored. It then broadcasts it locally, posts a status-bar notification through
 * StatusBarManager, plays a sound, and finally passes the same request on to next. Messages split
 * by msg_type into app messages (2), system messages (3) and notices (any other value), each with
 * its own table, broadcast actions and notification layout. The application's userInfoStore,
 * statusBarManager and notificationSounder fields must already be injected when a response
 * arrives.
 */
package app.inject;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NotificationSummaryInfo;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.album.picker.NoticeManager;
import app.database.HistoryDatabase;
import app.notice.util.AppLogger;
import app.notice.util.NoticeHelper;
import app.util2.LocalBroadcastUtils;

import java.net.URLDecoder;

/**
 * The callback is chained through next, which may be null; the request object is forwarded
 * unchanged whether or not the result was OK.
 */
public class NoticeMessageHandler extends ApiCallback {

    public final ApiCallback next;
    public final WhistleApplication application;

    public NoticeMessageHandler(WhistleApplication application, ApiCallback next) {
        this.application = application;
        this.next = next;
    }

    @Override
    public void onResponse(ApiRequest data) {
        // The cast is unchecked: data.data must hold a DataObject<GetMessageInfoResult>, and a
        // different object fails with ClassCastException on the first access.
        DataObject<GetMessageInfoResult> result = (DataObject<GetMessageInfoResult>) data.data;
        if (result.isOk()) {
            // A null message list on an OK result throws; an empty list plays no sound but is still
            // forwarded.
            for (NoticeBean noticeBean : result.getData().getMsg_info()) {
                // Each bean passes through decodeNotice before any of its fields are read below.
                NoticeHelper.decodeNotice(noticeBean);
                String title;
                // Title falls back to a fixed label when empty or null; only the app and notice
                // branches use this value, while the system branch reads getTitle() directly.
                if (!TextUtils.isEmpty(noticeBean.getTitle())) {
                    title = noticeBean.getTitle();
                } else {
                    title = "通知";
                }
                // Any msg_type other than 2 or 3, including 0 and 1, falls through to the notice
                // branch at the end.
                if (noticeBean.getMsg_type() == 2) { // app消息
                    NoticeManager noticeManager = application.userInfoStore;
                    // skip storing a message that is already in the database
                    Cursor cursor = null;
                    boolean exists = false;
                    try {
                        cursor = noticeManager.dbHelper.queryAppMessageByMsgId(noticeBean.getMsg_id());
                        // Exists is true when the lookup returns at least one row; if the query
                        // throws, exists stays false and the message is stored as new.
                        exists = cursor.moveToNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (!exists) {
                        ContentValues values = new ContentValues();
                        values.put("msg_content", noticeBean.getMsg_content());
                        values.put("title", noticeBean.getTitle());
                        values.put("create_time", noticeBean.getSend_time());
                        values.put("msg_type", noticeBean.getMsg_type());
                        values.put("app_id", noticeBean.getApp_id());
                        values.put("msg_id", noticeBean.getMsg_id());
                        // App info is saved only when it is present, and the summary below also
                        // checks it for null.
                        if (noticeBean.getApp_info() != null) {
                            noticeManager.dbHelper.saveAppInfo(noticeBean.getApp_id(), noticeBean.getApp_info());
                        }
                        // Newly stored app messages always start unread.
                        values.put("is_read", 0);
                        values.put("recv_time", noticeBean.getRecv_time());
                        // The custom content is computed once, then written to its column and set
                        // on the bean before the broadcast, so receivers of the broadcast see the
                        // same text.
                        String customContent = noticeManager.getCustomAppMsgContent(noticeBean);
                        values.put("custom_app_msg_content", customContent);
                        noticeManager.dbHelper.insertAppMessage(values);
                        noticeBean.setCustomContent(customContent);
                        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.app_message_received_new", noticeBean);
                        // The entry update is broadcast only when upsertAppEntry returns true, and
                        // it carries the entry re-read by app id rather than the bean.
                        if (noticeManager.upsertAppEntry(noticeBean, true)) {
                            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_appmsg_entry_update",
                                    noticeManager.queryAppEntry(noticeBean.getApp_id()));
                        }
                        noticeManager.notifyUnreadCountChanged(true);
                    }

                    // The summary and notification are built outside the exists check, so a
                    // message that was already stored still gets a notification and a sound.
                    NotificationSummaryInfo summaryInfo = new NotificationSummaryInfo(noticeBean.getSend_uid(),
                            noticeBean.getMsg_id(),
                            noticeBean.getApp_info() != null ? noticeBean.getApp_info().getApp_name() : "",
                            noticeBean.getSend_time(), title, WhistleUtils.gson.toJson(noticeBean));
                    StatusBarManager statusBarManager = application.statusBarManager;
                    // A push type of 1111 skips only the status-bar notification; the storage,
                    // broadcasts and sound in this pass still happen.
                    if (statusBarManager.getPushType(statusBarManager.context) != 1111) {
                        // The ticker is passed through Html.fromHtml to plain text, while
                        // contentText below keeps the raw content.
                        String ticker = summaryInfo.title + " : " + Html.fromHtml(summaryInfo.content).toString();
                        String contentTitle = statusBarManager.context.getString(R.string.core_app_msg_status_bar_title);
                        String contentText = summaryInfo.title + " : " + summaryInfo.content;
                        Intent intent = new Intent();
                        // The intent targets the StatusBarManager class and is wrapped with
                        // getService, so tapping the notification starts it as a service with
                        // message, type 2 and msg_id extras.
                        intent.setClass(statusBarManager.context, StatusBarManager.class);
                        intent.putExtra("message", summaryInfo.message);
                        intent.putExtra("type", 2);
                        intent.putExtra("msg_id", summaryInfo.msgId);
                        // The request code is the current time truncated to int, so notifications
                        // made at different milliseconds get distinct PendingIntents and
                        // FLAG_UPDATE_CURRENT does not rewrite an earlier one's extras.
                        // FLAG_IMMUTABLE satisfies Android 12's rule that every PendingIntent
                        // declare its mutability.
                        PendingIntent pendingIntent = PendingIntent.getService(statusBarManager.context,
                                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // The message id doubles as the notification id and must parse as an int.
                        // A NumberFormatException escapes onResponse, which skips the remaining
                        // messages and the call to next.
                        statusBarManager.showNotification(Integer.parseInt(summaryInfo.msgId), ticker, contentTitle,
                                contentText, pendingIntent);
                        // The id is kept in noticeMsgIds only when a notification was actually shown.
                        statusBarManager.noticeMsgIds.add(summaryInfo.msgId);
                    }
                } else if (noticeBean.getMsg_type() == 3) {  //系统消息
                    NoticeManager noticeManager = application.userInfoStore;
                    // skip storing a message that is already in the database
                    Cursor cursor = null;
                    boolean exists = false;
                    try {
                        // As with app messages, a failed lookup leaves exists false, so the
                        // message is inserted.
                        cursor = noticeManager.dbHelper.querySystemMessage(noticeBean.getMsg_id());
                        exists = cursor.moveToNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (!exists) {
                        ContentValues values = new ContentValues();
                        values.put("msg_id", noticeBean.getMsg_id());
                        values.put("msg_content", noticeBean.getMsg_content());
                        values.put("title", noticeBean.getTitle());
                        values.put("create_time", noticeBean.getSend_time());
                        values.put("msg_type", noticeBean.getMsg_type());
                        values.put("app_id", noticeBean.getApp_id());
                        values.put("recv_time", noticeBean.getRecv_time());
                        // The server's cancel flag and authoritative flag are copied as is; the
                        // row always starts unread.
                        values.put("is_cancel", noticeBean.getIsCancel());
                        values.put("is_official", noticeBean.getIs_authoritative());
                        values.put("is_read", 0);
                        // The system message is inserted straight into the system_msg table
                        // through a writable handle that is closed right after the insert.
                        HistoryDatabase historyDatabase = noticeManager.dbHelper;
                        AppLogger.debug(HistoryDatabase.logTag, "insertSystemMessage");
                        SQLiteDatabase database = historyDatabase.getDatabase(true);
                        database.insert("system_msg", null, values);
                        historyDatabase.closeDatabase(database);
                        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_system_message_receive_new",
                                noticeBean);
                        // Here upsertSystemEntry is called with false, where the app branch passes
                        // true, and the broadcast carries the single system entry re-read after
                        // the upsert.
                        if (noticeManager.upsertSystemEntry(noticeBean, false)) {
                            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_notice_system_msg_entry_update",
                                    noticeManager.querySystemEntry());
                        }
                        noticeManager.notifyUnreadCountChanged(true);
                    }

                    // This summary uses the four-argument constructor with the raw title and
                    // message content; no sender or JSON of the bean is passed.
                    NotificationSummaryInfo summaryInfo = new NotificationSummaryInfo(noticeBean.getMsg_id(),
                            noticeBean.getTitle(), noticeBean.getMsg_content(), noticeBean.getSend_time());
                    StatusBarManager statusBarManager = application.statusBarManager;
                    if (statusBarManager.getPushType(statusBarManager.context) != 1111) {
                        String contentTitle = statusBarManager.context.getString(R.string.system_msg_entry_name);
                        String content = summaryInfo.content;
                        // escape stray '%' and '+' so URLDecoder keeps them literally
                        try {
                            // A percent sign not followed by two hex digits becomes %25, and every
                            // plus sign becomes %2B. For example, "50% a+b %41" turns into "50%25
                            // a%2Bb %41", which URLDecoder then reads back as "50% a+b A" instead
                            // of failing on "% " or turning "+" into a space.
                            content = content.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                            content = content.replaceAll("\\+", "%2B");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The decoded content must be JSON for NoticeContentBean; the
                        // single-argument URLDecoder.decode uses the platform default charset.
                        NoticeContentBean contentBean = WhistleUtils.gson.fromJson(URLDecoder.decode(content),
                                NoticeContentBean.class);
                        // The message list must hold at least one entry, since only its first
                        // element is shown and get(0) throws on an empty list. The same text
                        // serves as both ticker and content.
                        String text = summaryInfo.title + " : " + contentBean.getMessage().get(0);
                        Intent intent = new Intent();
                        intent.setClass(statusBarManager.context, StatusBarManager.class);
                        intent.putExtra("message", summaryInfo.message);
                        intent.putExtra("type", 3);
                        intent.putExtra("msg_id", summaryInfo.msgId);
                        PendingIntent pendingIntent = PendingIntent.getService(statusBarManager.context,
                                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        statusBarManager.showNotification(Integer.parseInt(summaryInfo.msgId), text, contentTitle,
                                text, pendingIntent);
                        // System message ids go to systemMsgIds, separate from the app list
                        // noticeMsgIds.
                        statusBarManager.systemMsgIds.add(summaryInfo.msgId);
                    }
                } else {  //通知
                    NoticeManager noticeManager = application.userInfoStore;
                    // a stored notice that was not canceled is skipped, a canceled one is replaced
                    Cursor cursor = null;
                    boolean exists = false;
                    boolean canceled = false;
                    try {
                        // Cancelled notices are included in this lookup so that a cancelled row
                        // can be told apart from a missing one.
                        cursor = noticeManager.dbHelper.queryNoticeIncludingCanceled(noticeBean.getMsg_id());
                        if (cursor.moveToNext()) {
                            exists = true;
                            // Canceled is true only when the cursor has an is_cancel column whose
                            // value is 1; a missing column counts as not canceled.
                            canceled = cursor.getColumnIndex("is_cancel") != -1
                                    && cursor.getInt(cursor.getColumnIndex("is_cancel")) == 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the notice is treated as absent, so it is inserted.
                        exists = false;
                        canceled = false;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Three cases arise: no stored row leads to an insert, a cancelled row is
                    // overwritten with updateNotice, and a stored row that is not cancelled is
                    // left untouched with no broadcast.
                    if (!exists || canceled) {
                        ContentValues values = new ContentValues();
                        values.put("msg_content", noticeBean.getMsg_content());
                        values.put("title", noticeBean.getTitle());
                        values.put("create_time", noticeBean.getSend_time());
                        values.put("msg_type", noticeBean.getMsg_type());
                        values.put("send_uid", noticeBean.getSend_uid());
                        values.put("msg_id", noticeBean.getMsg_id());
                        // Sender details are saved only when the bean carries user info, using a
                        // writable handle of their own that is closed straight after.
                        if (noticeBean.getUser_info() != null) {
                            HistoryDatabase historyDatabase = noticeManager.dbHelper;
                            SQLiteDatabase database = historyDatabase.getDatabase(true);
                            historyDatabase.saveUserInfo(database, noticeBean.getSend_uid(), noticeBean.getUser_info());
                            historyDatabase.closeDatabase(database);
                        }
                        // A notice that replaces a cancelled row is stored as already read; a new
                        // one starts unread.
                        if (canceled) {
                            values.put("is_read", 1);
                        } else {
                            values.put("is_read", 0);
                        }
                        values.put("recv_time", noticeBean.getRecv_time());
                        values.put("is_official", noticeBean.getIs_authoritative());
                        values.put("is_receipt", noticeBean.getIs_receipt());
                        values.put("receipt_state", noticeBean.getIs_receipted_flag());
                        values.put("receipt_opt", noticeBean.getReceipt_opt_json());
                        values.put("receipt_note", noticeBean.getReceipt_opt_info());
                        // checked_receipt is left out of the values when receipt_opt is null or
                        // empty.
                        if (!TextUtils.isEmpty(noticeBean.getReceipt_opt())) {
                            values.put("checked_receipt", noticeBean.getReceipt_opt());
                        }
                        if (canceled) {
                            noticeManager.dbHelper.updateNotice(noticeBean.getMsg_id(), values);
                        } else {
                            noticeManager.dbHelper.insertNotice(values);
                        }
                        // Unlike the app and system branches, no entry is upserted or broadcast
                        // for notices.
                        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_received_new", noticeBean);
                        noticeManager.notifyUnreadCountChanged(true);
                    }

                    // The stored row is read again after the insert or update, and the
                    // notification is shown only if it is not cancelled at this point. If this
                    // read fails, the notice counts as not cancelled.
                    Cursor cancelCursor = null;
                    boolean noticeCanceled = false;
                    try {
                        cancelCursor = application.userInfoStore.dbHelper.queryNoticeIncludingCanceled(noticeBean.getMsg_id());
                        if (cancelCursor.moveToNext() && cancelCursor.getColumnIndex("is_cancel") != -1) {
                            noticeCanceled = cancelCursor.getInt(cancelCursor.getColumnIndex("is_cancel")) == 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noticeCanceled = false;
                    } finally {
                        if (cancelCursor != null) {
                            cancelCursor.close();
                        }
                    }
                    if (!noticeCanceled) {
                        NotificationSummaryInfo summaryInfo = new NotificationSummaryInfo(noticeBean.getSend_uid(),
                                noticeBean.getMsg_id(), noticeBean.getShowName(),
                                noticeBean.getSend_time(), title, WhistleUtils.gson.toJson(noticeBean));
                        StatusBarManager statusBarManager = application.statusBarManager;
                        if (statusBarManager.getPushType(statusBarManager.context) != 1111) {
                            String ticker = summaryInfo.title + " : " + Html.fromHtml(summaryInfo.content).toString();
                            String contentTitle = statusBarManager.context.getString(R.string.notice);
                            // The content text here is the raw content without the title prefix,
                            // and the intent carries type 0 with no msg_id extra; the id is not
                            // added to either tracking list.
                            String contentText = summaryInfo.content;
                            Intent intent = new Intent();
                            intent.setClass(statusBarManager.context, StatusBarManager.class);
                            intent.putExtra("message", summaryInfo.message);
                            intent.putExtra("type", 0);
                            PendingIntent pendingIntent = PendingIntent.getService(statusBarManager.context,
                                    (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            statusBarManager.showNotification(Integer.parseInt(summaryInfo.msgId), ticker,
                                    contentTitle, contentText, pendingIntent);
                        }
                    }

                }
                // This runs once per message in every branch, including duplicates and push type
                // 1111, so a batch of three messages plays the sound three times.
                application.notificationSounder.playNotification(10001);
            }
            // next is called once for the whole response, after every message is handled.
            if (next != null) {
                next.onResponse(data);
            }
        } else {
            // A non-OK result is forwarded untouched, without reading its data.
            if (next != null) {
                next.onResponse(data);
            }
        }
    }
}
