/*
 * Holds who has read an announcement, as Gson maps it: count is kept as sent and user_list fills
 * userList, with nothing here checking that count matches the list size.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 *@描述 公告详情已读人员实体
 */

public class AnnounceReadDetails {
	//公告阅读人员列表长度
	private int count;
	//公告阅读人员列表
	@SerializedName("user_list")
	private List<UserBean> userList;


	public int getCount() {return count;}

	public List<UserBean> getUserList() {return userList;}

	public void setCount(int count) {this.count = count;}

	public void setUserList(List<UserBean> userList) {this.userList = userList;}
}
