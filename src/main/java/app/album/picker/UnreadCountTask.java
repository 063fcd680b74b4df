/*
 * Gathers a badge total and a preview row from NoticeManager's database, then delivers both
 * through the owner's uiHandler. The total adds the row count of the unread-notice query to the
 * owner's two counting methods. The preview is the first row of queryAllNotices, decoded by the
 * converter that matches its msg_type. Each cursor is closed in its own finally block and failures
 * are only logged, so the callback always fires, possibly with a partial count or a null message.
 */
package app.album.picker;

import android.database.Cursor;

import com.prirarix.whistle.common.entity.NoticeBean;

/**
 * Counts the unread notices, app messages and system messages, reads the newest row of the
 * received list, and posts both to the callback on the UI thread.
 */
public class UnreadCountTask implements Runnable {
    public final NoticeManager owner;
    public final NoticeManager.UnreadCountCallback callback;

    public UnreadCountTask(NoticeManager owner, NoticeManager.UnreadCountCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        int unreadCount = 0;
        Cursor cursor = null;
        try {
            cursor = owner.dbHelper.queryUnreadNotices();
            // getCount gives the number of rows, so each unread notice row counts as one; if the
            // query fails, this part stays 0 and the other two counts are still added.
            unreadCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // countUnreadNotices counts the unread app messages.
        unreadCount += owner.countUnreadNotices();
        unreadCount += owner.countUnreadSystemMsgs();

        // The newest row of the received list: a notice or an app/system entry.
        NoticeBean lastMessage = null;
        Cursor listCursor = null;
        try {
            listCursor = owner.dbHelper.queryAllNotices();
            if (listCursor.moveToNext()) {
                int msgType = listCursor.getInt(listCursor.getColumnIndex("msg_type"));
                // A msg_type other than 0, 10086 or 10087 leaves lastMessage null, just as an
                // empty list does.
                if (msgType == 0) {
                    lastMessage = owner.cursorToFullNotice(listCursor);
                } else if (msgType == 10086) {
                    lastMessage = owner.cursorToAppEntry(listCursor);
                } else if (msgType == 10087) {
                    lastMessage = owner.cursorToSystemEntry(listCursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listCursor != null) {
                listCursor.close();
            }
        }

        // Copied into final locals so that the posted Runnable can capture them; unreadCount and
        // lastMessage are reassigned, so they cannot be captured directly.
        final int count = unreadCount;
        final NoticeBean message = lastMessage;
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(count, message);
            }
        });
    }
}
