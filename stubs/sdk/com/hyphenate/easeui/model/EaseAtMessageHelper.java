// Stand-in for the EaseUI kit @-mention helper (EaseAtMessageHelper); not the vendor's code.
// Keeps the people @-mentioned in the input box (as the project's AtInfo), and the received group
// messages that mention this account (by their "em_at_list" attribute), per group.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EaseAtMessageHelper {

    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    private final List<AtInfo> toAtUserList = new ArrayList<>();
    // group id -> ids of the messages there that mention this account
    private final Map<String, List<String>> atMeMsgIds = new LinkedHashMap<>();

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
        for (EMMessage message : messages) {
            if (isAtMeMsg(message)) {
                List<String> ids = atMeMsgIds.get(message.getTo());
                if (ids == null) {
                    ids = new ArrayList<>();
                    atMeMsgIds.put(message.getTo(), ids);
                }
                ids.add(message.getMsgId());
            }
        }
    }

    // A received group message whose @ list names this account or everybody.
    public boolean isAtMeMsg(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.GroupChat || message.direct() != EMMessage.Direct.RECEIVE) {
            return false;
        }
        String atList = message.getStringAttribute(EaseConstant.MESSAGE_ATTR_AT_MSG, "");
        return EaseConstant.MESSAGE_ATTR_VALUE_AT_MSG_ALL.equals(atList)
                || atList.contains("\"" + EMClient.getInstance().getCurrentUser() + "\"");
    }

    public boolean hasAtMeMsg(String groupId) {
        return atMeMsgIds.containsKey(groupId);
    }

    public List<String> getAtMeMsgIds(String groupId) {
        List<String> ids = atMeMsgIds.get(groupId);
        return ids == null ? new ArrayList<String>() : ids;
    }

    public void removeAtMeGroup(String groupId) {
        atMeMsgIds.remove(groupId);
    }
}
