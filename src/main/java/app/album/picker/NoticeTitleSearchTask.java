/*
 * Background job that searches titles across the app_message, notice and my_send tables with one
 * SQL LIKE query. Each row is turned into an AppMessage by NoticeManager, and the row count and
 * list are posted to the callback on the UI thread. Rows with is_cancel 1 are left out.
 */
package app.album.picker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.platform.client.module.search.entity.AppMessage;

import java.util.ArrayList;
import java.util.List;

import app.database.BaseDbHelper;
import app.database.HistoryDatabase;
import app.notice.util.AppLogger;

public class NoticeTitleSearchTask implements Runnable {
    public final NoticeManager owner;
    public final String title;
    public final NoticeManager.AppMessagesCallback callback;

    public NoticeTitleSearchTask(NoticeManager owner, String title, NoticeManager.AppMessagesCallback callback) {
        this.owner = owner;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void run() {
        // title must not be null, because the escaping calls replace on it before any query runs.
        HistoryDatabase dbHelper = owner.dbHelper;
        AppLogger.debug(HistoryDatabase.logTag, "queryNoticeByTitle title:" + title);
        SQLiteDatabase database = dbHelper.getDatabase(false);
        // '/' is the LIKE escape character, so special characters in the title match literally
        String pattern = "%"
                + title.replace("/", "//").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&")
                .replace("_", "/_").replace("(", "/(").replace(")", "/)") + "%";
        // '/' is doubled before the other characters are escaped; otherwise the escape slashes
        // added later would be doubled too. For example, title 50%_off becomes %50/%/_off%. The
        // same pattern is bound to all three LIKE clauses, and the tb_name column records which
        // table each row came from. Only app_message rows take app_info from the joined app_info
        // table.
        Cursor rawCursor = database.rawQuery("select 'app_message'tb_name,msg_id,create_time,title,msg_content,app_info.app_info from app_message left join app_info on app_message.app_id=app_info.app_id where title like ? escape '/' and is_cancel !=1 union all select 'notice'tb_name,msg_id,create_time,title,msg_content,msg_content from notice where title like ? escape '/' and is_cancel !=1 union all select 'my_send'tb_name,msg_id,create_time,title,msg_content,msg_content from my_send where title like ? escape '/' and is_cancel !=1",
                new String[]{pattern, pattern, pattern});
        BaseDbHelper.DbCursor cursor = dbHelper.new DbCursor(rawCursor, database);
        try {
            final List<AppMessage> resultList = new ArrayList<>();
            final int count = cursor.getCount();
            while (cursor.moveToNext()) {
                resultList.add(NoticeManager.cursorToAppMessage(owner, cursor));
            }
            Runnable mainThreadRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onResult(count, resultList);
                }
            };
            owner.uiHandler.post(mainThreadRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
}
