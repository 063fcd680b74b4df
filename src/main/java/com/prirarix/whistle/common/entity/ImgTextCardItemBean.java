package com.prirarix.whistle.common.entity;

/**
 * One item of an image and text card (template 2).
 */
public class ImgTextCardItemBean {
    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
