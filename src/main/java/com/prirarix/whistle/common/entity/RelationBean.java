/*
 * Pairs a message string with the span actions that belong to it.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelationBean implements Serializable {

	public RelationBean() {
		// Starts as an empty list, so a new bean never returns null from getAction. setAction can
		// still store null.
		action = new ArrayList<>();
	}

	private String msg;
	private List<SpanActionBean> action;

	public List<SpanActionBean> getAction() {
		return action;
	}

	public String getMsg() {
		return msg;
	}

	public void setAction(List<SpanActionBean> action) {
		this.action = action;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
