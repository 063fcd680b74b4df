/*
 * Records who revoked a message, by user id and user name, along with the revoke time held as a
 * long, through plain accessors.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class RevokeBean implements Serializable {
	
	private String uid;
	private String user_name;
	private long revoke_time;
	
	public long getRevoke_time() {
		return revoke_time;
	}
	public String getUid() {
		return uid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setRevoke_time(long revoke_time) {
		this.revoke_time = revoke_time;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
