package app.chat.conversation;

import android.view.View;

import app.album.picker.ChatMessageHelper;
import app.notice.listener.MyNoticeFragment;
import app.util2.LocalBroadcastUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.controller.EaseUI;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.DragBubbleView;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import java.util.ArrayList;

public class DragBubbleListener implements DragBubbleView.OnFinishListener {
    public final MainActivity mainActivity;

    public DragBubbleListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFinish(String viewId, View v) {
        MainActivity mainActivity = this.mainActivity;
        String i = MainActivity.TAG;
        switch (v.getId()) {
            case R.id.tv_unread_number_message: {
                if (mainActivity.currentFragment instanceof ConversationListFragment) {
                    ArrayList<EMConversation> mConvList = ChatMessageHelper.getSortedConversations();
                    for (EMConversation emConversation : mConvList) {
                        emConversation.markAllMessagesAsRead();
                    }
                    if (EaseUI.getInstance() != null) {
                        if (EaseUI.getInstance().getNotifier() != null) {
                            EaseUI.getInstance().getNotifier().reset();
                        }
                    }
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
                }
                break;
            }
            case R.id.tv_unread_number_notice: {
                if (mainActivity.currentFragment instanceof MyNoticeFragment) {
                    v.post(new MarkAllNoticesReadTask(mainActivity));
                }
                break;
            }
        }
        mainActivity.dragging = false;
        mainActivity.buttonPanel.setDragging(false);
    }

    @Override
    public void onCancel() {
        MainActivity mainActivity = this.mainActivity;
        mainActivity.dragging = false;
        mainActivity.buttonPanel.setDragging(false);
    }
}
