/*
 * Holds an app listing result: a count of new apps, the category lists and a nested favorites
 * result. The category list starts empty, so its getter returns a list unless a setter passes
 * null.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetAllAppResultBean implements Serializable {

    /**
     * 新增应用数量
     */
    private int new_app_count;
    /**
     * 应用分类列表
     */
    private List<CategoryAppBean> category_list = new ArrayList<CategoryAppBean>();
    /**
     * Starts null until set.
     */
    private GetAllFavoriteResultBean collection_list;

    /**
     * 该方法判断是否有新的应用.
     * @return true，表示有新应用
     */
    private boolean hasNewApp() {
        // Only a positive count means new apps: 3 gives true, while 0 or a negative value gives
        // false.
        return new_app_count > 0;
    }

    public List<CategoryAppBean> getCategory_list() {
        return category_list;
    }

    public GetAllFavoriteResultBean getCollection_list() {
        return collection_list;
    }
    
    public int getNew_app_count() {
        return new_app_count;
    }

    public void setCategory_list(List<CategoryAppBean> category_list) {
        this.category_list = category_list;
    }

    public void setCollection_list(GetAllFavoriteResultBean collection_list) {
        this.collection_list = collection_list;
    }

    public void setNew_app_count(int new_app_count) {
        this.new_app_count = new_app_count;
    }
}
