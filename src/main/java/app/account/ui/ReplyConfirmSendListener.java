/*
 * Forwards the handler's message when the confirmation dialog's send button is pressed, then
 * dismisses the dialog and finishes the activity that opened it.
 */
package app.account.ui;

import android.app.AlertDialog;
import android.view.View;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;

import app.album.picker.ChatMessageHelper;

public class ReplyConfirmSendListener implements View.OnClickListener {
    public final ReplyConfirmClickHandler handler;
    public final AlertDialog dialog;

    public ReplyConfirmSendListener(ReplyConfirmClickHandler handler, AlertDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        //发送消息
        EMGroup group = handler.group;
        // A non-null group is forwarded as a group chat to its id; otherwise the target is a
        // single chat addressed by the user's jid.
        if (group != null) {
            EMMessage message = handler.message;
            ChatMessageHelper.forwardMessage(message, group.getGroupId(), EMMessage.ChatType.GroupChat);
        } else {
            //单聊转发
            EMMessage message = handler.message;
            UserBean bean = handler.user;
            String userName = bean.getJid();
            // When the local store has no entry for that jid, the chosen user is saved under its
            // user id before forwarding.
            UserBean userBean = WhistleApplication.instance.userInfoStore.getUserInfo(userName);
            if (userBean == null) {
                WhistleApplication.instance.userInfoStore.saveUserInfo(bean.getUser_id(), bean);
            }

            ChatMessageHelper.forwardMessage(message, userName, EMMessage.ChatType.Chat);
        }
        dialog.dismiss();
        handler.activity.finish();
    }
}
