/*
 * Carries one notice with its sender, app, timing, receipt and read state, and is filled either by
 * JSON parsing or by the setters when rows are read back from storage. Most integer flags have a
 * raw getter and setter, used for storage, and a boolean helper that tests one exact value, so any
 * unexpected value reads as false. The body stays a JSON string in msg_content, and
 * NoticeContentBean describes its shape. Because the class is Serializable, every object held in
 * its fields must be serializable too for the bean to be passed whole; UserBean and EntryEntity
 * are.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A notice or app message, either parsed from the server or read back from the local database.
 * msg_content holds the NoticeContentBean JSON. is_receipt 1 asks receivers to mark it read,
 * 2 asks for a receipt reply.
 */
public class NoticeBean implements Serializable {
    private String msg_id;
    private int msg_type;
    private String title;
    private String msg_content;
    private String app_id;
    private AppBean app_info;
    private String customContent;
    private String send_uid;
    private UserBean user_info;
    private long send_time;
    private long create_time;
    private long recv_time;
    private long collectionTime;
    /**
     * Only the value 1 counts as cancelled in isCancel(); keeping the raw int lets the value be
     * stored and restored unchanged.
     */
    private int isCancel;
    /**
     * 0 marks a scheduled notice that is not sent yet; 1 (the default) a sent one.
     */
    private int isSendFlag = 1;
    /**
     * Backs isAuthoritative, which accepts exactly 1; 0 or any other value means not
     * authoritative.
     */
    private int is_authoritative;
    /**
     * A value other than 1 or 2, including the default 0, makes both isMark and isReceipt false,
     * so the notice asks receivers for nothing.
     */
    private int is_receipt;
    /**
     * 0 means the user has done nothing yet; 1 and 2 both count for isReceipted, but only 1 counts
     * for isMarked.
     */
    private int is_receipted_flag;
    private String receipt_opt;
    private String receipt_opt_info;
    private String receipt_opt_json;
    /**
     * receipted_count and unreceipt_count have getters only, so nothing in this class sets them
     * and their values come from parsing.
     */
    private int receipted_count;
    private int unreceipt_count;
    /**
     * Reuses the UnreadState type of MySendNoticeBean rather than a type of its own.
     */
    private List<MySendNoticeBean.UnreadState> unRead;
    private MsgReadState readState;
    private String revoke_info;
    private String sms_content;
    private int hideSenderInfo;
    /**
     * Backs both isRead and isUserHasRead, so setIs_read changes what both of them return.
     */
    private boolean is_read;
    private boolean is_collected;
    /**
     * Gson reads and writes this field under the JSON key whistlemsg_send_flag instead of the
     * field name.
     */
    @SerializedName("whistlemsg_send_flag")
    private int whistleMsgSendFlag;
    /**
     * Null for an ordinary notice unless a caller or the parsed data sets it; only entry rows of
     * the received list use it.
     */
    private EntryEntity extraForEntry;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public AppBean getApp_info() {
        return app_info;
    }

    public void setApp_info(AppBean app_info) {
        this.app_info = app_info;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public UserBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBean user_info) {
        this.user_info = user_info;
    }

    /**
     * Sender name for notifications, "" when the sender is unknown.
     */
    public String getShowName() {
        // A sender whose name is null still yields null here, so "" is only guaranteed when
        // user_info itself is null.
        return user_info == null ? "" : user_info.getName();
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getRecv_time() {
        return recv_time;
    }

    public void setRecv_time(long recv_time) {
        this.recv_time = recv_time;
    }

    /**
     * In seconds.
     */
    public long getCollectionTime() {
        return collectionTime;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel == 1;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    /**
     * Because isSendFlag starts at 1, a bean parsed or built without that value counts as sent,
     * not scheduled.
     */
    public boolean isScheduleSend() {
        return isSendFlag == 0;
    }

    public int getIs_authoritative() {
        return is_authoritative;
    }

    public void setIs_authoritative(int is_authoritative) {
        this.is_authoritative = is_authoritative;
    }

    public boolean isAuthoritative() {
        return is_authoritative == 1;
    }

    public int getIs_receipt() {
        return is_receipt;
    }

    public void setIs_receipt(int is_receipt) {
        this.is_receipt = is_receipt;
    }

    /**
     * Receivers are asked to mark the notice as read.
     */
    public boolean isMark() {
        return is_receipt == 1;
    }

    /**
     * Receivers are asked to pick a receipt option.
     */
    public boolean isReceipt() {
        return is_receipt == 2;
    }

    public int getIs_receipted_flag() {
        return is_receipted_flag;
    }

    public void setIs_receipted_flag(int is_receipted_flag) {
        this.is_receipted_flag = is_receipted_flag;
    }

    /**
     * The user has marked the notice read (is_receipt 1).
     */
    public boolean isMarked() {
        // Checks exactly 1, so a flag of 2 left by a receipt reply does not count as marked.
        return is_receipted_flag == 1;
    }

    /**
     * The user has sent a receipt (is_receipt 2): 1 as the server says, 2 once replied on this
     * phone (NoticeManager.markReceiptIsReplyed).
     */
    public boolean isReceipted() {
        // Any value other than 0 counts here, including unexpected ones such as 3 or -1.
        return is_receipted_flag != 0;
    }

    public String getReceipt_opt() {
        return receipt_opt;
    }

    public void setReceipt_opt(String receipt_opt) {
        this.receipt_opt = receipt_opt;
    }

    public String getReceipt_opt_info() {
        return receipt_opt_info;
    }

    public void setReceipt_opt_info(String receipt_opt_info) {
        this.receipt_opt_info = receipt_opt_info;
    }

    public String getReceipt_opt_json() {
        return receipt_opt_json;
    }

    public void setReceipt_opt_json(String receipt_opt_json) {
        this.receipt_opt_json = receipt_opt_json;
    }

    public int getReceipted_count() {
        return receipted_count;
    }

    public int getUnreceipt_count() {
        return unreceipt_count;
    }

    public List<MySendNoticeBean.UnreadState> getUnRead() {
        return unRead;
    }

    public MsgReadState getReadState() {
        return readState;
    }

    public void setReadState(MsgReadState readState) {
        this.readState = readState;
    }

    public String getRevoke_info() {
        return revoke_info;
    }

    public void setRevoke_info(String revoke_info) {
        this.revoke_info = revoke_info;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }

    public int getHideSenderInfo() {
        return hideSenderInfo;
    }

    public boolean isRead() {
        return is_read;
    }

    /**
     * Same flag as isRead, as sent by the server when syncing.
     */
    public boolean isUserHasRead() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean isCollected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public int getWhistleMsgSendFlag() {
        return whistleMsgSendFlag;
    }

    public void setWhistleMsgSendFlag(int whistleMsgSendFlag) {
        this.whistleMsgSendFlag = whistleMsgSendFlag;
    }

    public EntryEntity getExtraForEntry() {
        return extraForEntry;
    }

    public void setExtraForEntry(EntryEntity extraForEntry) {
        this.extraForEntry = extraForEntry;
    }

    /**
     * Extra data of an entry row in the received list: entryType 0 is an app message entry,
     * 1 the system message entry; relatedAppMessage is the latest message behind it.
     */
    public static class EntryEntity implements Serializable {
        public int entryType;
        /**
         * Number of unread messages behind this entry; 0 when not given.
         */
        public int unreadCount;
        /**
         * Holds a full NoticeBean, so serializing an entry also serializes that message and its
         * own extraForEntry, if any.
         */
        public NoticeBean relatedAppMessage;
    }
}
