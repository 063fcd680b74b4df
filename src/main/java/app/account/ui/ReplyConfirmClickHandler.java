/*
 * Shows a non-cancelable confirmation dialog before a chat message is forwarded to a group or to a
 * single user. Each constructor fills one target and leaves the other null. The click builds the
 * dialog with the target's avatar, name and a preview of the message, and hands this handler to
 * the send listener, which reads the same public fields when the user confirms.
 */
package app.account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;

import app.listener.ContinuousClickListener;

public class ReplyConfirmClickHandler extends ContinuousClickListener {
    public Activity activity;
    public EMGroup group;
    public UserBean user;
    public EMMessage message;

    public ReplyConfirmClickHandler(Activity tempActivity, EMGroup tempGroup, EMMessage tempMessage) {
        activity = tempActivity;
        group = tempGroup;
        message = tempMessage;
    }

    public ReplyConfirmClickHandler(Activity tempActivity, UserBean user, EMMessage tempMessage) {
        activity = tempActivity;
        this.user = user;
        message = tempMessage;
    }


    @Override
    public void onContinuousClick(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog)
                .setCancelable(false)
                .create();
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.im_reply_confirm_dialog_layout, null);
        layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The dialog is shown first and receives this layout only through setContentView at the
        // end, which replaces the builder's default content.
        dialog.show();
        CustomHeadView customHeadView = layout.findViewById(R.id.icon_head);
        TextView userName = layout.findViewById(R.id.user_name);
        TextView fileName = layout.findViewById(R.id.file_name);


        // A user target takes priority over a group; with the group constructor user is null, so
        // the group's avatar and name are shown.
        if (user != null) {
            customHeadView.setUserBean(user);
            userName.setText(user.getName());
        } else {
            customHeadView.setUserGroup(group);
            userName.setText(group.getGroupName());
        }
        // Only text messages get a preview. A msg_type attribute of 1 shows file_name, 2 shows
        // app_name, and any other value (0 by default) shows the text body. Other message types
        // leave the preview untouched.
        if (message.getType() == EMMessage.Type.TXT) {
            int msgType = message.getIntAttribute("msg_type", 0);
            if (msgType == 1) {
                fileName.setText(message != null ? message.getStringAttribute("file_name", "") : "");
            } else if (message.getIntAttribute("msg_type", 0) == 2) {
                fileName.setText(message != null ? message.getStringAttribute("app_name", "") : "");
            } else {
                fileName.setText(message != null ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
            }
        }
        // Both listeners get the dialog so they can dismiss it, and the send listener also gets
        // this handler to read its target and message.
        layout.findViewById(R.id.cancel).setOnClickListener(new DialogDismissListener(this, dialog));
        layout.findViewById(R.id.send).setOnClickListener(new ReplyConfirmSendListener(this, dialog));

        dialog.setContentView(layout);
    }

}
