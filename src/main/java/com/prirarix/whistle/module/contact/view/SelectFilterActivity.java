/*
 * Lets the user pick user-selection filters. It fetches the filter groups from the server, marks
 * options already held in SelectionCache, and shows each group as a list row whose
 * SelectFilterLayout holds one checkbox per option. itemBinder fills those layouts and records
 * them in filterLayouts. Reset unchecks every option, Save calls save on each recorded layout's
 * items and then closes, and Cancel closes without saving.
 */
package com.prirarix.whistle.module.contact.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.SelectFilterLayout;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.api.SelectFilterListType;
import app.album.picker.SelectionCache;
import app.notice.ui.FilterCheckedListener;
import app.notice.ui.SubscriptionAdapter;

import app.listener.ContinuousClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFilterActivity extends IphoneTitleBarActivity implements View.OnClickListener {
    
    /**
     * One map per filter group, holding its name under title and the whole SelectFilterBean under
     * itemList.
     */
    public List<Map<String, Object>> filterGroups = new ArrayList<Map<String, Object>>();
    /**
     * Layouts bound so far: cleared before each notify and refilled by itemBinder, so the Reset
     * and Save loops see only rows that have been bound.
     */
    public List<SelectFilterLayout> filterLayouts = new ArrayList<SelectFilterLayout>();
    
    public static final int[] itemLayoutIds = new int[] {R.layout.item_filter_list};
    public static final String[] keys = new String[] {"title", "itemList"};
    public static final int[] viewIds = new int[] {R.id.tv_item_filter_group_name, R.id.fl_filter_item_list};
    public SubscriptionAdapter adapter;
    /**
     * Handles only the fl_filter_item_list view and only when its data is a SelectFilterBean;
     * everything else returns false.
     */
    public SubscriptionAdapter.ItemViewBinder itemBinder = new SubscriptionAdapter.ItemViewBinder() {
        @Override
        public boolean bind(View view, Object data, Object textRepresentation) {
            switch (view.getId()) {
                case R.id.fl_filter_item_list:
                    if (data instanceof SelectFilterBean) {
                        SelectFilterLayout filterLayout = (SelectFilterLayout) view;
                        SelectFilterBean bean = (SelectFilterBean) data;
                        // The layout is emptied first so that a row bound again holds only this
                        // group's boxes.
                        filterLayout.removeAllViews();
                        for (SelectFilterBean.FilterItemBean itemBean : bean.getValue()) {
                            // Each item is linked to its group before its box is built, the box
                            // starts from isSelected, and FilterCheckedListener gets both the
                            // layout and the item.
                            itemBean.setGroup(bean);
                            ViewGroup.MarginLayoutParams params =
                                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Right and bottom margins of itemSpacing space the boxes apart as
                            // they wrap.
                            params.setMargins(0, 0, filterLayout.itemSpacing, filterLayout.itemSpacing);
                            CheckBox cb =
                                    (CheckBox) View.inflate(filterLayout.context, R.layout.item_cb_filter, null);
                            cb.setLayoutParams(params);
                            cb.setText(itemBean.getName());
                            cb.setChecked(itemBean.isSelected());
                            cb.setOnCheckedChangeListener(new FilterCheckedListener(filterLayout, itemBean));
                            filterLayout.addView(cb);
                        }
                        // Recording the layout here is what lets Reset and Save reach its items;
                        // no duplicate check is made, so a layout bound twice is listed twice.
                        filterLayouts.add(filterLayout);
                        return true;
                    }
                    return false;
                default:
                    break;
            }
            return false;
        }
    };
    
    /**
     * 用户选中的过滤项
     */
    public Map<String, List<SelectFilterBean.FilterItemBean>> selectedFilters;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.select_user_filter);
        
        setContentView(R.layout.activity_select_filter);
        ListView listView = (ListView) findViewById(R.id.lv_filter_list);
        HashMap<Integer, String[]> keyToMap = new HashMap<Integer, String[]>();
        keyToMap.put(itemLayoutIds[0], keys);
        HashMap<Integer, int[]> viewToMap = new HashMap<Integer, int[]>();
        viewToMap.put(itemLayoutIds[0], viewIds);
        adapter = new SubscriptionAdapter(this, filterGroups, itemLayoutIds, keyToMap, viewToMap, ImageLoaderUtils.bgImgOptions);
        adapter.viewBinder = itemBinder;
        listView.setAdapter(adapter);
        findViewById(R.id.btn_filter_reset).setOnClickListener(this);
        findViewById(R.id.btn_filter_save).setOnClickListener(this);
        loadFilters();
        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View v) {
                if (!WhistleUtils.checkNetworkWithLoadingView(SelectFilterActivity.this, SelectFilterActivity.this.getAnanLoadingView())) {
                    return;
                }
                loadFilters();
            }
            
            @Override
            public void onEmptyClick(View v) {
            }
        });
    }
    
    /**
     * Shows loading state 1 and takes the cached selections, then posts request 100047 with empty
     * params; SelectFilterListType supplies the type the list response is parsed into.
     */
    public final void loadFilters() {
        setLoadingViewState(1);
        selectedFilters = SelectionCache.getInstance().getFilters();
        ApiClient apiClient = ApiClient.getInstance();
        ResponseErrorHandler filterHandler = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                DataObject<List<SelectFilterBean>> filterResponse = (DataObject<List<SelectFilterBean>>) request.data;
                List<SelectFilterBean> filterBeans = filterResponse.getData();
                // A null or empty list shows loading state 0 and adds no rows.
                if (filterBeans == null || filterBeans.size() == 0) {
                    SelectFilterActivity.this.setLoadingViewState(0);
                    return;
                }
                for (SelectFilterBean bean : filterBeans) {
                    // Cached picks are matched to fresh options by indexOf, which uses equals. A
                    // match replaces the server's item with the cached one, marked selected with
                    // selectChanged cleared; e.g. a cached option found at index 2 takes slot 2.
                    // Picks the server no longer offers are skipped.
                    List<SelectFilterBean.FilterItemBean> itemBeans = selectedFilters.get(bean.getField());
                    if (itemBeans != null && itemBeans.size() > 0) {
                        for (SelectFilterBean.FilterItemBean itemBean : itemBeans) {
                            int index = bean.getValue().indexOf(itemBean);
                            if (index < 0) {
                                continue;
                            }
                            itemBean.setSelected(true);
                            itemBean.setSelectChanged(false);
                            bean.getValue().set(index, itemBean);
                        }
                    }
                }
                for (SelectFilterBean bean : filterBeans) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(keys[0], bean.getName());
                    data.put(keys[1], bean);
                    filterGroups.add(data);
                }
                // filterLayouts is emptied right before notify, so it ends up holding only layouts
                // bound from this data.
                filterLayouts.clear();
                adapter.notifyDataSetChanged();
                // Resets the handler's own loading view, if it has one.
                WhistleLoadingView loadingView = this.loadingView;
                if (loadingView != null) {
                    loadingView.reset();
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        Type type = new SelectFilterListType(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100047, "m=notice&a=getFilterStr", params, filterHandler, type, HttpRequest.HttpMethod.POST));
    }
    
    @Override
    public View createLeftView() {
        View btnCancel = generateTextLeftView(R.string.cancel);
        // Cancel closes without the save calls that Save makes.
        btnCancel.setOnClickListener(new ContinuousClickListener() {
            
            @Override
            public void onContinuousClick(View v) {
                finish();
            }
        });
        return btnCancel;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter_reset:
                // Each bound box is unchecked through its own FilterCheckedListener.
                for (SelectFilterLayout filterLayout : filterLayouts) {
                    if (filterLayout.getChildCount() > 0) {
                        for (int i = 0; i < filterLayout.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) filterLayout.getChildAt(i);
                            checkBox.setChecked(false);
                        }
                    }
                }
                // Rows scrolled out of sight have no checkboxes: their items are reset as a tap
                // would do it.
                for (Map<String, Object> group : filterGroups) {
                    // Items still selected after the first pass get the same listener call with
                    // false, using the first bound layout for every group.
                    for (SelectFilterBean.FilterItemBean itemBean : ((SelectFilterBean) group.get(keys[1])).getValue()) {
                        if (itemBean.isSelected()) {
                            new FilterCheckedListener(filterLayouts.get(0), itemBean).onCheckedChanged(null, false);
                        }
                    }
                }
                break;
            case R.id.btn_filter_save:
                // Only items in the bound layouts' filterItems are saved, and the screen closes
                // afterwards.
                for (SelectFilterLayout filterLayout : filterLayouts) {
                    for (SelectFilterBean.FilterItemBean itemBean : filterLayout.filterItems) {
                        itemBean.save();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }
    
}
