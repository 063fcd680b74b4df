/*
 * Holds a QR code response: a type string plus a nested retData object whose only content is the
 * UserBean under my_info. Both classes only get and set their fields.
 */
package com.prirarix.whistle.common.entity;

public class QRCodeInfoBean {

    private String type;
    private RetDataBean retData;

    public RetDataBean getRetData() {
        return retData;
    }

    public String getType() {
        return type;
    }
    public void setRetData(RetDataBean retData) {
        this.retData = retData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class RetDataBean {

        private UserBean my_info;

        public UserBean getMy_info() {
            return my_info;
        }

        public void setMy_info(UserBean my_info) {
            this.my_info = my_info;
        }
    }

}
