/*
 * Describes one notice attachment and can be copied with clone. All its fields are strings or a
 * long, and strings cannot change, so the field-by-field copy shares nothing that can be altered.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * A file attached to a notice; type is the file extension, size is in bytes.
 */
public class NoticeFileInfo implements Serializable, Cloneable {
    private String name;
    private String path;
    private long size;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A field by field copy, so the copy's path can change without touching this entry.
     */
    @Override
    public NoticeFileInfo clone() {
        try {
            // Object.clone copies every field and works only because the class implements
            // Cloneable.
            return (NoticeFileInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is rethrown unchecked
            // instead of being declared.
            throw new AssertionError(e);
        }
    }
}
