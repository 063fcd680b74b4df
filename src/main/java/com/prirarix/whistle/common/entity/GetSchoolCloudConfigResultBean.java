/*
 * Wraps a school's list of CloudConfig items; the setter stores the given list itself, and the
 * list starts null.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * <p>
 * 学校云配置属性列表
 * </p>
 *
 */
public class GetSchoolCloudConfigResultBean {

    /**
     * 配置项列表.
     */
    private List<CloudConfig> items;

    public List<CloudConfig> getItems() {
        return items;
    }

    public void setItems(List<CloudConfig> params) {
        this.items = params;
    }
}
