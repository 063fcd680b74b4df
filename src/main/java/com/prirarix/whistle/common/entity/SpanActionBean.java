/*
 * Describes one action tied to a position in a message: a type code, text, a time string, a start
 * index and a questionnaire id. A JSON entry that has no action_type leaves actionType at 0, which
 * matches none of the three constants.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * 功能描述: 动作bean
 */
public class SpanActionBean implements Serializable {
    public static final int ACTION_TYPE_TXT = 1;/*普通文本*/
    public static final int ACTION_TYPE_QUESTION = 2;/*问卷*/
    public static final int ACTION_TYPE_AGENDA = 3;/*日程安排*/

	public SpanActionBean() {

	}

	private String text;/*文本*/
	private String time;/*时间*/
	@SerializedName("action_type")
	private int actionType;/*动作类型*/
	/**
	 * Has no annotation, so Gson binds this field to the JSON key startIndex exactly as spelled.
	 */
	private int startIndex; /*消息中的起始下标*/
	@SerializedName("q_id")
	private String questionId; /*问卷id*/

	public int getActionType() {
		return actionType;
	}
	public String getQuestionId() {
		return questionId;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public String getText() {
		return text;
	}
	public String getTime() {
		return time;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
