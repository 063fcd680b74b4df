/*
 * Opens one of two message lists from an entry on the received-notices screen. It opens the system
 * message list when showSystemMessages is set, otherwise the app message list for the entry's
 * related app. Either screen is started for result from the fragment with request code 0x101
 * (257), so its result returns to the fragment's onActivityResult with that code.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

public class MessageEntryClickListener implements View.OnClickListener {
    public final MyReceivedNoticeFragment fragment;
    public final boolean showSystemMessages;
    public final NoticeBean.EntryEntity entity;
    public MessageEntryClickListener(MyReceivedNoticeFragment fragment, boolean showSystemMessages, NoticeBean.EntryEntity entity) {
        this.fragment = fragment;
        this.showSystemMessages = showSystemMessages;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (showSystemMessages) {
            intent.setClass(fragment.context, SystemMessagesActivity.class);
        } else {
            intent.setClass(fragment.context, AppMessageListActivity.class);
            // Only this branch reads entity, so entity and its related app message matter only
            // when showSystemMessages is false.
            intent.putExtra("app", entity.relatedAppMessage.getApp_info());
        }
        fragment.startActivityForResult(intent, 0x101);
    }
}
