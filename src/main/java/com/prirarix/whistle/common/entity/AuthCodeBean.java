/*
 * Plain serializable holder for a string rcode and an int time, each with a getter and setter.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class AuthCodeBean implements Serializable{

	private String rcode;
	private int time;

	public String getRcode() {
		return rcode;
	}
	public void setRcode(String rcode) {
		this.rcode = rcode;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}

}
