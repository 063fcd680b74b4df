/*
 * Groups business apps under one category name and icon, with an expand flag and an app list that
 * the constructor creates empty.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessBean implements Serializable {
    private String name_en;


    private String name;
    private String icon;
    private List<BusinessAppBean> list;
    private boolean isExpand;

    public BusinessBean(){
        this.list = new ArrayList<>();
    }

    /**
     * Returns name whatever the language; the English name is only available through getName_en.
     */
    public String getName() {
        return name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_en() {
        return name_en;
    }

    public String getIcon() {
        return icon;
    }


    public List<BusinessAppBean> getList() {
        return list;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

}
