/*
 * Wraps the service-message list Gson reads from msg_info; getMsgList returns null when that key
 * is absent.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *
 *@描述 服务消息列表-基类
 */

public class AppNoticeBaseBean implements Serializable {
	@SerializedName("msg_info")
	private List<AppNoticeBean> msgList;

	public List<AppNoticeBean> getMsgList() {return msgList;}
}
