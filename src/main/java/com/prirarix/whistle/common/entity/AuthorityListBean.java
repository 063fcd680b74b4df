/*
 * Holds what the current user may do when sending: a permission flag, an author marker, the
 * authority list, default organizations, SMS and email switches and SMS template settings. The
 * boolean helpers return true only when the matching int field is exactly 1; any other value,
 * including the default 0, reads as false.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class AuthorityListBean {

    public static final int SMS_FLAG_EDIT_NO = 1;
    public static final int SMS_FLAG_EDIT_CAN = 0;
    private int flag;// 1 可以发通知  2  可以管理组 0都没有权限
    private int isAuthor;
    private int can_sms;// 是否允许发送短信
    private int can_email;// 是否允许发送邮件

    private List<OrgInfoBean> defaultOrg;   //校方创建小组默认通讯录

    private int sms_flag;   //是否发送短信 0 不发送  1  发送

    private int sms_template_flag;   //是否新建短信模版，0为默认值，1为等获取到短信模版

    private String sms_template_text;

    private String sms_url_flag;

    public int getSms_template_flag() {
        return sms_template_flag;
    }

    public String getSms_template_text() {
        return sms_template_text;
    }

    public String getSms_url_flag() {
        return sms_url_flag;
    }

    /**
     * @return 是否允许发送短信
     */
    public boolean isSendSMSOpen() {
        // Reads sms_flag, not can_sms; canSendSMS reads can_sms, so the two answers can differ.
        return 1 == sms_flag;
    }

    public List<OrgInfoBean> getDefaultOrg() {
        return defaultOrg;
    }

    public void setDefaultOrg(List<OrgInfoBean> defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    /**
     * The authorities the user holds; null until set, as no default list is created.
     */
    private List<AuthorityBean> authority;

    public int getFlag() {
        return flag;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public List<AuthorityBean> getAuthority() {
        return authority;
    }

    public void setAuthority(List<AuthorityBean> authority) {
        this.authority = authority;
    }

    public boolean canSendSMS() {
        return 1 == can_sms;
    }

    public boolean canEmail() {
        return 1 == can_email;
    }
}
