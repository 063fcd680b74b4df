/*
 * Holds one row of a conversation list: the peer's UserBean, the latest message's id, summary,
 * type, sender uid and times, plus read and collected flags. Callers fill it through setters and
 * read it back through getters. getShowName turns the attached user info into a display name, with
 * a fixed fallback when no user info is attached.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * <p>
 * 会话列表
 * </p>
 */
public class ConversationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty UserBean rather than null, so getShowName takes the fallback only after
     * setUser_info(null) has been called.
     */
    private UserBean user_info = new UserBean();

    public boolean isRead() {
        return is_read;
    }

    private boolean is_read;
    private long create_time;
    private String msg_id;
    private String msg_content;
    private String send_uid;
    private int msg_type;
    private long send_time;
    private long recv_time;
    private String title;

    public boolean isCollected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    private boolean is_collected;

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    /**
     * 消息的创建时间
     */
    public long getCreate_time() {
        return send_time;// 创建时间保存在send_time中
    }

    /**
     * 消息摘要
     */
    public String getMsg_content() {
        return msg_content;
    }

    /**
     * 消息id
     */
    public String getMsg_id() {
        return msg_id;
    }

    /**
     * 会话对方的uid
     */
    public String getSend_uid() {
        return send_uid;
    }

    /**
     * 最后一条消息的类型
     */
    public int getMsg_type() {
        return msg_type;
    }

    /**
     * 接收者收取消息的时间。
     */
    public long getRecv_time() {
        return recv_time;
    }

    /**
     * 会话标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 会话对方的用户信息
     */
    public UserBean getUser_info() {
        return user_info;
    }

    /**
     * Writes the same send_time field that getCreate_time reads, so setCreate_time(1000) makes
     * getCreate_time return 1000.
     */
    public void setCreate_time(long create_time) {
        this.send_time = create_time;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setRecv_time(long recv_time) {
        this.recv_time = recv_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_info(UserBean userBean) {
        this.user_info = userBean;
    }

    /**
     * 会话列表显示的名字，无用户信息时显示为"神秘人"
     */
    public String getShowName() {
        // Null only if a caller replaced the default instance with null; otherwise the name is
        // whatever the UserBean holds.
        if (user_info != null) {
            return user_info.getName();
        }
        return "神秘人";
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
