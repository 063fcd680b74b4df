/*
 * Holds one boot image record: id, name, image URL and status code.
 */
package com.prirarix.whistle.common.entity;

public class BootImageInfo {
    public String id;
    public String name;
    public String image_url;
    /** 1-显示  0-不显示   2-过期*/
    public String status;
}
