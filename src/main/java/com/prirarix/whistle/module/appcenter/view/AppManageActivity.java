/*
 * Lets the user reorder their favorite services in a four-column grid by long-press dragging, then
 * saves the new order together with the deleted app ids. The grid uses a wrapper adapter with one
 * header row above ManageServiceAdapter, and that adapter is given this same appList object.
 * Adapter position p therefore maps to appList index p − 1. The list comes from the "service_list"
 * entry of the intent bundle when one is present; otherwise it is fetched through getFavoriteList
 * with ManageFavoriteCallback, which retry also uses. Save sends the sort values and the deleted
 * ids in one POST, and ManageServiceEditCallback handles the reply.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.UntypedResultTypeH2;
import app.appcenter.comment.ManageFavoriteCallback;
import app.appcenter.comment.ManageServiceAdapter;
import app.appcenter.comment.ManageServiceEditCallback;
import app.recycler.DragItemCallback;
import app.notice.util.adapter.base.BaseAdapter2;
import app.recycler.touch.ItemDragTouchHelper;
import app.recycler.wrapper.HeaderFooterWrapperAdapter;
import app.listener.ContinuousClickListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManageActivity extends IphoneTitleBarActivity {

    public RecyclerView serviceRecyclerView;

    public BaseAdapter2 serviceAdapter;

    public ItemDragTouchHelper touchHelper;

    public HeaderFooterWrapperAdapter wrapperAdapter;

    /**
     * Shared with serviceAdapter. Its order at the moment of saving becomes the saved order.
     */
    public List<AppBean> appList = new ArrayList<>();
    /**
     * 删除的服务app
     */
    public List<String> deletedAppIds = new ArrayList<>();
    /**
     * Save view created in createRightView.
     */
    public View saveButton;
    public static final int defaultFlag = 0;

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_service_manage_layout);
        setIphoneTitle(getString(R.string.manage));
        serviceRecyclerView = (RecyclerView) findViewById(R.id.rv_service_drag);
        serviceRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // The touch helper forwards moves to moveCallback, which keeps appList in step with the
        // grid.
        touchHelper = new ItemDragTouchHelper(moveCallback);
        // 可以长按拖动
        touchHelper.callback.longPressDragEnabled = true;
        touchHelper.attachToRecyclerView(serviceRecyclerView);
        serviceAdapter = new ManageServiceAdapter(this, this, R.layout.item_service_manage_drag_view, appList);
        wrapperAdapter = new HeaderFooterWrapperAdapter<>(serviceAdapter);
        TextView header = new TextView(this);
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        header.setPadding(CommonUtils.dpToPx(this, 16.0F), CommonUtils.dpToPx(this, 12.0F),
                CommonUtils.dpToPx(this, 16.0F), CommonUtils.dpToPx(this, 10.0F));
        header.setTextColor(Color.GRAY);
        header.setBackgroundColor(Color.WHITE);
        header.setIncludeFontPadding(false);
        header.setText(R.string.core_app_manage_drag_tips);
        // 头部视图的键从100000开始
        SparseArrayCompat headerViews = wrapperAdapter.headerViews;
        // The first header gets key 100000 (size 0 plus 100000), and a second header would get
        // 100001.
        headerViews.put(headerViews.size() + 100000, header);
        serviceRecyclerView.setAdapter(wrapperAdapter);
        Bundle appList_bundle = getIntent().getBundleExtra("list_service_bundle");
        if (appList_bundle != null) {
            // The unchecked cast assumes the bundle entry is a List of AppBean. The wrapper is
            // notified so that the header row is counted too.
            appList.addAll((List<AppBean>) appList_bundle.getSerializable("service_list"));
            wrapperAdapter.notifyDataSetChanged();
        } else {
            // Without a bundle the list is fetched. ManageFavoriteCallback receives this activity
            // and the loading view.
            ApiClient.getInstance().getFavoriteList(0, 10000, new ManageFavoriteCallback(this, actLoadingView));
        }
        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onEmptyClick(View view) {
            }

            @Override
            public void onRetryClick(View view) {
                if (WhistleUtils.checkNetworkAndToast(AppManageActivity.this, true)) {
                    ApiClient.getInstance().getFavoriteList(0, 10000, new ManageFavoriteCallback(AppManageActivity.this, actLoadingView));
                }
            }
        });
    }

    public DragItemCallback.OnItemMoveListener moveCallback = new DragItemCallback.OnItemMoveListener() {
        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            // Position 0 is the header row. A drop there returns true but leaves the list
            // unchanged.
            if (targetPosition == 0) {
                return true;
            }
            if (appList != null) {
                // Example: dragging from adapter position 3 to 1 takes appList index 2, reinserts
                // it at index 0, and tells the wrapper that item 3 moved to 1.
                AppBean appBean = appList.get(srcPosition - 1);
                appList.remove(appBean);
                appList.add(targetPosition - 1, appBean);
                wrapperAdapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }
            return false;
        }

        @Override
        public void onDragEnd(int position) {

        }
    };

    @Override
    public View createLeftView() {
        return generateTextLeftView(getString(R.string.cancel));
    }

    @Override
    public View createRightView() {
        saveButton = generateTextRightView(getString(R.string.save));
        saveButton.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View view) {
                if (!WhistleUtils.checkNetworkAndToast(AppManageActivity.this, true)) {
                    return;
                }
                setLoadingViewState(1);
                ApiClient client = ApiClient.getInstance();
                List<SortBean> list = new ArrayList<>();
                // Sort values count down from the list size. With three apps, indexes 0, 1 and 2
                // get "3", "2" and "1", so a higher value means an earlier place.
                for (int i = 0; i < appList.size(); i++) {
                    SortBean sortBean = new SortBean();
                    AppBean appBean = appList.get(i);
                    //起始Sort是个大数
                    sortBean.setSort("" + (appList.size() - i));
                    sortBean.setApp_id(appBean.getApp_id());
                    list.add(sortBean);
                    System.out.println(appBean.getApp_id());
                }
                // Gson writes the two fields of each SortBean, giving entries like
                // {"app_id":"…","sort":"3"}.
                String data = WhistleUtils.gson.toJson(list);
                //要删除的app
                List<String> deleteIds = deletedAppIds;
                String deleteJson;
                try {
                    // Builds a one-element array holding an object that lists every deleted id, as
                    // [{"app_id":[id, …]}]. With nothing deleted it becomes [{"app_id":[]}].
                    JSONArray items = new JSONArray();
                    JSONObject id = new JSONObject();
                    JSONArray idArray = new JSONArray();
                    for (int i = 0; i < deleteIds.size(); i++) {
                        idArray.put(i, deleteIds.get(i));
                    }
                    id.put("app_id", idArray);
                    items.put(0, id);
                    deleteJson = items.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If building the JSON throws, the del parameter falls back to an empty
                    // object.
                    deleteJson = "{}";
                }
                ManageServiceEditCallback callback = new ManageServiceEditCallback(AppManageActivity.this, actLoadingView);
                HashMap<String, String> params = new HashMap<>();
                params.put("data", data);
                params.put("del", deleteJson);
                Type type = new UntypedResultTypeH2(client).getType();
                AsyncExecutors.execute(new ApiRequest(400041, "m=app&a=sortApp", params, callback, type, HttpRequest.HttpMethod.POST));
            }
        });
        return saveButton;
    }

    /**
     * Entry serialized into the data parameter on save: one app id with its sort value as text.
     */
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
}
