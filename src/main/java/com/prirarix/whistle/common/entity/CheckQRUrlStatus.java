package com.prirarix.whistle.common.entity;

/**
 * Reply of the QR url check; result 1 means the url may be opened.
 */
public class CheckQRUrlStatus {
    /**
     * Only exactly 1 allows opening; an absent field leaves the int at 0, which does not.
     */
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
