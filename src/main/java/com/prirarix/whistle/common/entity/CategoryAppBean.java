/*
 * Pairs one category with its app list; GetAllSchoolAppResultBean.getCategory_list returns a list
 * of these.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One app category with its apps.
 */
public class CategoryAppBean implements Serializable {
    private CategoryBean app_category;
    private List<AppBean> app_list;

    public CategoryBean getApp_category() {
        return app_category;
    }

    public List<AppBean> getApp_list() {
        return app_list;
    }
}
