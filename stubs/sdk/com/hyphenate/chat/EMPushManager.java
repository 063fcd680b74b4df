// Stand-in for the Easemob (Hyphenate) chat SDK push manager (EMPushManager); not the vendor's
// code.
package com.hyphenate.chat;

public class EMPushManager {

    // Pushes are not played here; the nickname is taken for any logged-in account.
    public boolean updatePushNickname(String nickname) {
        return EMClient.getInstance().getCurrentUser() != null;
    }
}
