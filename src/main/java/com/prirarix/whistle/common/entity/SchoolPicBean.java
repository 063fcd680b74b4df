/*
 * Holds the carousel pictures of the welcome screen, each with a type code and a picture uri. The
 * list and its items have getters only, so their values come from parsing.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * School pictures for the welcome screen; PicInfo.type 2, 3 and 4 are logo, background and text.
 */
public class SchoolPicBean implements Serializable {
    private List<PicInfo> carousel_gallery;

    public List<PicInfo> getCarousel_gallery() {
        return carousel_gallery;
    }

    public static class PicInfo implements Serializable {
        private int type;
        private String pic_uri;

        public int getType() {
            return type;
        }

        public String getPic_uri() {
            return pic_uri;
        }
    }
}
