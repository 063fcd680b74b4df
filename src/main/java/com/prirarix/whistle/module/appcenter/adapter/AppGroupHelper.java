/*
 * Turns a flat app list into the rows of a grouped list. It first collects the apps under each
 * category name, then emits each group as a title row, the group's apps and a closing divider.
 */
package com.prirarix.whistle.module.appcenter.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups apps by category for AppListAdapter: each category gives a title row (type 6) with the
 * category name, its apps, and a divider (type 3, app_name "1").
 */
public class AppGroupHelper {

    /**
     * Categories keep the order in which their first app appears. An app without a category name
     * is listed under "other".
     */
    public static List<AppBean> buildItems(List<AppBean> apps, Context context) {
        // The insertion order of the LinkedHashMap keeps the groups in the order they are first
        // seen.
        Map<String, List<AppBean>> groups = new LinkedHashMap<>();
        for (AppBean appBean : apps) {
            String name = appBean.getCategoryName();
            if (TextUtils.isEmpty(name)) {
                // Apps with an empty category name and apps whose category already has this name
                // end up in one group.
                name = context.getString(R.string.app_category_other);
            }
            List<AppBean> group = groups.get(name);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(name, group);
            }
            group.add(appBean);
        }
        List<AppBean> items = new ArrayList<>();
        for (Map.Entry<String, List<AppBean>> entry : groups.entrySet()) {
            AppBean title = new AppBean();
            title.setItemType(6);
            title.setApp_name(entry.getKey());
            title.setDescribe("");
            items.add(title);
            items.addAll(entry.getValue());
            // Example: A in X, B without a category and C in X give title X, A, C, divider, title
            // other, B, divider. An empty input gives an empty list.
            items.add(MyAppMangeHelper.createMarkerBean(1));
        }
        return items;
    }
}
