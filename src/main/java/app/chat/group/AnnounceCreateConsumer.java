/*
 * Handles the server reply to an announcement-create request. On success it closes the screen with
 * RESULT_OK, posts a group text message carrying the announcement's id, title and content as
 * attributes, then broadcasts a local action. On failure it shows the server's message. The
 * loading view is dismissed in both cases.
 */
package app.chat.group;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;

import app.album.picker.ChatMessageHelper;
import app.util2.LocalBroadcastUtils;

import io.reactivex.functions.Consumer;

public class AnnounceCreateConsumer implements Consumer {

    private final CreateGroupAnnounceActivity activity;
    private final String title;
    private final String content;

    public AnnounceCreateConsumer(CreateGroupAnnounceActivity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    public void accept(Object o) throws Exception {
        // The cast assumes the upstream emits a DataObject whose payload is the new announcement's
        // id.
        DataObject<String> dataObject = (DataObject<String>) o;

        if (dataObject.isOk()) {
            String announceId = dataObject.getData();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            String title = this.title;
            String content = this.content;
            // The target group comes from the "groupId" extra of the intent that launched the
            // activity, so the activity must be started with that extra.
            String toChatUsername = activity.getIntent().getStringExtra("groupId");

            String logTag = ChatMessageHelper.logTag;
            // The title is also the message's visible text, while the attributes carry the whole
            // announcement for whoever receives it.
            EMMessage message = EMMessage.createTxtSendMessage(title, toChatUsername);
            message.setAttribute("announce_id", announceId);
            message.setAttribute("msg_type", 3);
            message.setAttribute("announce_title", title);
            message.setAttribute("announce_content", content);
            ChatMessageHelper.attachMessageMeta(message);
            // A failure while sending or broadcasting is only printed, so the screen has already
            // closed with RESULT_OK even if the message never goes out.
            try {
                message.setChatType(EMMessage.ChatType.GroupChat);
                EMClient.getInstance().chatManager().sendMessage(message);
                LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_create_conversation");
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            activity.showToast(dataObject.getMsg());
        }
        activity.dismissLoadingView();
    }
}
