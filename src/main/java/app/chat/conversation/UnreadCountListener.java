package app.chat.conversation;

import android.view.View;

import app.album.picker.NoticeManager;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

public class UnreadCountListener implements NoticeManager.UnreadCountCallback {
    public final MainActivity mainActivity;

    public UnreadCountListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResult(int unreadCount, NoticeBean latestNotice) {
        if (unreadCount > 0) {
            mainActivity.noticeBadge.setVisibility(View.VISIBLE);
            mainActivity.noticeBadge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        } else {
            mainActivity.noticeBadge.setVisibility(View.GONE);
        }
    }
}
