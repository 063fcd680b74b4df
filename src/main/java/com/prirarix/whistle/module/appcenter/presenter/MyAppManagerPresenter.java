/*
 * Keeps the home-screen and more-apps lists behind the app manager view. loadData fetches the
 * favorite collection, removes home apps from the list apps by id and calls refreshLists, which
 * rebuilds displayApps and moreApps from mainApps and listApps and hands them to the view through
 * showApps. moveAppToList rebuilds the source lists from what is currently shown, moves one app
 * across, and refreshes again. After the first successful load, the shown lists are copied into
 * the original caches. hasChanges compares against those caches and selectedApps, and toSortJson
 * serializes selectedApps.
 */
package com.prirarix.whistle.module.appcenter.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import app.page.BasePresenter;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import app.api.ApiClient;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpResult;
import app.notice.util.CommonUtils;
import com.prirarix.whistle.module.appcenter.adapter.AppItemUtils;
import com.prirarix.whistle.module.appcenter.adapter.AppSortComparator;
import com.prirarix.whistle.module.appcenter.view.MyAppManagerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：我的应用Presenter
 * 
 */
public final class MyAppManagerPresenter<T extends MyAppManagerView> extends BasePresenter<T> {

    /** 首页最多显示的应用个数 */
    private static final int MAX_SIZE = 11;

    /**
     * 选中的应用
     */
    public List<AppBean> selectedApps = new ArrayList<>();

    /** 所有首页常用应用 **/
    List<AppBean> mainApps = new ArrayList<>();

    /** 所有列表常用应用 **/
    List<AppBean> listApps = new ArrayList<>();

    /** 首页需要展示的应用(应用个数小于MAX_SIZE时用占位项补齐，末尾为更多按钮) **/
    public List<AppBean> displayApps = new ArrayList<>();

    /** 显示在更多应用界面的应用列表 **/
    public List<AppBean> moreApps = new ArrayList<>();

    /** 首页应用缓存 **/
    List<AppBean> originalDisplayApps = new ArrayList<>();

    /** 列表应用缓存 **/
    List<AppBean> originalMoreApps = new ArrayList<>();

    /** 首页应用不足时使用的占位项 **/
    private AppBean placeholderBean;

    public MyAppManagerPresenter() {
    }

    /**
     * <ul>
     * <li>加载学校应用列表显示
     * 
     * @param loadingView
     * @param context
     */
    public void loadData(final WhistleLoadingView loadingView, final Context context) {
        loadingView.setState(1);
        // The callback is given the same loading view that was just set to state 1; the response
        // is handled only in onSuccess below.
        ApiClient.getInstance().getFavoriteList(0, 999999, new HttpCallback<DataObject<GetAllFavoriteResultBean>>(loadingView, false) {

            @Override
            public final void onSuccess(HttpResult<DataObject<GetAllFavoriteResultBean>> response) {
                super.onSuccess(response);
                GetAllFavoriteResultBean data = response.result.getData();
                // A missing payload or collection returns early, leaving every list and cache
                // untouched, so the view keeps what it last showed.
                if (data == null || data.getCollection() == null) {
                    return;
                }
                GetAllSchoolAppResultBean collection = data.getCollection();
                List<AppBean> main_data = collection.getMain_data();
                List<AppBean> list_data = collection.getList_data();

                // 把mainApps排除在listApps之外
                removeAppsById(list_data, main_data);

                // The fields are refilled in place because refreshLists reads mainApps and
                // listApps to rebuild the shown lists.
                mainApps.clear();
                mainApps.addAll(main_data);
                listApps.clear();
                listApps.addAll(list_data);
                // refreshLists must run before the caches are filled, because the caches copy
                // displayApps and moreApps as refreshLists leaves them.
                refreshLists(context);

                // 初始化应用缓存值
                originalMoreApps.addAll(moreApps);
                originalDisplayApps.addAll(displayApps);
            }
        });

    }

    /**
     * <ul>
     * <li>摘要：从listIds中去掉beRemovedlistIds中指定的数据</li>
     * 
     * @param listIds
     * @param beRemovedlistIds
     */
    static void removeAppsById(List<AppBean> listIds, List<AppBean> beRemovedlistIds) {

        // Matches by app id, not object identity, and removes only the first match per removed
        // app; for example, list [A, B, A] minus [A] leaves [B, A].
        for (AppBean beRemoved : beRemovedlistIds) {

            int indexToRemove = -1;
            for (int i = 0; i < listIds.size(); i++) {
                AppBean appBean = listIds.get(i);
                if (appBean.getApp_id().equals(beRemoved.getApp_id())) {
                    indexToRemove = i;
                    break;
                }
            }
            // An index of -1 means no match, so removed apps that are absent from listIds are
            // ignored.
            if (indexToRemove != -1) {
                listIds.remove(indexToRemove);
            }
        }
    }

