/*
 * Wraps a favorites result made of collected and recommended app groups, a new-app count and an
 * app permission flag. When no group was set, each group getter creates an empty
 * GetAllSchoolAppResultBean on first access and keeps it, so the getters never return null.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * <p>
 * 收藏列表返回实体
 * </p>
 */
public class GetAllFavoriteResultBean implements Serializable{
    private GetAllSchoolAppResultBean collection;
    private GetAllSchoolAppResultBean recommend;
    /**
     * 当前应用是否有新增应用，>0,说明有新应用
     */
    private int new_app_count;
    /**
     * 有无应用权限，0表示无权限
     */
    private int app_auth_flag = -1;

    public GetAllSchoolAppResultBean getCollection() {
        if (collection == null) {
            collection = new GetAllSchoolAppResultBean();
        }
        return collection;
    }

    /**
     * 新增应用数量
     */
    public int getNew_app_count() {
        return new_app_count;
    }

    public GetAllSchoolAppResultBean getRecommend() {
        if (recommend == null) {
            recommend = new GetAllSchoolAppResultBean();
        }
        return recommend;
    }

    public boolean hasNewApp() {
        return new_app_count > 0;
    }

    public void setCollection(GetAllSchoolAppResultBean collection) {
        this.collection = collection;
    }

    public void setRecommend(GetAllSchoolAppResultBean recommend) {
        this.recommend = recommend;
    }

    public boolean withOutApp() {
        return app_auth_flag == 0;
    }
}
