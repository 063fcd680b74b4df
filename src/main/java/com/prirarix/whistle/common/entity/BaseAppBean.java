/*
 * Tags an app list entry with an item type so that titles, dividers, placeholders and main or
 * ordinary apps can share one list.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class BaseAppBean implements Serializable {

    /**
     * 普通应用条目
     */
    public static final int ITEM_TYPE_DEFAULT = 0;

    /**
     * 标题
     */
    public static final int ITEM_TYPE_TITLE = 1;

    /**
     * 主应用
     */
    public static final int ITEM_TYPE_MAIN_APP = 2;

    /**
     * 分割线
     */
    public static final int ITEM_TYPE_DIVIDER = 3;
    /**
     * 管理应用标题
     */
    public static final int ITEM_TYPE_MANAGE_TITLE = 4;
    /**
     * 占位符--主应用
     */
    public static final int ITEM_TYPE_APP_PLACEHOLDER = 5;

    /**
     * 业务应用标题
     */
    public static final int ITEM_TYPE_CATEGORY_TITLE = 6;

    /**
     * Stays ITEM_TYPE_DEFAULT until setItemType is called; nothing checks that a new value is one
     * of the listed constants.
     */
    private int itemType = ITEM_TYPE_DEFAULT;

    public BaseAppBean() {
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
