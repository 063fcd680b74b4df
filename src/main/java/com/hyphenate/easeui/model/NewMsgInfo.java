package com.hyphenate.easeui.model;

/**
 * 未读消息提示数据封装
 */
public class NewMsgInfo {

    /**
     * 未读消息数量
     */
    private int unreadMsgCount;

    /**
     * 第一条新消息id
     */
    private String firstNewMsgId;

    private boolean isMentioned;

    private String firstAtMeMsgId;

    public NewMsgInfo() {
    }

    public String getFirstAtMeMsgId() {
        return firstAtMeMsgId;
    }

    public String getFirstNewMsgId() {
        return firstNewMsgId;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public boolean isMentioned() {
        return isMentioned;
    }

    public void setFirstAtMeMsgId(String firstAtMeMsgId) {
        this.firstAtMeMsgId = firstAtMeMsgId;
    }

    public void setFirstNewMsgId(String firstNewMsgId) {
        this.firstNewMsgId = firstNewMsgId;
    }

    public void setMentioned(boolean mentioned) {
        isMentioned = mentioned;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public NewMsgInfo(int unreadMsgCount, String firstNewMsgId,boolean isMentioned, String firstAtMeMsgId) {
        this.unreadMsgCount = unreadMsgCount;
        this.firstNewMsgId = firstNewMsgId;
        this.isMentioned = isMentioned;
        this.firstAtMeMsgId = firstAtMeMsgId;
    }
}
