/*
 * Wraps a single received gift under the recv_gift key, reusing the item type of ReceiveGiftList;
 * the field stays null until set.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Detail of one received gift.
 */
public class RecvGiftDetail implements Serializable {
    private ReceiveGiftList.ReceiveGiftBean recv_gift;

    public ReceiveGiftList.ReceiveGiftBean getRecv_gift() {
        return recv_gift;
    }

    public void setRecv_gift(ReceiveGiftList.ReceiveGiftBean recv_gift) {
        this.recv_gift = recv_gift;
    }
}
