/*
 * Bundles send entries, typed as ReceiveGiftList.ReceiveGiftBean, with task records, typed as the
 * nested TaskListBean. Both lists are stored and returned as given, so each stays null until set.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class ScoreList implements Serializable {
	private List<ReceiveGiftList.ReceiveGiftBean> send_list;
	private List<TaskListBean> task_list;

	public List<ReceiveGiftList.ReceiveGiftBean> getSend_list() {
		return send_list;
	}

	public List<TaskListBean> getTask_list() {
		return task_list;
	}

	public void setSend_list(List<ReceiveGiftList.ReceiveGiftBean> send_list) {
		this.send_list = send_list;
	}

	public void setTask_list(List<TaskListBean> task_list) {
		this.task_list = task_list;
	}

	/**
	 * A static nested class, so it can be created without a ScoreList instance. score is held as a
	 * string, while create_time is a long.
	 */
	public static class TaskListBean {
		private long create_time;
		private String id;
		private String score;
		private String task_type;
		private String uid;

		public long getCreate_time() {
			return create_time;
		}

		public String getId() {
			return id;
		}

		public String getScore() {
			return score;
		}

		public String getTask_type() {
			return task_type;
		}

		public String getUid() {
			return uid;
		}

		public void setCreate_time(long create_time) {
			this.create_time = create_time;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setTask_type(String task_type) {
			this.task_type = task_type;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}
	}
}
