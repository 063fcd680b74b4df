/*
 * Describes one sent notice as parsed from JSON: its ids, type, timing, content, receipt counts,
 * status flags and per-recipient unread counts. Fields map to JSON keys by their own names, except
 * whistleMsgSendFlag, which Gson reads from whistlemsg_send_flag. The receipt options and revoke
 * info stay raw JSON strings that callers must parse themselves.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MySendNoticeBean implements Serializable {

    private String msg_id;
    private int msg_type;
    /**
     * send_time and create_time are separate fields here, each with its own getter and setter.
     */
    private long send_time;
    private long create_time;
    private String title;
    private String msg_content;
    private String app_id;
    /**
     * The receipted and unreceipted counts are stored separately; nothing here derives one from
     * the other.
     */
    private int receipted_count;
    private int unreceipt_count;
    /**
     * These status values are kept as raw ints and are not interpreted in this class.
     */
    private int is_receipt;
    private int isCancel;
    private int is_authoritative;
    private String send_uid;
    /**
     * Starts null until it is set or deserialized.
     */
    private List<UnreadState> unRead;
    private int isSendFlag;
    /**
     * getReceipt_opt_json returns this as the raw, unparsed string.
     */
    private String receipt_opt_json; //回执选项，json字符串

    @SerializedName("whistlemsg_send_flag")
    private int whistleMsgSendFlag; //口信渠道发送状态

    /**
     * Has a getter but no setter, so it is filled only by deserialization or reflection.
     */
    private String revoke_info; //撤回信息，json字符串

    public String getApp_id() {
        return app_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public int getIs_authoritative() {
        return is_authoritative;
    }

    public int getIs_receipt() {
        return is_receipt;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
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

    public String getRevoke_info() {
        return revoke_info;
    }

    public void setReceipted_count(int receipted_count) {
        this.receipted_count = receipted_count;
    }

    public long getSend_time() {
        return send_time;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public String getTitle() {
        return title;
    }

    public List<UnreadState> getUnRead() {
        return unRead;
    }

    public int getUnreceipt_count() {
        return unreceipt_count;
    }

    public int getWhistleMsgSendFlag() {
        return whistleMsgSendFlag;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    public void setIs_authoritative(int is_authoritative) {
        this.is_authoritative = is_authoritative;
    }

    public void setIs_receipt(int is_receipt) {
        this.is_receipt = is_receipt;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(int msg_type) {

        this.msg_type = msg_type;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnRead(List<UnreadState> unRead) {
        this.unRead = unRead;
    }

    public void setUnreceipt_count(int unreceipt_count) {
        this.unreceipt_count = unreceipt_count;
    }

    public void setWhistleMsgSendFlag(int whistleMsgSendFlag) {
        this.whistleMsgSendFlag = whistleMsgSendFlag;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing MySendNoticeBean
     * instance. count is both public and exposed through accessors.
     */
    public class UnreadState implements Serializable {

        public int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }
}
