/*
 * Holds one item of a horizontally scrolling card as four strings, read through getters only; this
 * class never assigns them itself.
 */
package com.prirarix.whistle.common.entity;

/**
 * One item of a horizontally scrolling card (template 3).
 */
public class HorScrollCardItemBean {
    private String title;
    private String subtitle;
    private String image;
    private String url;

    /**
     * Each getter returns null for any field the source data did not supply, since no default is
     * set.
     */
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
