/*
 * Reads msg_id from every row of NoticeManager's system-message query and hands the list to the
 * callback through the owner's uiHandler. The callback therefore runs on that handler's thread.
 * The cursor is closed before the post. Because a failure is only logged, the callback always
 * runs, possibly with a partial or empty list.
 */
package app.album.picker;

import android.database.Cursor;

import app.notice.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ids of all stored system messages and posts the list to the callback on the UI
 * thread.
 */
public class MessageIdsTask implements Runnable {
    public final NoticeManager owner;
    public final ResultCallback callback;

    public MessageIdsTask(NoticeManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        final List<String> msgIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = owner.dbHelper.queryAllSystemMessages();
            while (cursor.moveToNext()) {
                msgIds.add(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(msgIds);
            }
        });
    }
}
