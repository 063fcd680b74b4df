/*
 * Holds the robot's settings as fields filled from JSON, with three of them renamed by Gson. Only
 * two getters hold logic: the name falls back to a fixed default label, and the welcome flag is
 * derived from a raw status string.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 功能描述: 智能客服配置
 */

public class RobotConfig {
	/* id / 学校 / 关系备注 / 唤醒语 / 智能客服名称 / 机器人头像 */
	private String id;
	private String school;
	private String relation_remark;
	private String welcome_remark;
	@SerializedName("robot_name")
	private String robotName;
	@SerializedName("robot_image")
	private String robotImage;
    /**
     * Kept as the raw JSON string. isWelcomeEnable turns it into a boolean.
     */
    @SerializedName("welcome_status")	
	private String welcomeStatus;
	private String modify_time;


    public String getId() {
        return id;
    }

    public String getModify_time() {
        return modify_time;
    }

    public String getRelation_remark() {
        return relation_remark;
    }

    public String getRobotImage() {
        return robotImage;
    }

    public  String getRobotName() {
        // TextUtils.isEmpty is true for both null and "", so an absent or zero-length name gives
        // the default label. A name made only of spaces is returned unchanged.
        if(TextUtils.isEmpty(robotName)){
            return "智能客服";
        }
        return robotName;
    }


    public String getSchool() {
        return school;
    }

    public String getWelcomeStatus() {
        return welcomeStatus;
    }

    public String getWelcome_remark() {
        return welcome_remark;
    }

    public boolean isWelcomeEnable(){
        // Calling equals on the literal keeps a null status from throwing. Null, "0", " 1" and any
        // value other than exactly "1" all give false.
        return "1".equals(welcomeStatus);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public void setRelation_remark(String relation_remark) {
        this.relation_remark = relation_remark;
    }

    public void setRobotImage(String robotImage) {
        this.robotImage = robotImage;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setWelcomeStatus(String welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    public void setWelcome_remark(String welcome_remark) {
        this.welcome_remark = welcome_remark;
    }
}
