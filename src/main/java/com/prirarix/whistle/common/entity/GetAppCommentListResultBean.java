/*
 * Holds one page of comments: list_data has this page's AppCommentBean entries while total counts
 * all of them, so list_data.size() is usually smaller than total.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an app's comments with the rating statistics; iscomment 1 means the user has
 * already commented.
 */
public class GetAppCommentListResultBean implements Serializable {
    private int total;
    /**
     * Test iscomment == 1; 0 is also what an absent field leaves.
     */
    private int iscomment;
    private List<AppCommentBean> list_data;
    private StatisticsInfo statistics;

    public int getTotal() {
        return total;
    }

    public int getIscomment() {
        return iscomment;
    }

    public List<AppCommentBean> getList_data() {
        return list_data;
    }

    public StatisticsInfo getStatistics() {
        return statistics;
    }
}
