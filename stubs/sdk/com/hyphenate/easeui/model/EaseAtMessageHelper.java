// Stand-in for the EaseUI kit @-mention helper (EaseAtMessageHelper); not the vendor's code.
// Keeps the people @-mentioned in the input box (as the project's AtInfo). Messages that mention
// this user only come from the chat server, and none arrive here, so there is never an "@ me".
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.List;

public class EaseAtMessageHelper {

    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    private final List<AtInfo> toAtUserList = new ArrayList<>();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public void addAtUser(String jid, String name) {
        AtInfo info = new AtInfo();
        info.setJid(jid);
        info.setName(name);
        if (!toAtUserList.contains(info)) {
            toAtUserList.add(info);
        }
    }

    public void initToAtUserList(List<AtInfo> atUsers) {
        toAtUserList.clear();
        toAtUserList.addAll(atUsers);
    }

    public void cleanToAtUserList() {
        toAtUserList.clear();
    }

    // The mentioned people whose "@name" plus the at mark is still in the text.
    public List<AtInfo> getAtInfoList(String text) {
        List<AtInfo> result = new ArrayList<>();
        for (AtInfo info : toAtUserList) {
            if (text.contains("@" + info.getName() + EaseConstant.AT_MARK)) {
                result.add(info);
            }
        }
        return result;
    }

    public void parseMessages(List<EMMessage> messages) {
    }

    public boolean isAtMeMsg(EMMessage message) {
        return false;
    }

    public boolean hasAtMeMsg(String groupId) {
        return false;
    }

    public List<String> getAtMeMsgIds(String groupId) {
        return new ArrayList<>();
    }

    public void removeAtMeGroup(String groupId) {
    }
}
