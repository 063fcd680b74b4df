/*
 * Represents a person for display, contact and selection, and also carries the logged-in account's
 * credentials and ticket cookies. It extends BaseBean and answers getId, getName and
 * getReceiverType from user_id, name and receiverType, so users can sit in lists beside other
 * receiver kinds. Phone fields come in pairs of a full number and a short number: joinNumber
 * merges one pair into display text, while getPhoneList flattens all pairs into one list that
 * getPhoneIconList mirrors position by position. isSelf compares with the logged-in user id held
 * by WhistleApplication, and the selected flag is transient state.
 */
package com.prirarix.whistle.common.entity;

import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.Constants;

import app.notice.util.PhoneIconUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user profile as sent by the server, also used for the logged-in user together with its
 * login credentials (skey, verify, pword, tgt cookies).
 */
public class UserBean extends BaseBean implements Serializable {

    /**
     * Shared stand-in for "nobody logged in"; callers compare against it by identity.
     */
    private static final UserBean DEFAULT_USER = new UserBean();

    private String user_id;
    private String jid;
    private String name;
    private String nick_name;
    private String sex;
    private String head;
    private String identity;
    private String student_number;
    private String course_name;
    private String title;
    private List<String> l_title;
    private List<String> l_subject;
    private String mood_words;
    private String short_url;
    private String pycc;
    private String sznj;
    private int without_detail_auth;
    private String email;
    private String celphone;
    private String celphone_two;
    private String celphone_three;
    private String phone_cornet;
    private String phone_cornet_two;
    private String phone_cornet_three;
    private String landline;
    private String landline_cornet;
    private String verify_phone;
    private int verify_phone_flag;
    private int verifyEmailFlag;
    private String sms_send_flag;
    private String path;
    private List<OrgInfoBean> org;
    private List<OrgInfoBean> orgPath;
    private List<TitleOrgBean> newTitle;
    private String pinyin;
    private long readTime;
    private long receiptDate;
    private String receipt_opt_info;
    /**
     * Starts as RECEIVER_TYPE_USER from BaseBean; nothing in this class changes it, since it has
     * no setter.
     */
    private int receiverType = RECEIVER_TYPE_USER;
    /**
     * skey, verify, pword, casTgt and tgtBeans hold the logged-in account's credentials; for other
     * users they are normally left unset.
     */
    private String skey;
    private String verify;
    private String pword;
    private String casTgt;
    /**
     * Starts as an empty list, so getTgtBeans never returns null unless setTgtBeans was given
     * null.
     */
    private List<TGTBean> tgtBeans = new ArrayList<>();
    /**
     * transient, so Java serialization skips it and a deserialized user always starts unselected.
     */
    private transient boolean selected;

    public static UserBean getDefaultUser() {
        // Always returns the same instance, so anything set through its setters is seen by every
        // caller of this method.
        return DEFAULT_USER;
    }

    /**
     * A fresh user standing for the customer service account ("admin").
     */
    public static UserBean getServiceUser() {
        // A new object on each call, so a caller may change it without touching other copies;
        // every field except the two ids keeps its default.
        UserBean user = new UserBean();
        user.setUser_id("admin");
        user.setJid("admin");
        return user;
    }

    @Override
    public String getId() {
        // getId and getName are the BaseBean views of user_id and name; a null user_id gives a
        // null id.
        return user_id;
    }

