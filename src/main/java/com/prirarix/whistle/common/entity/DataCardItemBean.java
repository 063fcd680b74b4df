/*
 * Holds one title and value pair. value is kept as a String, so any number comes already formatted
 * and no parsing happens here.
 */
package com.prirarix.whistle.common.entity;

/**
 * One value of a data card (template 5); color is a hex string.
 */
public class DataCardItemBean {
    private String title;
    private String value;
    private String color;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
