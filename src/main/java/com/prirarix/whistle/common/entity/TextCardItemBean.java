/*
 * Describes one text card row with title, text, icon, link, time and unread count; all fields have
 * getters only, so values come from parsing.
 */
package com.prirarix.whistle.common.entity;

/**
 * One row of a text card (template 1); time is a timestamp, 0 when absent.
 */
public class TextCardItemBean {
    private String title;
    private String text;
    private String icon;
    private String url;
    private long time;
    /**
     * Unread count shown on the row; 0 when the field is absent.
     */
    private int unread;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }
}
