// Stand-in for the EaseUI kit notifier (EaseNotifier); not the vendor's code.
// A new message raises one notification per conversation (the newest message replaces the one
// before), when the settings provider allows it, with the title, text, icon and launch intent of
// the app's info provider; notifications are cancelled per conversation or all at once.
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashSet;
import java.util.Set;

public class EaseNotifier {

    public interface EaseNotificationInfoProvider {

        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message, int messageNum);

        int getSmallIcon(EMMessage message);

        int getLargeIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat";

    private EaseNotificationInfoProvider infoProvider;
    // the conversations that have a notification up
    private final Set<String> notified = new HashSet<>();

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.infoProvider = provider;
    }

    public void onNewMsg(EMMessage message) {
        EaseUI easeUI = EaseUI.getInstance();
        if (infoProvider == null || easeUI.getSettingsProvider() != null
                && !easeUI.getSettingsProvider().isMsgNotifyAllowed(message)) {
            return;
        }
        Context context = easeUI.getContext();
        String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        int unread = conversation == null ? 1 : conversation.getUnreadMsgCount();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent launch = PendingIntent.getActivity(context, conversationId.hashCode(), infoProvider.getLaunchIntent(message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(conversationId, NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(infoProvider.getSmallIcon(message))
                .setContentTitle(infoProvider.getTitle(message, unread))
                .setContentText(infoProvider.getLatestText(message, 1, unread))
                .setContentIntent(launch)
                .setAutoCancel(true)
                .build());
        notified.add(conversationId);
    }

    public void reset() {
        for (String conversationId : new HashSet<>(notified)) {
            cancelNotification(conversationId);
        }
    }

    public void cancelNotification(String conversationId) {
        Context context = EaseUI.getInstance().getContext();
        if (context != null && notified.remove(conversationId)) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(conversationId, NOTIFY_ID);
        }
    }
}