    /**
     * <ul>
     * <li>摘要：刷新view的应用列表</li>
     */
    void refreshLists(Context context) {
        // Both shown lists are cleared and rebuilt on every call; mainApps and listApps are their
        // only source.
        displayApps.clear();
        moreApps.clear();

        List<AppBean> tmpList;

        final boolean isMainDataEmpty = CommonUtils.isListNullOrEmpty(mainApps);

        if (!isMainDataEmpty) {
            // 首页最多显示MAX_SIZE个应用
            if (mainApps.size() > MAX_SIZE) {
                // Only the first MAX_SIZE home apps are kept, in order; for example, 14 home apps
                // yield the first 11.
                tmpList = new ArrayList<>(mainApps.subList(0, MAX_SIZE));
            } else {
                tmpList = new ArrayList<>(mainApps);
            }
        } else {
            tmpList = new ArrayList<>();
        }

        if (!CommonUtils.isListNullOrEmpty(tmpList)) {
            // 重新收集显示的应用列表
            displayApps.addAll(tmpList);
        }

        // 不足11个，添加占位项
        if (tmpList.size() < MAX_SIZE) {
            // Only one placeholder is added, however many slots are short: 7 apps give 7 +
            // placeholder + more button = 9 entries, and exactly 11 apps skip the placeholder and
            // give 12.
            AppBean go2AppList = getPlaceholderBean();
            displayApps.add(go2AppList);
        }

        // The item of type 8 is always appended last, so displayApps is never empty after a
        // refresh.
        AppBean moreAPP = AppItemUtils.createItem(8);
        displayApps.add(moreAPP);

        // With no list apps, moreApps holds a single item of type 4 built from string resources
        // instead of the items AppItemUtils builds.
        if (CommonUtils.isListNullOrEmpty(listApps)) {

            AppBean empty = new AppBean();
            empty.setItemType(4);
            empty.setApp_name(context.getResources().getString(R.string.app_self));
            empty.setDescribe(context.getResources().getString(R.string.long_press_the_icon_to_delete));
            moreApps.add(empty);

            ((MyAppManagerView) view).showApps(displayApps, moreApps);
        } else {
            moreApps.addAll(AppItemUtils.buildMoreItems(listApps, context));
            ((MyAppManagerView) view).showApps(displayApps, moreApps);
        }
    }

    @NonNull
    public AppBean getPlaceholderBean() {
        // Created lazily once and then reused, so every refresh adds the same placeholder object.
        if (placeholderBean == null) {
            placeholderBean = new AppBean();
            placeholderBean.setApp_name("");
            placeholderBean.setItemType(5);
        }
        return placeholderBean;
    }

    /**
     * <ul>
     * <li>摘要：移动到列表</li>
     *
     * @param app
     */
    public void moveAppToList(AppBean app, Context context) {
        // The source lists are rebuilt from the shown lists as filtered by
        // AppItemUtils.filterApps, so the current shown order becomes the new source.
        mainApps.clear();
        mainApps.addAll(AppItemUtils.filterApps(displayApps));

        listApps.clear();
        listApps.addAll(AppItemUtils.filterApps(moreApps));

        // remove and contains rely on AppBean equality; the id-based removeAppsById below then
        // drops any list entry that shares an id with a remaining home app.
        mainApps.remove(app);
        if (!listApps.contains(app)) {
            listApps.add(app);
        }


        removeAppsById(listApps, mainApps);
        // listApps is re-sorted by AppSortComparator on every move, while mainApps keeps its shown
        // order.
        Collections.sort(listApps, new AppSortComparator());

        // 刷新界面
        refreshLists(context);
    }

    /**
     * Reports a change when either shown list changed size, any app is selected, or the filtered
     * home apps differ by id at some position; for example, swapping two home apps keeps the sizes
     * equal but fails the id check.
     */
    public boolean hasChanges() {
        if (displayApps.size() != originalDisplayApps.size()) {
            return true;
        }
        if (moreApps.size() != originalMoreApps.size()) {
            return true;
        }
        if (selectedApps.size() > 0) {
            return true;
        }

        List<AppBean> apps = AppItemUtils.filterApps(displayApps);
        List<AppBean> originalApps = AppItemUtils.filterApps(originalDisplayApps);
        for (int i = 0; i < apps.size(); i++) {
            AppBean newApp = apps.get(i);
            AppBean oldApp = originalApps.get(i);
            if (!newApp.getApp_id().equals(oldApp.getApp_id())) {
                return true;
            }
        }

        return false;
    }

    public class SortBean implements Serializable {
        private String app_id;
        private String sort;

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

    /**
     * Builds a one-element array holding an object whose app_id is the selected ids in order, so
     * ids a and b give [{"app_id":["a","b"]}] and an empty selection gives [{"app_id":[]}]; a
     * JSONException returns the literal {}.
     */
    public String toSortJson() {
        String result = "{}";
        try {
            JSONArray list = new JSONArray();
            JSONObject obj = new JSONObject();
            JSONArray appsJson = new JSONArray();
            for (int i = 0; i < selectedApps.size(); i++)
                appsJson.put(i, selectedApps.get(i).getApp_id());
            obj.put("app_id", appsJson);
            list.put(0, obj);
            result = list.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
