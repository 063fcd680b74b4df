/*
 * Pairs a message id with a collection time, both mapped by Gson from msg_id and collection_time.
 * The time stays the string it was received as.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * 功能描述: 收藏回执bean
 */
public class SyncColNoticeBean implements Serializable {

	@SerializedName(value = "msg_id")
	private String msgId;
	@SerializedName(value = "collection_time")
	private String collectionTime;
	public String getCollectionTime() {
		return collectionTime;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public String toString() {
		return "SyncColNoticeBean{" +
				"msgId='" + msgId + '\'' +
				", collectionTime='" + collectionTime + '\'' +
				'}';
	}
}
