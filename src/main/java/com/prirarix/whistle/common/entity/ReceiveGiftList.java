/*
 * Holds a list of received gifts. Each entry extends the gift catalog bean with a receive id, a
 * price, the words sent with it and a UserBean in su_info.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

public class ReceiveGiftList implements Serializable{

    private List<ReceiveGiftBean> recv_list;

    public List<ReceiveGiftBean> getRecv_list() {
        return recv_list;
    }

    public void setRecv_list(List<ReceiveGiftBean> recv_list) {
        this.recv_list = recv_list;
    }

    public static class ReceiveGiftBean extends GiftList.GiftBean {

        private String recv_gift_id;
        private int prevail_price;
        private String send_words;
        private UserBean su_info;

        public int getPrevail_price() {
            return prevail_price;
        }

        public String getRecv_gift_id() {
            return recv_gift_id;
        }

        /**
         * Decodes the stored text on every read, for example "hi%20there" or "hi+there" becomes
         * "hi there". If decoding throws, for a malformed % escape or a null field, the stored
         * text is returned unchanged.
         */
        public String getSend_words() {
            try {
                return URLDecoder.decode(send_words, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return send_words;
            }
        }

        public UserBean getSu_info() {
            return su_info;
        }


        /**
         * Copies eleven catalog fields from another GiftBean through the setters. The receive id,
         * price, words and su_info of this bean are left untouched.
         */
        public void setGiftInfo(GiftList.GiftBean gift){
            setGift_id(gift.getGift_id());
            setName(gift.getName());
            setImage(gift.getImage());
            setPrice(gift.getPrice());
            setWords(gift.getWords());
            setRank(gift.getRank());
            setSale_count(gift.getSale_count());
            setStatus(gift.getStatus());
            setRemark(gift.getRemark());
            setCreate_time(gift.getCreate_time());
            setModify_time(gift.getModify_time());
        }

        public void setPrevail_price(int prevail_price) {
            this.prevail_price = prevail_price;
        }

        public void setRecv_gift_id(String recv_gift_id) {
            this.recv_gift_id = recv_gift_id;
        }

        public void setSend_words(String send_words) {
            this.send_words = send_words;
        }

        public void setSu_info(UserBean su_info) {
            this.su_info = su_info;
        }

    }


}
