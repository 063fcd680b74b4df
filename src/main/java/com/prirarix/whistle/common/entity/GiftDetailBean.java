/*
 * Wraps a single GiftList.GiftBean holding the gift detail, behind one getter and one setter.
 */
package com.prirarix.whistle.common.entity;

public class GiftDetailBean {

    private GiftList.GiftBean gift_info;

    public GiftList.GiftBean getGift_info() {
        return gift_info;
    }

    public void setGift_info(GiftList.GiftBean gift_info) {
        this.gift_info = gift_info;
    }
}
