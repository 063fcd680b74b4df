/*
 * Holds one group announcement as read from the server. Only groupId has a setter, so a caller can
 * attach the group when the reply leaves it out. publisher holds the full user and publisherName a
 * plain name; they are separate fields and either may be null. userRead and groupManager are flags
 * sent with the announcement.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * A group announcement with its publisher and read state.
 */
public class GroupAnnounceBean implements Serializable {
    private String id;
    private String groupId;
    private String title;
    private String content;
    private String imageUrl;
    private String announceSign;
    /**
     * A stored number; nothing here changes it when userRead changes, so a local read mark leaves
     * the count as received.
     */
    private int readCount;
    private long createTime;
    private UserBean publisher;
    private String publisherName;
    private boolean userRead;
    private boolean groupManager;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAnnounceSign() {
        return announceSign;
    }

    public int getReadCount() {
        return readCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserBean getPublisher() {
        return publisher;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public boolean isUserRead() {
        return userRead;
    }

    public boolean isGroupManager() {
        return groupManager;
    }
}
