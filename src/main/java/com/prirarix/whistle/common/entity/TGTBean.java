/*
 * Holds the fields of one cookie of the login ticket; UserBean keeps a list of these beside the
 * account's credentials.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * One login token cookie; expires is in seconds, kept as text.
 */
public class TGTBean implements Serializable {
    private String name;
    private String value;
    private String domain;
    private String path;
    /**
     * Kept as a String, so a caller must parse it to a number before comparing it with a time;
     * nothing here checks that it is numeric.
     */
    private String expires;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
