// Stand-in for the Easemob (Hyphenate) chat SDK options (EMOptions); not the vendor's code.
// The chat server stand-in (ImServer) takes none of these settings, so they are accepted and not kept.
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {

    public void setRequireAck(boolean requireAck) {
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
    }

    public void setDeleteMessagesAsExitGroup(boolean delete) {
    }

    public void setPushConfig(EMPushConfig config) {
    }

    public void setSortMessageByServerTime(boolean byServerTime) {
    }

    public void setAutoLogin(boolean autoLogin) {
    }
}
