/*
 * Holds the reply to a page-view report in two flags and one text, read only through getters. The
 * values come from parsing, so a missing field leaves its flag false and notice null.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Reply to an app page-view report: an optional notice to show instead of opening the app, and
 * whether the app should be opened with its outside network url.
 */
public class AppPVBean implements Serializable {
    private boolean showAlert;
    private String notice;
    private boolean outsideNetwork;

    public boolean needShowAlert() {
        return showAlert;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * False by default, so a reply without this field keeps the normal url.
     */
    public boolean isOutsideNetwork() {
        return outsideNetwork;
    }
}
