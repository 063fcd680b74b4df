/*
 * Holds the three display fields of one app entry: name, icon and url. They are only read through
 * getters, so the values come from parsing the reply and any of them is null when absent.
 */
package com.prirarix.whistle.common.entity;

/**
 * One item of an app collection card (template 7), parsed from the card data list.
 */
public class AppCardItemBean {
    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
