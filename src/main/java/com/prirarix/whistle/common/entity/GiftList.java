/*
 * Holds the gift catalogue reply. count counts every gift while gift_list holds what this reply
 * returned, so a pager compares the loaded size with count to decide whether to request more.
 * GiftBean has setters for most fields, so a gift can be built or edited locally as well as
 * parsed; readed has only a getter and is set only by parsing.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The gift catalogue; count is the total number of gifts, for paging.
 */
public class GiftList implements Serializable {
    private int count;
    /**
     * Null when the reply omits it; the gifts keep the order the server sent.
     */
    private List<GiftBean> gift_list;

    public int getCount() {
        return count;
    }

    public List<GiftBean> getGift_list() {
        return gift_list;
    }

    /**
     * A gift of the catalogue; price is in points, kept as text. create_time is in seconds.
     */
    public static class GiftBean implements Serializable {
        /**
         * Text id, so compare gifts by equals on this value rather than by object identity.
         */
        private String gift_id;
        private String name;
        private String image;
        /**
         * A String, so parse it before any arithmetic; Integer.parseInt throws
         * NumberFormatException on empty or non-numeric text, and a null price must be checked
         * first.
         */
        private String price;
        private String words;
        /**
         * rank, sale_count and status are plain ints that default to 0 when absent; the class
         * gives them no meaning and does no range check.
         */
        private int rank;
        private int sale_count;
        private int status;
        private String remark;
        private long create_time;
        /**
         * Kept as a raw long next to create_time; convert it the same way before comparing the
         * two.
         */
        private long modify_time;
        /**
         * No setter exists, so a gift built locally always reads false here.
         */
        private boolean readed;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getSale_count() {
            return sale_count;
        }

        public void setSale_count(int sale_count) {
            this.sale_count = sale_count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getModify_time() {
            return modify_time;
        }

        public void setModify_time(long modify_time) {
            this.modify_time = modify_time;
        }

        public boolean isReaded() {
            return readed;
        }
    }
}
