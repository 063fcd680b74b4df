/*
 * Holds a card's tab list; hasTabs is the null-safe check to make before indexing data with the
 * card's current tab.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Tabs of a card; the card's current tab indexes into data.
 */
public class CardTabsBean implements Serializable {
    private List<TabBean> data;

    public List<TabBean> getData() {
        return data;
    }

    public void setData(List<TabBean> data) {
        this.data = data;
    }

    /**
     * True when at least one tab is listed.
     */
    public boolean hasTabs() {
        // Null and an empty list both give false, so the tab bar can be hidden in either case;
        // data.get(currentTab) is only reachable after this is true.
        return data != null && data.size() > 0;
    }

    public static class TabBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
