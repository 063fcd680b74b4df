/*
 * Holds per-option receipt counts together with a stored total and flags for sending and deletion.
 */
package com.prirarix.whistle.common.entity;

import app.notice.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class ReceiptOptInfoList implements Serializable {

    /**
     * Starts at 1, so a new bean reads 1 until a value is set or parsed.
     */
    private int isSendFlag = 1;
    private int delete_flag;
    private int all_count;

    private List<ReceiptOptInfoBean> optList;

    /**
     * Returns 0 when CommonUtils.isListNullOrEmpty(optList) is true. Otherwise it adds each
     * option's count, so counts 3 and 5 give 8. The sum is computed on each call and is
     * independent of all_count, which is only stored.
     */
    public int getAllReceiptCount(){
        if(CommonUtils.isListNullOrEmpty(optList)){
            return 0;
        }
        int count = 0;
        for(ReceiptOptInfoBean bean : optList){
            count += bean.getCount();
        }
        return count;
    }

    public int getAll_count() {
        return all_count;
    }

    public int getDelete_flag() {
        return delete_flag;
    }

    public int getIsSendFlag() {
        return isSendFlag;
    }

    public List<ReceiptOptInfoBean> getOptList() {
        return optList;
    }

    /**
     * Only 1 counts as deleted.
     */
    public boolean isDeleted() {
        return delete_flag == 1;
    }
    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    public void setIsSendFlag(int isSendFlag) {
        this.isSendFlag = isSendFlag;
    }

    public void setOptList(List<ReceiptOptInfoBean> optList) {
        this.optList = optList;
    }

    public static class ReceiptOptInfoBean implements Serializable {

        private String opt;
        private int count;

        public int getCount() {
            return count;
        }

        public String getOpt() {
            return opt;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }
    }

}