    @Override
    public int getReceiverType() {
        return receiverType;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean isTeacher() {
        // The constant comes first, so a null identity gives false instead of throwing; isStudent
        // and isParent work the same way.
        return "teacher".equals(identity);
    }

    public boolean isStudent() {
        return "student".equals(identity);
    }

    public boolean isParent() {
        return "parent".equals(identity);
    }

    /**
     * True when this is the logged-in user.
     */
    public boolean isSelf() {
        // The null check makes a user without an id never count as self, even if the logged-in id
        // is also null.
        return user_id != null && user_id.equals(WhistleApplication.instance2.getUserIdOrNull());
    }

    public String getStudent_number() {
        return student_number;
    }

    public String getCourse_name() {
        return course_name;
    }

    /**
     * Posts as one comma separated text.
     */
    public String getTitle() {
        return title;
    }

    public List<String> getL_title() {
        return l_title;
    }

    public List<String> getL_subject() {
        return l_subject;
    }

    public String getMood_words() {
        return mood_words;
    }

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getPycc() {
        return pycc;
    }

    public String getSznj() {
        return sznj;
    }

    public int getWithout_detail_auth() {
        return without_detail_auth;
    }

    /**
     * without_detail_auth 1 means the viewer may not see this user's details.
     */
    public boolean isWithoutDetailAuth() {
        return without_detail_auth == 1;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCelphone() {
        return celphone;
    }

    public void setCelphone(String celphone) {
        this.celphone = celphone;
    }

    public String getCelphone_two() {
        return celphone_two;
    }

    public void setCelphone_two(String celphone_two) {
        this.celphone_two = celphone_two;
    }

    public String getCelphone_three() {
        return celphone_three;
    }

    public void setCelphone_three(String celphone_three) {
        this.celphone_three = celphone_three;
    }

    public String getPhone_cornet() {
        return phone_cornet;
    }

    public void setPhone_cornet(String phone_cornet) {
        this.phone_cornet = phone_cornet;
    }

    public String getPhone_cornet_two() {
        return phone_cornet_two;
    }

    public void setPhone_cornet_two(String phone_cornet_two) {
        this.phone_cornet_two = phone_cornet_two;
    }

    public String getPhone_cornet_three() {
        return phone_cornet_three;
    }

    public void setPhone_cornet_three(String phone_cornet_three) {
        this.phone_cornet_three = phone_cornet_three;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getLandline_cornet() {
        return landline_cornet;
    }

    public void setLandline_cornet(String landline_cornet) {
        this.landline_cornet = landline_cornet;
    }

    /**
     * Landline with its short number, as "landline" + CONTACT_SEPARATOR + "(cornet)"; the part
     * after the separator is left out when there is no short number.
     */
    public String getLandlineText() {
        return joinNumber(landline, landline_cornet);
    }

    public String getPhoneText1() {
        // Pairs the first cellphone with phone_cornet; getPhoneText2 and getPhoneText3 do the same
        // for the second and third pairs.
        return joinNumber(celphone, phone_cornet);
    }

    public String getPhoneText2() {
        return joinNumber(celphone_two, phone_cornet_two);
    }

    public String getPhoneText3() {
        return joinNumber(celphone_three, phone_cornet_three);
    }

    /**
     * Builds the "A" + CONTACT_SEPARATOR + "(B)" text that contact rows split again; a missing
     * main number gives just the short number.
     */
    private static String joinNumber(String number, String cornet) {
        // With no main number only the short number is left; for example, an empty number and
        // cornet "600" give "600", and both empty give "".
        if (TextUtils.isEmpty(number)) {
            return TextUtils.isEmpty(cornet) ? "" : cornet;
        }
        // A main number without a short number is returned alone, with no separator; for example,
        // "111" with an empty cornet gives "111".
        if (TextUtils.isEmpty(cornet)) {
            return number;
        }
        // For example, "111" and "600" give "111" + CONTACT_SEPARATOR + "(600)".
        return number + Constants.CONTACT_SEPARATOR + "(" + cornet + ")";
    }

    /**
     * The callable cellphone numbers and their short numbers, in display order; landlines are
     * not included.
     */
    public List<String> getPhoneList() {
        List<String> list = new ArrayList<>();
        // The order interleaves each cellphone with its short number; for celphone "111",
        // phone_cornet null and celphone_two "222" the result is ["111", "222"].
        String[] numbers = {celphone, phone_cornet, celphone_two, phone_cornet_two, celphone_three,
                phone_cornet_three};
        for (String number : numbers) {
            // Null and empty entries are skipped, so list positions do not match field positions.
            if (!TextUtils.isEmpty(number)) {
                list.add(number);
            }
        }
        return list;
    }

    /**
     * One icon resource per entry of getPhoneList, at the same position.
     */
    public List<Integer> getPhoneIconList() {
        List<Integer> icons = new ArrayList<>();
        // Built from a fresh getPhoneList call, so icon i belongs to number i; reordering
        // getPhoneList reorders the icons with it.
        for (String number : getPhoneList()) {
            icons.add(PhoneIconUtils.getIconRes(number));
        }
        return icons;
    }

    public String getVerify_phone() {
        return verify_phone;
    }

    public void setVerify_phone(String verify_phone) {
        this.verify_phone = verify_phone;
    }

    public void setVerify_phone_flag(int verify_phone_flag) {
        this.verify_phone_flag = verify_phone_flag;
    }

    /**
     * Only flag 1 counts as bound; 0 or any other value gives false, and isBindEmail treats its
     * own flag the same way.
     */
    public boolean hasBindPhone() {
        return verify_phone_flag == 1;
    }

    public void setVerifyEmailFlag(int verifyEmailFlag) {
        this.verifyEmailFlag = verifyEmailFlag;
    }

    public boolean isBindEmail() {
        return verifyEmailFlag == 1;
    }

    public String getSms_send_flag() {
        return sms_send_flag;
    }

    public String getPath() {
        return path;
    }

    public List<OrgInfoBean> getOrg() {
        return org;
    }

    public List<OrgInfoBean> getOrgPath() {
        return orgPath;
    }

    public List<TitleOrgBean> getNewTitle() {
        return newTitle;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * readTime, receiptDate and receipt_opt_info have getters only, so their values come from
     * parsing.
     */
    public long getReadTime() {
        return readTime;
    }

    public long getReceiptDate() {
        return receiptDate;
    }

    public String getReceipt_opt_info() {
        return receipt_opt_info;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getPword() {
        return pword;
    }

    public void setPword(String pword) {
        this.pword = pword;
    }

    public String getCasTgt() {
        return casTgt;
    }

    public void setCasTgt(String casTgt) {
        this.casTgt = casTgt;
    }

    public List<TGTBean> getTgtBeans() {
        return tgtBeans;
    }

    /**
     * Replaces the list reference as given; passing null makes getTgtBeans return null.
     */
    public void setTgtBeans(List<TGTBean> tgtBeans) {
        this.tgtBeans = tgtBeans;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
