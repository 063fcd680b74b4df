/*
 * Holds the read and receipt state of one notice. Four counts pair with four user lists (read,
 * unread, receipted, unreceipted); the counts have setters while the lists do not, so local code
 * can change a count without touching its list, and counts and list sizes can then differ. A
 * separate list with num and count sits beside them with no tie to the four. sms_status, sms_time
 * and all_success give the sms reminder state, and delete_flag is read through isDeleted.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Read and receipt state of a sent notice: counts, the matching user lists and the sms
 * reminder state. update_time is the local time the counts were fetched.
 */
public class MsgReadState implements Serializable {
    /**
     * Has a setter but no getter, so it can be attached locally but not read back through this
     * class.
     */
    private String msg_id;
    private int readed_count;
    private int unread_count;
    private int receipted_count;
    private int unreceipt_count;
    private List<UserBean> readed_usrlist;
    private List<UserBean> unread_usrlist;
    private List<UserBean> receipted_usrlist;
    private List<UserBean> unreceipt_usrlist;
    /**
     * Separate from the four typed lists; no getter links list, num or count to them.
     */
    private List<UserBean> list;
    private int num;
    private int count;
    /**
     * isSendFlag, send_status, sms_status and all_success are raw ints that default to 0 when
     * absent; the class checks no range.
     */
    private int isSendFlag;
    private int send_status;
    private int sms_status;
    private long sms_time;
    private int all_success;
    private int delete_flag;
    /**
     * Only written through setUpdate_time; nothing in the class refreshes it, so code that changes
     * the counts must set it too.
     */
    private long update_time;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getReaded_count() {
        return readed_count;
    }

    public void setReaded_count(int readed_count) {
        this.readed_count = readed_count;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getReceipted_count() {
        return receipted_count;
    }

    public void setReceipted_count(int receipted_count) {
        this.receipted_count = receipted_count;
    }

    public int getUnreceipt_count() {
        return unreceipt_count;
    }

    public void setUnreceipt_count(int unreceipt_count) {
        this.unreceipt_count = unreceipt_count;
    }

    public List<UserBean> getReaded_usrlist() {
        return readed_usrlist;
    }

    public List<UserBean> getUnread_usrlist() {
        return unread_usrlist;
    }

    public List<UserBean> getReceipted_usrlist() {
        return receipted_usrlist;
    }

    public List<UserBean> getUnreceipt_usrlist() {
        return unreceipt_usrlist;
    }

    public List<UserBean> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public int getSms_status() {
        return sms_status;
    }

    public void setSms_status(int sms_status) {
        this.sms_status = sms_status;
    }

    /**
     * Server time in seconds.
     */
    public long getSms_time() {
        return sms_time;
    }

    public void setSms_time(long sms_time) {
        this.sms_time = sms_time;
    }

    public int getAll_success() {
        return all_success;
    }

    public void setDelete_flag(int delete_flag) {
        // No getter exists for delete_flag; read it through isDeleted, which accepts only exactly
        // 1.
        this.delete_flag = delete_flag;
    }

    /**
     * delete_flag 1 means the notice was deleted on the server.
     */
    public boolean isDeleted() {
        // Any other value, including the 0 an absent field leaves, reads as not deleted.
        return delete_flag == 1;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
