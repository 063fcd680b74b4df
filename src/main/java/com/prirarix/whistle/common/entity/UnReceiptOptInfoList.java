/*
 * Tracks one notice's SMS status, send status, send time, receiver counts, deletion flag and
 * involved users. Only isDeleted holds logic. The defaults matter: isSendFlag starts at 1, while
 * count, all_count and delete_flag start at 0.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 功能描述: 一句话通知信息
 */
public class UnReceiptOptInfoList implements Serializable {

	public List<UserBean> getOpt_user_list() {
		return opt_user_list;
	}

	public int getSend_status() {
		return send_status;
	}

	public int getSms_status() {
		return sms_status;
	}

	/* 0 待发送 1发送中 2完成 3暂停发送 */
	private int sms_status;

	public long getSms_time() {
		return sms_time;
	}

	/* 发送时间 */
	private long sms_time;
	/**
	 * 是否成功发送
	 * isSendFlag 标志此条未成功短信是否成功发送
	 * 1 成功 0失败
	 */
	private int isSendFlag = 1;

	/* 0 待发送 1发送中 2成功 */
	private int send_status;
	/* 未成功接收人数 */
	private int count = 0;
	/* 所有接收人数 */
	private int all_count = 0;

	/**
	 * Starts at 0. isDeleted treats only the value 1 as deleted, so any other value, such as 2 or
	 * -1, reads as not deleted.
	 */
	private int delete_flag = 0;

	/* 是否全部都成功 */
	private int all_success;
	/**
	 * Stored and returned as given, so it is null until setOpt_user_list is called.
	 */
	private List<UserBean> opt_user_list;

	public void setAll_success(int all_success) {
		this.all_success = all_success;
	}

	public void setOpt_user_list(List<UserBean> opt_user_list) {
		this.opt_user_list = opt_user_list;
	}

	public void setDelete_flag(int delete_flag) {
		this.delete_flag = delete_flag;
	}


	public int getAll_count() {
		return all_count;
	}

	public int getAll_success() {
		return all_success;
	}

	public int getCount() {
		return count;
	}

	public void setAll_count(int all_count) {
		this.all_count = all_count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDelete_flag() {
		return delete_flag;
	}

	public boolean isDeleted() {
		return this.delete_flag == 1;/* 删除 */
	}

	public int getIsSendFlag() {
		return isSendFlag;
	}

	public void setIsSendFlag(int isSendFlag) {
		this.isSendFlag = isSendFlag;
	}

	public void setSms_status(int sms_status) {
		this.sms_status = sms_status;
	}

	public void setSms_time(long sms_time) {
		this.sms_time = sms_time;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}
}
