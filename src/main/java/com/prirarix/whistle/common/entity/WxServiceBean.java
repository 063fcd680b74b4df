/*
 * Read-only holder for an official account's name, its QR code string and two flags; it has
 * getters only, with no setters and no constructor arguments.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * WeChat official account binding state; code_display tells whether the auth code button shows.
 */
public class WxServiceBean implements Serializable {
    private String name;
    private String qrcode;
    private boolean bind;
    private boolean code_display;

    public String getName() {
        return name;
    }

    public String getQrcode() {
        return qrcode;
    }

    /**
     * Named hasBind rather than isBind; it returns the stored bind flag.
     */
    public boolean hasBind() {
        return bind;
    }

    public boolean isCode_display() {
        return code_display;
    }
}
