/*
 * Holds a scan outcome, read only through getters. ok and result/description say what to show,
 * appId and appName name the app, and needRefresh tells the receiving screen to reload.
 * Implementing Serializable is what lets it travel as an Intent extra.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Result of a school card scan; passed to the result screen as an Intent extra.
 */
public class CardResultBean implements Serializable {
    private boolean ok;
    private String result;
    private String description;
    private String appId;
    private String appName;
    private boolean needRefresh;

    public boolean isOk() {
        return ok;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
