/*
 * Background job that rebuilds app-message entries. It deletes stored notices of one message type,
 * reads every app message, groups them by app through NoticeManager, and inserts each grouped
 * notice unless it is already present.
 */
package app.album.picker;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.database.BaseDbHelper;
import app.notice.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeLoadTask implements Runnable {
    public final NoticeManager owner;
    public final ResultCallback callback;

    public SystemNoticeLoadTask(NoticeManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.dbHelper.deleteNoticesByMsgType(10086);

        BaseDbHelper.DbCursor cursor = owner.dbHelper.queryAllAppMessages();
        try {
            List<NoticeBean> notices = new ArrayList<>();
            while (cursor.moveToNext()) {
               notices.add(owner.cursorToNotice(cursor));
            }

            notices = NoticeManager.groupNoticesByApp(owner, notices);
            for (NoticeBean notice : notices) {
                NoticeManager.insertAppEntryIfAbsent(owner, notice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        // A null callback skips the UI post. Otherwise completion is posted even if reading
        // failed, since this runs after the try block, and the value is always an empty string.
        if (callback != null) {
            Runnable mainThreadRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onResult("");
                }
            };
            owner.uiHandler.post(mainThreadRunnable);
        }
    }
}
