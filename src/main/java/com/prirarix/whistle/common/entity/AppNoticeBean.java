/*
 * One service-message entry linking an app id and app info to its second-level notices. The notice
 * list is created empty and stored on first access, so callers never see null and anything they
 * add stays on this object.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *@描述 服务消息列表-item
 */

public class AppNoticeBean implements Serializable {
	//关联的应用id
	@SerializedName("app_id")
	private String appId;
	//一级菜单，由于存在加载第三方模块，该属性为空，则应另行定制
	@SerializedName("app_info")
	private AppBean appBean;
	//二级菜单属性
	@SerializedName("msg_info")
	private List<NoticeBean> noticeList;

	public String getAppId() {return appId;}

	public AppBean getAppBean() {return appBean;}

	public List<NoticeBean> getNoticeList() {
		if (null == noticeList) {
			noticeList = new ArrayList<>();
		}
		return noticeList;
	}
}
