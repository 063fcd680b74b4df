/*
 * Background job that refreshes the newest system-message entry. It deletes stored notices of one
 * message type, reads the latest system message and hands it to NoticeManager.upsertSystemEntry,
 * then reports completion on the UI thread.
 */
package app.album.picker;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.database.HistoryDatabase;
import app.notice.util.AppLogger;
import app.notice.util.ResultCallback;

public class LastSystemMessageTask implements Runnable {
    public final NoticeManager owner;
    public final ResultCallback callback;

    public LastSystemMessageTask(NoticeManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.dbHelper.deleteNoticesByMsgType(10087);

        HistoryDatabase dbHelper = owner.dbHelper;
        AppLogger.debug(HistoryDatabase.logTag, "queryLastSystemMessage");
        SQLiteDatabase database = dbHelper.getDatabase(false);
        // Ordering by create_time descending with limit 1 returns at most one row, the newest
        // message, so the loop below runs zero or one time.
        Cursor rawCursor = database.rawQuery(dbHelper.buildSystemMsgQuery(null, "create_time desc limit 1"), null);
        CursorWrapper cursor = dbHelper.new DbCursor(rawCursor, database);
        while (cursor.moveToNext()) {
            NoticeBean notice = owner.cursorToBasicNotice(cursor);
            owner.upsertSystemEntry(notice, true);
        }

        Runnable mainThreadRunnable = new Runnable() {
            @Override
            public void run() {
                callback.onResult("");
            }
        };
        // The callback always gets an empty string, even when no row was found; it only signals
        // completion.
        owner.uiHandler.post(mainThreadRunnable);
    }
}
