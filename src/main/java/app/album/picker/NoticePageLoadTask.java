/*
 * Background job that reads one page of system messages from the database and posts the total row
 * count and that page to the callback on the UI thread.
 */
package app.album.picker;

import com.prirarix.whistle.common.entity.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import app.database.BaseDbHelper;

public class NoticePageLoadTask implements Runnable {
    public final NoticeManager owner;
    public final int startIndex;
    public final int pageSize;
    public final NoticeManager.NoticesCallback callback;

    public NoticePageLoadTask(NoticeManager owner, int startIndex, int pageSize, NoticeManager.NoticesCallback callback) {
        this.owner = owner;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseDbHelper.DbCursor cursor = owner.dbHelper.queryAllSystemMessages();
        try {
            final List<NoticeBean> resultList = new ArrayList<>();
            final int count = cursor.getCount();
            // moveToPosition(startIndex - 1) leaves the cursor just before startIndex, so the
            // first moveToNext lands on it. For example, startIndex 20, pageSize 10 and count 25
            // give rows 20 to 24. A startIndex at or past count yields an empty page together with
            // the count.
            if (count > 0 && count > startIndex) {
                cursor.moveToPosition(startIndex - 1);
                while (cursor.moveToNext()) {
                    resultList.add(owner.cursorToBasicNotice(cursor));
                    if (resultList.size() >= pageSize) {
                        break;
                    }
                }
            }
            Runnable mainThreadRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(count, resultList);
                }
            };

            owner.uiHandler.post(mainThreadRunnable);
        } catch (Exception e) {
            // On an exception nothing is posted, so the callback is never called.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
}
