/*
 * Lets the user reorder a list of business apps by long-press dragging in a four-column grid, then
 * upload and return the new order. The list arrives in the launching intent's bundle and is copied
 * into businessApps, which the adapter displays, and into originalApps, which keeps the starting
 * order for comparison. The grid's adapter is wrapped so that a title header sits at adapter
 * position 0, and the drag callback turns adapter positions into list indexes. Saving sends only
 * the ordered ids to the server, then broadcasts the change, returns the list as the activity
 * result and finishes.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.api.EmptyResultTypeToken3;
import app.database.LocalPrefs;
import app.recycler.DragItemCallback;
import app.notice.util.adapter.base.BaseAdapter2;
import app.recycler.touch.ItemDragTouchHelper;
import app.recycler.wrapper.HeaderFooterWrapperAdapter;
import app.appcenter.comment.BusinessAppManageAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessAppManageActivity extends BaseManageActivity {

    public static final int DEFAULT_INDEX = 0;

    public RecyclerView recyclerView;

    public BaseAdapter2 businessAdapter ;

    public HeaderFooterWrapperAdapter<BaseAdapter2> headerAdapter;

    /**
     * Working order shown by the adapter and reordered in place by drag moves; its order is what
     * onSave uploads and returns.
     */
    public List<BusinessAppBean> businessApps = new ArrayList<>();

    /**
     * Starting order, filled once in onCreate from the same elements; being a separate list, drag
     * moves in businessApps leave it unchanged.
     */
    public List<BusinessAppBean> originalApps = new ArrayList<>();

    public BusinessAppManageActivity() {

    }

    /**
     * Compares ids index by index, so any move counts as a change: turning A,B,C into B,A,C makes
     * index 0 differ. Both lists are filled together in onCreate and so have equal length.
     */
    @Override
    public boolean hasUnsavedChanges() {
        // 判断列表顺序是否相同
        for (int i = 0; i < businessApps.size(); i++) {
            BusinessAppBean app = businessApps.get(i);
            BusinessAppBean originalApp = originalApps.get(i);
            if (!app.getId().equals(originalApp.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSave() {
        // Stops before touching the UI when the network check fails.
        if (!WhistleUtils.checkNetworkAndToast(this, true)) {
            return ;
        }
        // Buttons stay disabled and the loading view stays up until the server answers; only the
        // failure path undoes this, because success finishes the activity.
        setButtonsEnabled(false);
        setLoadingViewState(1);
        ApiClient apiClient = ApiClient.getInstance();
        List<String> ids = new ArrayList<>();
        for (BusinessAppBean bean: businessApps) {
            ids.add(bean.getId());
        }
        // Only the ids are sent, in display order, as one JSON array string such as ["a","b"]
        // under the "data" key.
        String list = WhistleUtils.gson.toJson(ids);
        ResponseErrorHandler handler = new ResponseErrorHandler() {
            @Override
            public void handleFailure(ApiRequest apiRequest) {
                // On failure the response data is read as a DataObject and its message is shown,
                // leaving the user on the screen with the edits intact.
                DataObject json = (DataObject) apiRequest.data;
                BottomToast.showText(BusinessAppManageActivity.this, json.getMsg());
                setButtonsEnabled(true);
                dismissLoadingView();
            }

            @Override
            public void handleSuccess(ApiRequest apiRequest) {
                // Other listeners are told the order changed, and the caller receives the full
                // reordered list under "business_result_list" inside "business_bundle".
                LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_business_app_sort_changed");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("business_result_list", (Serializable) businessApps);
                intent.putExtra("business_bundle", bundle);
                setResult(Activity.RESULT_OK, intent);

                showToast(R.string.successfully_save);
                finish();
            }
        };
        HashMap params = new HashMap<>();
        params.put("data", list);
        Type type = new EmptyResultTypeToken3(apiClient).getType();
        // Runs off the main thread as a POST whose result type is the empty-result token, so
        // success carries no payload to read.
        AsyncExecutors.execute(new ApiRequest(500010, "m=app&a=businessCardSort", params, handler, type, HttpRequest.HttpMethod.POST));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide dialog appears only while the flag is unset; the flag key is handed to the
        // dialog helper.
        boolean guideOnce = LocalPrefs.getBoolean("key_my_business_manage_guide_flag", false);
        if (!guideOnce) {
            CommonUtils.showBottomDialog(this, R.layout.dialog_layout_my_business_manage_guide, "key_my_business_manage_guide_flag");
        }
        setContentView(R.layout.activity_service_manage_layout);
        setIphoneTitle(getString(R.string.manage));
        recyclerView = this.findViewById(R.id.rv_service_drag);
        // Four columns scrolling vertically; long press starts a drag that reports each move to
        // dragCallback.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        ItemDragTouchHelper itemDragTouchHelper = new ItemDragTouchHelper(dragCallback);
        itemDragTouchHelper.callback.longPressDragEnabled = true;
        itemDragTouchHelper.attachToRecyclerView(recyclerView);
        businessAdapter = new BusinessAppManageAdapter(BusinessAppManageActivity.this, BusinessAppManageActivity.this, R.layout.item_business_manage_drag_view, businessApps);
        headerAdapter = new HeaderFooterWrapperAdapter<>(businessAdapter);
        View headerView = View.inflate(this, R.layout.business_manager_header_layout, null);
        TextView title = headerView.findViewById(R.id.title);
        TextView desc = headerView.findViewById(R.id.desc);
        String titleView = getIntent().getStringExtra("title");
        // Title falls back to a fixed text when the intent has none, then gets two spaces and the
        // drag hint styled grey at 14dp, e.g. "X" becomes "X  " followed by the hint.
        SpannableStringBuilder builderTitle = SpannableStringBuilder.valueOf(TextUtils.isEmpty(titleView) ? "业务系统" : titleView);
        builderTitle.append("  ");
        String desText = getString(R.string.long_press_and_drag_the_icon_to_sort);
        SpannableString spanString = new SpannableString(desText);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_color_88));
        spanString.setSpan(span, 0, desText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spanString.setSpan(absoluteSizeSpan, 0, desText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builderTitle.append(spanString);
        title.setText(builderTitle);
        // header view types start at 100000
        SparseArrayCompat headerViews = headerAdapter.headerViews;
        headerViews.put(headerViews.size() + 100000, headerView);
        recyclerView.setAdapter(headerAdapter);
        Bundle bundle = getIntent().getBundleExtra("list_business_bundle");
        // The launching intent must carry this bundle with the list; without it getBundleExtra
        // returns null and this line throws.
        businessApps.addAll((List<BusinessAppBean>) bundle.getSerializable("business_app_list"));
        originalApps.addAll(businessApps);
        // The adapter was attached while the list was empty, so it must be told the data arrived.
        headerAdapter.notifyDataSetChanged();
    }

    public DragItemCallback.OnItemMoveListener dragCallback = new DragItemCallback.OnItemMoveListener() {

        @Override
        public boolean onMove(int sourcePosition, int targetPosition) {
            // position 0 is the header
            if (targetPosition == 0) {
                return true;
            }
            if (null != businessApps) {
                // Adapter positions are one ahead of list indexes because of the header: moving
                // position 3 to 1 moves businessApps[2] to index 0.
                BusinessAppBean bean = businessApps.get(sourcePosition - 1);
                businessApps.remove(bean);
                businessApps.add(targetPosition - 1, bean);
                headerAdapter.notifyItemMoved(sourcePosition, targetPosition);
                return true;
            }
            return false;
        }


        // Nothing is needed on drop, since every step of the drag already updated the list in
        // onMove.
        @Override
        public void onDragEnd(int position) {

        }
    };

}
