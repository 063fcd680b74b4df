/*
 * Starts a one-to-one chat with a user from the read list, using the owner fragment's activity and
 * the user's name and sex.
 */
package app.chat.group;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.account.ui.BaseClickListener;

public class UserMessageClickListener extends BaseClickListener {
    public final AnnounceReadListFragment owner;
    public final UserBean user;

    public UserMessageClickListener(AnnounceReadListFragment owner, UserBean user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClickAction(View v) {
        String contactJid = user.getJid();
        // Without a stored jid, the contact id is built from the user id and the app id; for
        // example, user 1001 in app 7 gives "1001_7".
        if (TextUtils.isEmpty(contactJid)) {
            contactJid = user.getUser_id() + "_" + owner.app.getAppId();
        }
        WhistleUtils.startChatWithUser(owner.activity, contactJid, user.getName(), user.getSex());
    }
}
