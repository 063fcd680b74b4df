/*
 * Serializable pair of a url and an eStr string, each with a plain getter and setter that apply no
 * checks or defaults.
 */
package com.prirarix.whistle.module.my_card;

import java.io.Serializable;

public class QRCodeBean implements Serializable {

    private String url;
    private String eStr;

    public String getUrl() {
        return url;
    }

    public String geteStr() {
        return eStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void seteStr(String eStr) {
        this.eStr = eStr;
    }

}
