// Stand-in for the EaseUI kit notifier (EaseNotifier); not the vendor's code.
// Chat notifications are only raised for messages from the chat server, and none arrive here, so
// nothing is ever shown and there is nothing to cancel.
package com.hyphenate.easeui.model;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {

    public interface EaseNotificationInfoProvider {

        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message, int messageNum);

        int getSmallIcon(EMMessage message);

        int getLargeIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private EaseNotificationInfoProvider infoProvider;

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.infoProvider = provider;
    }

    public void onNewMsg(EMMessage message) {
    }

    public void reset() {
    }

    public void cancelNotification(String conversationId) {
    }
}
