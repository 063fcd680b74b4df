/*
 * Holds the user's card list reply. total is stored apart from list_data, so it can differ from
 * the list's size. The setters let code build or change the result locally.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Cards the user has added, plus the business block shown with them.
 */
public class CardListResultBean implements Serializable {
    private int total;
    /**
     * Each added card is an AppBean; null when the reply carries no list.
     */
    private List<AppBean> list_data;
    private BusinessBean business;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AppBean> getList_data() {
        return list_data;
    }

    public void setList_data(List<AppBean> list_data) {
        this.list_data = list_data;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    public void setBusiness(BusinessBean business) {
        this.business = business;
    }
}
