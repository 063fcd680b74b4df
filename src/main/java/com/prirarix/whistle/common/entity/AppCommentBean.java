/*
 * Holds one app comment, filled by deserialization since no setters exist; score is a float rating
 * and user_info describes the commenter.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * One comment on an app; comment and reply_info arrive URL-encoded, add_time is in seconds.
 */
public class AppCommentBean implements Serializable {
    private String jid;
    private float score;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date or comparing
     * with System.currentTimeMillis.
     */
    private long add_time;
    private String comment;
    private String reply_info;
    private UserBean user_info;

    public String getJid() {
        return jid;
    }

    public float getScore() {
        return score;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getComment() {
        return comment;
    }

    public String getReply_info() {
        return reply_info;
    }

    public UserBean getUser_info() {
        return user_info;
    }
}
