// Stand-in for the EaseUI kit user helper (EaseUserUtils); not the vendor's code.
package com.hyphenate.easeui.utils;

public class EaseUserUtils {

    // The nickname as shown above a chat bubble; a missing name shows as empty.
    public static String splitUserNick(String nick) {
        return nick == null ? "" : nick;
    }
}
