/*
 * Holds a school app list reply, read only through getters. count and new_count are totals,
 * category_list groups apps by CategoryAppBean, and mainLimitCount with mainLimitMsg bound the
 * home area.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A list of school apps: list_data holds the apps, main_data the ones shown on the home area
 * (at most mainLimitCount of them).
 */
public class GetAllSchoolAppResultBean implements Serializable {
    private int count;
    private int new_count;
    private List<AppBean> list_data;
    private List<AppBean> main_data;
    private List<CategoryAppBean> category_list;
    /**
     * Nothing here trims main_data to this value; code that adds apps to main_data must compare
     * its size with this limit itself.
     */
    private int mainLimitCount;
    private String mainLimitMsg;

    public int getCount() {
        return count;
    }

    public int getNew_count() {
        return new_count;
    }

    public List<AppBean> getList_data() {
        return list_data;
    }

    public List<AppBean> getMain_data() {
        return main_data;
    }

    public List<CategoryAppBean> getCategory_list() {
        return category_list;
    }

    public int getMainLimitCount() {
        return mainLimitCount;
    }

    public String getMainLimitMsg() {
        return mainLimitMsg;
    }
}
