/*
 * Holds a score text and an unread count. getScore returns "0" when the score is null or empty, so
 * callers can display it directly.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

public class GiftHomeBean {

    private String score;
    private int unread_count;

    public String getScore() {
        if (TextUtils.isEmpty(score))
            return "0";
        return score;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }
}
