/*
 * Handles the chat action on the user detail screen. If that screen was opened with the
 * "KEY_from_chat_user" flag, the click only finishes it, so a second chat is never started.
 * Otherwise it opens a chat using the user's jid, name and sex.
 */
package app.contact.select;

import android.text.TextUtils;
import android.view.View;

import app.account.ui.BaseClickListener;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;

public class ChatUserClickListener extends BaseClickListener {

    public final UserDetailInfoActivity activity;

    public final UserBean user;

    public ChatUserClickListener(UserDetailInfoActivity act, UserBean user) {
        activity = act;
        this.user = user;
    }

    @Override
    public void onClickAction(View v) {
        if (activity.getIntent().getBooleanExtra("KEY_from_chat_user", false)) {
            activity.finish();
        } else if (TextUtils.isEmpty(user.getJid())) {
            return;
        } else {
            WhistleUtils.startChatWithUser(activity.mContext, user.getJid(), user.getName(), user.getSex());
        }
    }
}
