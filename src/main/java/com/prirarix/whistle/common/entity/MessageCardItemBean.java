/*
 * Holds one message card item: name and message are the shown texts, icon the picture address and
 * url the tap target; absent fields stay null.
 */
package com.prirarix.whistle.common.entity;

/**
 * One item of a message card (template 12).
 */
public class MessageCardItemBean {
    private String name;
    private String message;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
