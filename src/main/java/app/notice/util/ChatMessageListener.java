/*
 * Reacts to chat SDK message events. Command messages whose msg_opt is "1" become a local recall
 * broadcast plus an analytics event. Delivered and read events only set flags on the messages.
 * Each incoming message is parsed for mentions, may have its file attributes reset and saved, and
 * updates the stored session id; it can also raise a notification, play a sound, trigger a group
 * reload and mark the conversation list for refresh. These decisions read the shared app state:
 * currentActivity, which chat is open, and imSettingManager.rejectGroups.
 */
package app.notice.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.database.LocalPrefs;
import app.notice.util.AnalyticsHelper;
import app.util2.LocalBroadcastUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import java.util.List;
import java.util.Map;

public class ChatMessageListener implements EMMessageListener {
    /**
     * chatPresenter is only handed on to GroupInfoFetchTask when a group needs reloading.
     */
    public final ChatUtils chatPresenter;
    public final WhistleApplication app;
    public final EaseUI easeUi;

    public ChatMessageListener(ChatUtils chatHelper, WhistleApplication application, EaseUI ui) {
        this.chatPresenter=chatHelper;
        this.app=application;
        this.easeUi=ui;

    }
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // A HyphenateException while reading an attribute skips only that message; the loop
            // goes on with the next one.
            try {
                String msgOpt = message.getStringAttribute("msg_opt");
                String msgType = message.getStringAttribute("msg_type");

                AppLogger.debug("cmd_msg", "receive cmd msg ---> msgType : "+ msgType +"; msgOpt : "+ msgOpt);

                // Only msg_opt "1" is acted on; any other value is logged and then ignored.
                if ("1".equals(msgOpt)) {
                    // 撤回消息
                    String msgId = message.getStringAttribute("msg_id");
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_type", msgType);
                    bundle.putString("msg_id", msgId);
                    // The recall details travel in a Bundle under the same keys, msg_type and
                    // msg_id, that the command carried.
                    LocalBroadcastUtils.sendActionWithExtras(
                            "recall_message", bundle);

                    // 统计消息撤回
                    BaseApplication baseApplication = BaseApplication.instance;
                    Map<String, String> params = AnalyticsHelper.domainParams();
                    params.put("msg_type", msgType);
                    params.put("msg_id", msgId);
                    AnalyticsHelper.onCountEventWithParams(baseApplication, "125", params);

                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivery and read events only set flags on the passed message objects; nothing is saved or
     * broadcast here.
     */
    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        for (EMMessage message : messages) {

            message.setDelivered(true);
        }
    }


    @Override
    public void onMessageRead(List<EMMessage> list) {
        for (EMMessage message : list) {
            message.setAcked(true);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Mention parsing runs once over the whole batch, before the per-message loop.
        EaseAtMessageHelper.get().parseMessages(messages);
        // The flag collects results across the whole batch, so the unread-changed broadcast goes
        // out at most once, after the loop.
        boolean shouldRefresh = false;
        for (EMMessage message : messages) {
            // Only messages whose msg_type attribute is 1 are reset; a missing attribute counts as
            // 0 and is left alone.
            if (message.getIntAttribute("msg_type", 0) == 1) {
                //重置扩展属性
                message.setAttribute("file_local_path", "");
                message.setAttribute("file_download_state", 0);
                //保存到数据库
                EMClient.getInstance().chatManager().updateMessage(message);
            }
            //将session_id存到本地缓存中
            String sessionId = message.getStringAttribute("session_id", "");
            // An empty or missing session_id leaves the stored value untouched.
            if (!TextUtils.isEmpty(sessionId)) {
                LocalPrefs.putString("key_customer_service_session_id", sessionId);
            }

            ChatUtils.fetchUserInfo(message);
            Activity currentActivity = app.currentActivity;
            String sessionId1;
            // sessionId1 is the conversation id: the group id for group messages, otherwise the
            // sender's id.
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                sessionId1 = message.getTo();
            } else {
                sessionId1 = message.getFrom();
            }
            // Notify unless the chat is open in front or the message is our own
            if ((!(currentActivity instanceof ChatActivity)
                    || !((ChatActivity) currentActivity).chatId.equals(sessionId1)
                    || !((BaseActivity) currentActivity).isAlreadyResumed())
                    && !EMClient.getInstance().getCurrentUser().equals(message.getFrom())) {
                // A message for the chat that is open still notifies when that ChatActivity is not
                // resumed, for example while paused.
                easeUi.getNotifier().onNewMsg(message);
            }
            // The sound plays for a group message only when the group is not in rejectGroups, and
            // for any other chat every time; your own messages never play it.
            boolean fromSelf = EMClient.getInstance().getCurrentUser().equals(message.getFrom());
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                if (!app.imSettingManager.rejectGroups.contains(message.getTo()) && !fromSelf) {
                    app.notificationSounder.playNotification(10001);
                }
            } else if (!fromSelf) {
                app.notificationSounder.playNotification(10001);
            }

            // Reload the group when it is unknown or its local member list is incomplete
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
                // A group the client does not have, or one whose local member count is below the
                // reported count (say 3 known of 5), gets a reload task posted to the main
                // handler.
                if (group == null || EaseUtils.getMemberCount(group) < group.getMemberCount()) {
                    WhistleApplication.instance.mainHandler.post(new GroupInfoFetchTask(chatPresenter, message));
                }
            }

            Activity activity = app.currentActivity;
            // The refresh is wanted unless the message is for the open ChatActivity's conversation
            // or for a rejected group; unlike the notify check, resumed state and sender play no
            // part.
            if (!(activity instanceof ChatActivity && ((ChatActivity) activity).chatId.equals(sessionId1)
                    || message.getChatType() == EMMessage.ChatType.GroupChat
                    && app.imSettingManager.rejectGroups.contains(message.getTo()))) {

                shouldRefresh = true;
            }

        }
        if (shouldRefresh) {
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
        }
    }

    /**
     * Changed and recalled events are ignored; in this listener recalls are handled only through
     * the msg_opt command path.
     */
    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }
}
