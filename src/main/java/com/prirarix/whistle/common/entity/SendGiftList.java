/*
 * Holds the send_list of gifts the user sent; its items use ReceiveGiftList.ReceiveGiftBean, so
 * one item type covers both directions.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Gifts the user has sent; the items share ReceiveGiftBean with the received list.
 */
public class SendGiftList implements Serializable {
    private List<ReceiveGiftList.ReceiveGiftBean> send_list;

    public List<ReceiveGiftList.ReceiveGiftBean> getSend_list() {
        return send_list;
    }

    public void setSend_list(List<ReceiveGiftList.ReceiveGiftBean> send_list) {
        this.send_list = send_list;
    }
}
