// Stand-in for the Easemob (Hyphenate) chat SDK push manager (EMPushManager); not the vendor's
// code. Without a chat server the push nickname cannot be stored.
package com.hyphenate.chat;

public class EMPushManager {

    public boolean updatePushNickname(String nickname) {
        return false;
    }
}
