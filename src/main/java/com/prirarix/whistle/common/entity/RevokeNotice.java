/*
 * Identifies one revoked message by id and type. Gson fills both from msg_id and msg_type because
 * the class has no setters.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RevokeNotice implements Serializable {

	@SerializedName(value = "msg_id")
	private String msgId;
	@SerializedName(value = "msg_type")
	private String msgType;
	public String getMsgId() {
		return msgId;
	}
	public String getMsgType() {
		return msgType;
	}

	@Override
	public String toString() {
		return "RevokeNotice{" +
				"msgId='" + msgId + '\'' +
				", msgType='" + msgType + '\'' +
				'}';
	}

}
