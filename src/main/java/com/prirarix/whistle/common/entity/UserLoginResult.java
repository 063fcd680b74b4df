/*
 * Carries the fields of a login response and is serializable so it can be stored or passed whole.
 * Gson reads the JSON key password_ext into passwordExt, while the other fields use their own
 * names as keys. needReLogin turns the numeric code into a yes/no check.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLoginResult implements Serializable {
    private String easep;
    private String pword;
    // 用户token信息列表
    private List<TGTBean> tgtinfo = new ArrayList<TGTBean>();
    private UserBean my_info;
    private String rsa_key;
    private String verify;
    private String image;
    /**
     * An int, so it stays 0 when never set; needReLogin is true only for exactly 401.
     */
    private int code;

    @SerializedName("password_ext")
    private UserPasswordTipsBean passwordExt;

    public UserPasswordTipsBean getPasswordExt() {
        return passwordExt;
    }

    public void setEasep(String easep) {
        this.easep = easep;
    }

    public void setPword(String pword) {
        this.pword = pword;
    }

    public void setTgtinfo(List<TGTBean> tgtinfo) {
        this.tgtinfo = tgtinfo;
    }

    public void setMy_info(UserBean my_info) {
        this.my_info = my_info;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEasep() {
        return easep;
    }

    public String getPword() {
        return pword;
    }

    public List<TGTBean> getTgtinfo() {
        return tgtinfo;
    }

    public UserBean getMy_info() {
        return my_info;
    }

    public String getRsa_key() {
        return rsa_key;
    }

    public String getVerify() {
        return verify;
    }

    public String getImage() {
        return image;
    }

    // code 401 表示需要重新登录
    public boolean needReLogin() {
        return code == 401;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
