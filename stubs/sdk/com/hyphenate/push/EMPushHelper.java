// Stand-in for the Easemob (Hyphenate) chat SDK push helper (EMPushHelper); not the vendor's code.
// There is no chat server to hand a push token to, so tokens are accepted and dropped.
package com.hyphenate.push;

public class EMPushHelper {

    private static final EMPushHelper INSTANCE = new EMPushHelper();

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(EMPushType type, String token) {
    }
}
