/*
 * Wraps the list of NoticeBean messages from a message-info response; the list starts null until
 * it is set.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * <p>
 * 通知实体
 * </p>
 */
public class GetMessageInfoResult {
    private List<NoticeBean> msg_info; //消息列表

    public List<NoticeBean> getMsg_info() {
        return msg_info;
    }

    public void setMsg_info(List<NoticeBean> msg_info) {
        this.msg_info = msg_info;
    }
}
