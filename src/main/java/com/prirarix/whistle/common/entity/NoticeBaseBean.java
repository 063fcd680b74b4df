/*
 * Holds four notice lists and a selection time that Gson fills from the JSON keys named in the
 * annotations. Each list getter swaps a null or empty list for a new ArrayList and keeps it, so
 * callers never get null and can add to the result.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import app.notice.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeBaseBean implements Serializable {
    @SerializedName("notice")
    private List<NoticeBean> noticeList;
    @SerializedName("sys_notice")
    private List<NoticeBean> systemNoticeList;
    @SerializedName("app_notice")
    private List<NoticeBean> appNoticeList;
    @SerializedName("msg_info")
    private List<NoticeBean> msgList;
    private long selectTime;

    public List<NoticeBean> getAppNoticeList() {
        if (CommonUtils.isListNullOrEmpty(appNoticeList)) {
            appNoticeList = new ArrayList<NoticeBean>();
        }
        return appNoticeList;
    }

    public List<NoticeBean> getMsgList() {
        if (CommonUtils.isListNullOrEmpty(msgList)) {
            msgList = new ArrayList<NoticeBean>();
        }
        return msgList;
    }

    public List<NoticeBean> getNoticeList() {
        if (CommonUtils.isListNullOrEmpty(noticeList)) {
            noticeList = new ArrayList<NoticeBean>();
        }
        return noticeList;
    }

    /**
     * The stored value is multiplied by 1000 on every read, so a stored 1500 is returned as
     * 1500000.
     */
    public long getSelectTime() {
        return selectTime * 1000;
    }

    public List<NoticeBean> getSystemNoticeList() {
        if (CommonUtils.isListNullOrEmpty(systemNoticeList)) {
            systemNoticeList = new ArrayList<NoticeBean>();
        }
        return systemNoticeList;
    }

}
