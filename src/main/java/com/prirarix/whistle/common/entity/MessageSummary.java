/*
 * Holds the identifiers that summarize a conversation's last message: the conversation id, app
 * message id, user id, domain and message id. All fields are plain strings that are set and read
 * through accessors. The conversation id accessors are final, so subclasses cannot override them.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * <p>
 * 消息摘要Bean
 * </p>
 *
 */
public class MessageSummary implements Serializable {

    /**
     * Fixed version stamp that Java serialization checks when reading saved instances back.
     */
    private static final long serialVersionUID = 1L;
    private String conversation_id;
    private String app_msg_id;
    private String user_id;
    private String domain;
    /**
     * 最后一条消息
     */
    private String msg_id;

    public String getApp_msg_id() {
        return app_msg_id;
    }

    public final String getConversation_id() {
        return conversation_id;
    }

    public String getDomain() {
        return domain;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setApp_msg_id(String app_msg_id) {
        this.app_msg_id = app_msg_id;
    }

    public final void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
