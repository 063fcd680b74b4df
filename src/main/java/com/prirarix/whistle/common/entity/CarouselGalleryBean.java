/*
 * Holds one banner entry read from a reply: pic_uri locates the picture and url is the target,
 * either possibly null.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * One banner picture with the link it opens.
 */
public class CarouselGalleryBean implements Serializable {
    private String id;
    private String pic_uri;
    private String url;

    public String getId() {
        return id;
    }

    public String getPic_uri() {
        return pic_uri;
    }

    public String getUrl() {
        return url;
    }
}
