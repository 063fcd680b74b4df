/*
 * Wraps the msg_info list of sent notices for one page; getMsg_info returns null until the list is
 * set or parsed.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * One page of notices the user has sent.
 */
public class MySendNoticeList {
    private List<MySendNoticeBean> msg_info;

    public List<MySendNoticeBean> getMsg_info() {
        return msg_info;
    }

    public void setMsg_info(List<MySendNoticeBean> msg_info) {
        this.msg_info = msg_info;
    }
}
