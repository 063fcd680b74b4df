/*
 * Plain data for one notification, built one way for reminders and system messages and another way
 * for chat messages.
 */
package com.prirarix.whistle.common.manager;

/**
 * What a status-bar notification shows and where a tap on it leads.
 */
public class NotificationSummaryInfo {
    /**
     * Notification id, parsed as an int for the notification manager.
     */
    public String id;
    public String msgId;
    /**
     * Sender of the message; null for reminders.
     */
    public String sendUid;
    public String title;
    public String content;
    public long time;
    /**
     * The whole message as JSON, handed to the screen the notification opens.
     */
    public String message;

    /**
     * A reminder or system message: the id is also the message id.
     */
    public NotificationSummaryInfo(String id, String title, String content, long time) {
        this.id = id;
        this.msgId = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    /**
     * Mind the parameter order: sendUid and msgId come first, and time comes before content; msgId
     * fills both id and msgId.
     */
    public NotificationSummaryInfo(String sendUid, String msgId, String title, long time, String content, String message) {
        this.sendUid = sendUid;
        this.id = msgId;
        this.msgId = msgId;
        this.title = title;
        this.time = time;
        this.content = content;
        // Only this form sets message; the reminder form leaves message and sendUid null.
        this.message = message;
    }
}
