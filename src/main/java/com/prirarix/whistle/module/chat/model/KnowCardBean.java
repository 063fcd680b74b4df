/*
 * Holds one chat card as a type tag, a title and a content payload, with read-only inner classes
 * giving the shapes of app, location, file and link payloads. The TYPE_ constants are the tag
 * values to compare against getType; nothing in the class checks that the tag matches the object
 * held in content.
 */
package com.prirarix.whistle.module.chat.model;

import java.io.Serializable;

/**
 * 懂你卡片格式
 */
public class KnowCardBean implements Serializable {

    private String type;
    private String title;
    /**
     * Declared as Object so it can carry any payload shape, yet setContent only accepts a String,
     * so callers must cast getContent to whatever was actually stored.
     */
    private Object content;

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_HYPERLINK = "hyperlink";
    public static final String TYPE_APP = "app";
    public static final String TYPE_ENCLOSURE = "enclosure";
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_PROCESS = "process";

    public Object getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing KnowCardBean, and serializing
     * it also serializes that enclosing card; its fields have getters only.
     */
    public class KCAppBean implements Serializable {
        private String app_icon;
        private String app_name;
        private String app_id;
        private String app_url;

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getApp_url() {
            return app_url;
        }
    }

    public class KCLocationBean implements Serializable {
        private String address;
        private String coordinate;

        public String getAddress() {
            return address;
        }

        public String getCoordinate() {
            return coordinate;
        }
    }

    /**
     * Its own type field is separate from the outer card's type tag.
     */
    public class KCFileBean implements Serializable {
        private String type;
        private String name;
        private String url;


        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public class KCLinkBean implements Serializable {
        private String url;
        private String describe;

        public String getUrl() {
            return url;
        }

        public String getDescribe() {
            return describe;
        }
    }

}
