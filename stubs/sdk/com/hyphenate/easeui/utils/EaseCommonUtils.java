// Stand-in for the EaseUI kit helpers (EaseCommonUtils); not the vendor's code.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;

import java.util.List;

public class EaseCommonUtils {

    // A one-line summary of a message, as used in notifications and conversation lists.
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            // Other message types give an empty string in this stub, unlike the kit, which also
            // summarizes location, video and file messages from string resources read through
            // context.
            default:
                return "";
        }
    }

    // The upper-case first letter of the nickname (of its pinyin for Chinese), or "#" when it does
    // not start with a letter.
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getUsername();
        String letter = "#";
        if (!TextUtils.isEmpty(name)) {
            List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
            char first = Character.toUpperCase(tokens.get(0).target.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                letter = String.valueOf(first);
            }
        }
        user.setInitialLetter(letter);
    }
}
