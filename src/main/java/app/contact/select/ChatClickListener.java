/*
 * Opens a one-to-one chat with the clicked user from NoticeGroupListActivity, building the chat id
 * from the user when none is stored.
 */
package app.contact.select;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

import app.account.ui.BaseClickListener;

/**
 * 联系人列表的单项点击事件监听器
 */
public class ChatClickListener extends BaseClickListener {

    public final NoticeGroupListActivity activity;
    public final OrgUserBean user;

    public ChatClickListener(NoticeGroupListActivity activity, OrgUserBean user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClickAction(View v) {
        String jid = user.getJid();
        // An empty or null jid falls back to user_id, an underscore and the app id; a user_id of
        // 42 gives "42_" followed by the app id.
        if(TextUtils.isEmpty(jid))
            jid = user.getUser_id() + "_" + WhistleApplication.instance.getAppId();
        WhistleUtils.startChatWithUser(activity, jid, user.getName(), user.getSex());
    }
}
