/*
 * Holds one receipt record: the chosen option text, its extra info, the receipt date kept as an
 * unparsed string, and an int flag for whether a receipt was given. It implements Serializable, so
 * every field has to stay serializable; all four are String or int.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class ReceiptBean implements Serializable {

    private String receipt_opt;
    private int is_receipted_flag; // 0 未回执 1 回执过
    private String receipt_date;
    private String receipt_opt_info;

    public int getIs_receipted_flag() {
        return is_receipted_flag;
    }

    public String getReceipt_date() {
        return receipt_date;
    }

    public String getReceipt_opt() {
        return receipt_opt;
    }

    public String getReceipt_opt_info() {
        return receipt_opt_info;
    }

    public void setIs_receipted_flag(int is_receipted_flag) {
        this.is_receipted_flag = is_receipted_flag;
    }

    public void setReceipt_date(String receipt_date) {
        this.receipt_date = receipt_date;
    }

    public void setReceipt_opt(String receipt_opt) {
        this.receipt_opt = receipt_opt;
    }

    public void setReceipt_opt_info(String receipt_opt_info) {
        this.receipt_opt_info = receipt_opt_info;
    }
}
