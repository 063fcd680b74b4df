/*
 * Describes one task by name, score, type code and over_flag. Score and type are ints here, unlike
 * the string score in ScoreList.TaskListBean.
 */
package com.prirarix.whistle.common.entity;

public class TaskBean {
	private String name;
	private int over_flag;
	private int score;
	private int task_type;

	public String getName() {
		return name;
	}
	public int getOver_flag() {
		return over_flag;
	}

	public int getScore() {
		return score;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOver_flag(int over_flag) {
		this.over_flag = over_flag;
	}

	public void setScore(int score) {
		this.score = score;
	}
	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
}
