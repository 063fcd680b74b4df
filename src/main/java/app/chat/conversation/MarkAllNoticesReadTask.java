package app.chat.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.album.picker.NoticeManager;
import app.api.ApiClient;
import app.database.BaseDbHelper;
import app.database.HistoryDatabase;
import app.notice.util.AppLogger;
import app.util2.LocalBroadcastUtils;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

public class MarkAllNoticesReadTask implements Runnable {
    public final MainActivity mainActivity;

    public MarkAllNoticesReadTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        ApiClient.getInstance().markNoticesRead(null, null);
        MainActivity mainActivity = this.mainActivity;
        String i = MainActivity.TAG;
        NoticeManager noticeManager = mainActivity.application.userInfoStore;
        Cursor cursor = null;
        AppLogger.debug(NoticeManager.TAG, "markAllNotice");
        try {
            cursor = noticeManager.dbHelper.queryUnreadNotices();
            while (cursor.moveToNext()) {
                String msgid = cursor.getString(cursor.getColumnIndex("msg_id"));
                ContentValues values = new ContentValues();
                values.put("is_read", (Integer) 1);
                noticeManager.dbHelper.updateNotice(msgid, values);
                noticeManager.app.statusBarManager.cancelNotification(Integer.valueOf(msgid), 0);
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_mark_read", msgid);
            }
        } catch (Exception e) {
            AppLogger.debug(NoticeManager.TAG, "markAllMessageRead  catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        BaseDbHelper baseDBHelper = noticeManager.dbHelper;
        AppLogger.debug(HistoryDatabase.logTag, "updateAllAppMessageRead  all");
        SQLiteDatabase db = baseDBHelper.getDatabase(true);
        ContentValues cv = new ContentValues();
        cv.put("is_read", (Integer) 1);
        db.update("app_message", cv, null, null);
        baseDBHelper.closeDatabase(db);
        noticeManager.notifyUnreadCountChanged(false);
        StatusBarManager statusBarManager = noticeManager.app.statusBarManager;
        for (String str : statusBarManager.noticeMsgIds) {
            statusBarManager.noticeNotificationManager.cancel(Integer.parseInt(str));
        }
        statusBarManager.noticeMsgIds.clear();
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_notice_all_appmsg_entry_update");
        noticeManager.markAllSystemMessageRead();
    }
}
