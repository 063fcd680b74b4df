/*
 * Builds the flat, typed item list that the app-center screen renders, using static shared state:
 * the user's own apps (mySelfApps), two category-to-apps maps and a map from category type to
 * name. groupByCategory fills categoryNames as a side effect. categoryNames must therefore exist
 * before groupByCategory runs and before buildMoreAppList looks names up. Row kinds are encoded in
 * each AppBean's item type: 1 for section headers, 3 for markers whose number is kept in the app
 * name, 5 for the end of the own-apps section and 6 for category titles. buildHomeAppList trims
 * mySelfApps in place and then appends the output of buildMoreAppList.
 */
package com.prirarix.whistle.module.appcenter.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CategoryAppBean;
import com.prirarix.whistle.common.entity.CategoryBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.database.LocalPrefs;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAppMangeHelper {

    public static WhistleApplication application = WhistleApplication.instance2;
    /**
     * Upper bound on the own apps kept by buildHomeAppList. With 14 saved apps only the first 11
     * remain, and mySelfApps itself is cut down to those 11.
     */
    public static int maxSelfAppCount = 11;
    public static List<AppBean> mySelfApps;
    public static Map<String, List<AppBean>> categoryApps;
    public static Map<String, List<AppBean>> defaultCategoryApps;
    public static Map<String, String> categoryNames;
    public static List<AppBean> recentAppList;

    /**
     * Keys are category types, kept in input order by the LinkedHashMap, and entries without a
     * category are skipped. Every app's collection flag is cleared. If two entries share a type,
     * the later list replaces the earlier one, but the key keeps its first position. Each entry's
     * app list must be non-null.
     */
    public static Map<String, List<AppBean>> groupByCategory(List<CategoryAppBean> list) {
        Map<String, List<AppBean>> appMap = new LinkedHashMap<>();
        for (CategoryAppBean fatherBean : list) {
            CategoryBean categoryBean = fatherBean.getApp_category();
            if (categoryBean != null) {
                String categoryType = categoryBean.getCategory_type();
                String categoryName = categoryBean.getCategory_name();
                categoryNames.put(categoryType, categoryName);
                List<AppBean> tempList = fatherBean.getApp_list();
                for (AppBean appBean : tempList) {
                    appBean.setIscollection(false);
                }
                appMap.put(categoryType, tempList);
            }
        }
        return appMap;
    }

    /**
     * The type number is stored as text in the app name, so buildMoreAppList can read it back with
     * Integer.valueOf.
     */
    public static AppBean createMarkerBean(int type) {
        AppBean markerBean = new AppBean();
        markerBean.setItemType(3);
        markerBean.setApp_name(String.valueOf(type));
        markerBean.setDescribe("");
        return markerBean;
    }

    /**
     * Result order: the own-apps header, up to maxSelfAppCount own apps marked as collected, an
     * item-type 5 row, then the "more apps" block. mySelfApps must be non-null. Copying it into
     * tempList first lets mySelfApps be cleared and refilled with the trimmed list.
     */
    public static List<AppBean> buildHomeAppList() {
        List<AppBean> appList = new ArrayList<>();
        List<AppBean> defaultApps = new ArrayList<>();
        List<AppBean> tempList = new ArrayList<>();
        String description = application.getResources().getString(R.string.app_manage_my_app_des);
        String title = application.getResources().getString(R.string.app_self);
        String moreDesc = application.getResources().getString(R.string.app_manage_more_app_des);
        defaultApps.add(createHeaderBean(title, description));
        tempList.addAll(mySelfApps);
        List<AppBean> tempAppList;
        if (!CommonUtils.isListNullOrEmpty(tempList)) {
            if (tempList.size() > maxSelfAppCount) {
                tempAppList = new ArrayList<>(tempList.subList(0, maxSelfAppCount));
            } else {
                tempAppList = new ArrayList<>(tempList);
            }
        } else {
            tempAppList = new ArrayList<>();
        }
        for (AppBean appBean : tempAppList) {
            appBean.setIscollection(true);
        }
        defaultApps.addAll(tempAppList);
        // Clearing and then adding replaces the contents of the shared list rather than the
        // reference, so every holder of mySelfApps sees the trimmed list.
        mySelfApps.clear();
        mySelfApps.addAll(tempAppList);
        AppBean last = new AppBean();
        last.setApp_name("");
        last.setItemType(5);
        last.setDescribe("first");
        defaultApps.add(last);
        appList.addAll(defaultApps);
        appList.addAll(buildMoreAppList(moreDesc));
        return appList;
    }

    public static List<AppBean> buildMoreAppList(String description) {
        List<AppBean> appList = new ArrayList<>();
        // A non-empty description selects categoryApps. A null or empty one selects
        // defaultCategoryApps.
        Map<String, List<AppBean>> temp = TextUtils.isEmpty(description) ? defaultCategoryApps : categoryApps;
        boolean show = false;
        Set<Map.Entry<String, List<AppBean>>> entrys = new LinkedHashMap<>(temp).entrySet();

        for (Map.Entry<String, List<AppBean>> entry : entrys) {
            if (!CommonUtils.isListNullOrEmpty(entry.getValue())) {
                show = true;
                break;
            }
        }

        // When every category list is null or empty, no marker or header is emitted and an empty
        // list is returned.
        if (!show) {
            return appList;
        }

        appList.add(createMarkerBean(2));
        appList.add(createHeaderBean(application.getResources().getString(R.string.more_app), description));

        // Each non-empty category adds a title row, its apps and a marker 1. Example: A with two
        // apps, B empty and C with one app gives marker 2, header, title A, a1, a2, marker 1,
        // title C, c1, marker 1. The last marker 1 is then dropped, leaving eight rows.
        for (Map.Entry<String, List<AppBean>> entry : entrys) {
            List<AppBean> appBeans = entry.getValue();
            if (!CommonUtils.isListNullOrEmpty(appBeans)) {
                // A type missing from categoryNames produces a title row with a null name.
                String name = categoryNames.get(entry.getKey());
                AppBean title = new AppBean();
                title.setItemType(6);
                title.setApp_name(name);
                title.setDescribe("");
                appList.add(title);
                appList.addAll(appBeans);
                appList.add(createMarkerBean(1));
            }
        }
        // 去掉末尾多余的分类结束标记
        int last = appList.size() - 1;
        // The list already holds the marker and the header here, so it is never empty and last is
        // at least 1.
        AppBean appBean = appList.get(last);
        if (appBean.getItemType() == 3 && 1 == Integer.valueOf(appBean.getApp_name())) {
            appList.remove(last);
        }
        return appList;
    }

    public static AppBean createHeaderBean(String appName, String des) {
        AppBean appBean = new AppBean();
        appBean.setItemType(1);
        appBean.setApp_name(appName);
        appBean.setDescribe(des);
        return appBean;
    }

    public static List<AppBean> getRecentUseServiceList() {
        // Empty stored text parses to null in Gson, and the fallback below turns that into an
        // empty list.
        String content = LocalPrefs.getString2("key_recent_use_service_list", "");
        Type type = new TypeToken<List<AppBean>>() {
        }.getType();
        List<AppBean> appBeans = WhistleUtils.gson.fromJson(content, type);
        return appBeans != null ? appBeans : new ArrayList<AppBean>();
    }

    /**
     * 从分类中移除列表里的app
     */
    public static void removeAppsFromCategories(Map<String, List<AppBean>> categoryMap, List<AppBean> list) {
        // Lists inside categoryMap are changed in place. Only the first bean whose app id matches
        // is removed from the app's own category, and apps whose category has no list are skipped.
        // Every bean compared must have a non-null app id.
        for (AppBean appBean : list) {
            String category = appBean.getCategory();
            List<AppBean> appBeans = categoryMap.get(category);
            if (appBeans != null) {
                AppBean target = null;
                for (AppBean bean : appBeans) {
                    if (bean.getApp_id().equals(appBean.getApp_id())) {
                        target = bean;
                        break;
                    }
                }
                appBeans.remove(target);
                categoryMap.put(category, appBeans);
            }
        }
    }

    /**
     * 我的服务排序项
     */
    public static class SortBean implements Serializable {
        /**
         * App id that the sort value belongs to. Both fields are set only through the setters
         * below.
         */
        private String app_id;
        private String sort;

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

}
