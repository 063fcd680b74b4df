/*
 * Holds the app configuration that Gson fills from the server, mostly URLs for account, password,
 * protocol and binding pages, plus several status codes. Some getters interpret a field rather
 * than return it raw. The bind getters switch to a separate URL when the matching status is 3, the
 * password policy falls back to 1 for unknown values, and the reset URL is never returned as null.
 * The no-arg constructor seeds the update-check module list, so it has a value even when the
 * response omits it.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import app.loader.menu.MenuRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppConfigBean {
    //返回为空时隐藏修改密码功能
    public static final int GET_PWD_STATE_GONE = 3;
    //原生样使用原生找回密码界面
    public static final int GET_PWD_STATE_NATIVE = 1;
    //原生样加载url地址
    public static final int GET_PWD_STATE_URL = 2;

    /**
     * String flags "1" and "0" for open and closed; they sit beside the int GET_PWD_STATE codes
     * and no field in this class is compared against them.
     */
    public static final String GET_PWD_STATE_OPEN = "1";
    public static final String GET_PWD_STATE_CLOSE = "0";

    private String bind_mail;
    private String bind_tell;
    private String account_security_url;
    private String version_url = "";
    private String password_url;
    //密码策略 "1": " 强密码存在、允许修改 密码" | "2": 强密码存在、不能修改密码 | "3": 不存在 强密码
    private int password_change = 1;
    //重置密码
    private String reset_pwd_url;
    private int login_bind;//登陆是否绑定手机 1代表可以不填直接登陆，2代表强制绑定可取消且不可互娱，3代表强制绑定不可取消也不可互娱

    /**
     * Values for login_bind; the value 3 is also what getBind_mail and getBind_tell test their
     * status fields against.
     */
    public static final int LOGIN_BIND_STATE_GONE = 1;
    public static final int LOGIN_BIND_STATE_CAN_CANCEL = 2;
    public static final int LOGIN_BIND_STATE_NO_CANCEL = 3;

    @SerializedName("module_name")
    private List<String> moduleName;
    @SerializedName("module_name_en")
    private List<String> moduleNameEn;
    /**
     * 是否为本地云地址，服务端返回字段
     * 2 代表本地
     */
    private int cloudGround_status;
    /**
     * 检测更新用的模块
     * 默认值要提前赋值
     */
    private List<String> module_array;
    /**
     * 协议地址
     */
    private String protocol_url = "";
    /**
     * 隐私策略
     */
    private String privacy_url = "";
    /**
     * 绑定邮箱地址
     */
    @SerializedName("bind_mail_url")
    private String bindEmailUrl;
    /**
     * 找回密码地址
     */
    @SerializedName("retrieve_pwd_url")
    private String backPasswordUrl;
    /**
     * 云帐号安全地址
     */
    @SerializedName("cloud_account_security_url")
    private String cloudAccountSecurityUrl;
    /**
     * 绑定手机状态
     * 强制绑定时，跳转 bind_phone_url
     */
    @SerializedName("bind_tell_status")
    private int bindTellStatus;
    /**
     * 绑定手机地址
     */
    private String bind_phone_url;
    /**
     * 绑定邮箱状态
     * 强制绑定时，跳转 bind_mail_url
     */
    @SerializedName("bind_mail_status")
    private int bindMailStatus;


    /**
     * Gson uses this no-arg constructor, so module_array starts as a copy of MenuRegistry.tabNames
     * and is replaced only if the JSON carries module_array. Because it is a new ArrayList, later
     * edits leave tabNames untouched.
     */
    public AppConfigBean() {
        module_array = new ArrayList<>();
        module_array.addAll(Arrays.asList(MenuRegistry.tabNames));
    }

    public boolean isLocalGround() {
        // Only 2 counts as local; a missing field reads as 0, which means not local.
        return 2 == cloudGround_status;
    }

    public List<String> getModule_array() {
        return module_array;
    }

    public void setModule_array(List<String> module_array) {
        this.module_array = module_array;
    }

    public String getProtocol_url() {
        return protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    public String getBind_mail() {
        // With bind_mail_status 3, the forced-binding URL bind_mail_url wins; any other status,
        // including 0 when absent, returns bind_mail.
        if(LOGIN_BIND_STATE_NO_CANCEL == bindMailStatus){
            return bindEmailUrl;
        }
        return bind_mail;
    }

    public String getBind_tell() {
        // Same rule for the phone: status 3 gives bind_phone_url, otherwise bind_tell.
        if(LOGIN_BIND_STATE_NO_CANCEL == bindTellStatus){
            return bind_phone_url;
        }
        return bind_tell;
    }

    public String getAccount_security_url() {
        return account_security_url;
    }

    public void setAccount_security_url(String account_security_url) {
        this.account_security_url = account_security_url;
    }

    public String getVersion_url() {
        return version_url;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }

    public String getPassword_url() {
        return password_url;
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public int getPassword_change() {
        // Only 1, 2 and 3 pass through; anything else, such as 0 or 5, reads as 1, the same as the
        // field default.
        if (password_change == 1 || password_change == 2 || password_change == 3)
            return password_change;
        return 1;
    }

    public void setPassword_change(int password_change) {
        this.password_change = password_change;
    }

    public String getReset_pwd_url() {
        // A null URL is stored as empty, so callers can test isEmpty safely. The trim applies only
        // to the returned value: a field holding " /reset " returns "/reset" but keeps its spaces.
        if (reset_pwd_url == null)
            reset_pwd_url = "";
        return reset_pwd_url.trim();
    }

    public void setReset_pwd_url(String reset_pwd_url) {
        this.reset_pwd_url = reset_pwd_url;
    }

    /**
     * 登陆时是否需要显示绑定手机
     */
    public boolean needShowBindPhone(){
        // True for 2 and 3; 1 and an unset 0 let login go ahead without the bind screen.
        return LOGIN_BIND_STATE_CAN_CANCEL == login_bind|| LOGIN_BIND_STATE_NO_CANCEL == login_bind;
    }

    public int getLogin_bind() {
        return login_bind;
    }

    public void setLogin_bind(int login_bind) {
        this.login_bind = login_bind;
    }

    public List<String> getModuleName() {
        return moduleName;
    }

    public void setModuleName(List<String> moduleName) {
        this.moduleName = moduleName;
    }

    public List<String> getModuleNameEn() {
        return moduleNameEn;
    }

    public void setModuleNameEn(List<String> moduleNameEn) {
        this.moduleNameEn = moduleNameEn;
    }

    public String getBindEmailUrl() {
        return bindEmailUrl;
    }

    public void setBindEmailUrl(String bindEmailUrl) {
        this.bindEmailUrl = bindEmailUrl;
    }

    public String getBackPasswordUrl() {
        return backPasswordUrl;
    }

    public String getCloudAccountSecurityUrl() {
        return cloudAccountSecurityUrl;
    }

    public int getBindTellStatus() {
        return bindTellStatus;
    }

    public void setBindTellStatus(int bindTellStatus) {
        this.bindTellStatus = bindTellStatus;
    }

    public String getBind_phone_url() {
        return bind_phone_url;
    }

    public void setBind_phone_url(String bind_phone_url) {
        this.bind_phone_url = bind_phone_url;
    }

    public int getBindMailStatus() {
        return bindMailStatus;
    }

    public void setBindMailStatus(int bindMailStatus) {
        this.bindMailStatus = bindMailStatus;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }
}
