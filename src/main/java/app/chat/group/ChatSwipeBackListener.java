/*
 * Cancels the chat screen's running file downloads when a swipe-back gesture passes its threshold;
 * the other swipe callbacks do nothing.
 */
package app.chat.group;

import com.prirarix.baselib.swipeback.SwipeBackLayout;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import app.notice.util.AppLogger;
import app.notice.util.NoticeHelper;
import app.notice.util.CommonUtils;

public class ChatSwipeBackListener implements SwipeBackLayout.SwipeListener {
    public final ChatActivity activity;

    public ChatSwipeBackListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {
    }

    @Override
    public void onScrollOverThreshold() {
        // 停止正在进行的文件下载
        if (!CommonUtils.isListNullOrEmpty(activity.downloadTasks)) {
            for (NoticeHelper.DownloadThread thread : activity.downloadTasks) {
                AppLogger.debug("nativedownload", "DownloadThread stopDownload");
                // Each thread's listener is told of the stop with error code "627" before the
                // thread's stopped flag is set. The list is then cleared so the same threads are
                // not stopped a second time.
                thread.listener.onError("627");
                thread.stopped = true;
            }
            activity.downloadTasks.clear();
        }
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {

    }
}
