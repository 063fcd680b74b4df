/*
 * Holds the receipt options offered: the option texts, a title and a flag.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

public class ReceiptOptBean implements Serializable {

    private List<String> receipt_opt_ary;
    private String receipt_opt_title;
    private int winfo_flag;

    public List<String> getReceipt_opt_ary() {
        return receipt_opt_ary;
    }

    /**
     * Gson maps by field name, so the JSON key stays receipt_opt_title even though these accessors
     * say receipt_title.
     */
    public String getReceipt_title() {
        return receipt_opt_title;
    }

    public int getWinfo_flag() {
        return winfo_flag;
    }

    public void setReceipt_opt_ary(List<String> receipt_opt_ary) {
        this.receipt_opt_ary = receipt_opt_ary;
    }

    public void setReceipt_title(String receipt_opt_title) {
        this.receipt_opt_title = receipt_opt_title;
    }

    public void setWinfo_flag(int winfo_flag) {
        this.winfo_flag = winfo_flag;
    }

    /**
     * Only 1 counts as opened.
     */
    public boolean wInfoOpened(){
        return winfo_flag == 1;
    }
}
