/*
 * Lets the user reorder the added cards by dragging and saves the new order to the server.
 * onCreate copies the card list from the intent into sortedApps and keeps a copy in originalApps.
 * Drags reorder sortedApps through touchCallback, and hasUnsavedChanges compares the two lists.
 * onSave posts sort values built from the current order; a successful save broadcasts the action
 * that makes CardManageFragment reload, then closes the screen.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.api.AnyDataTypeAltToken;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.recycler.DragItemCallback;
import app.notice.util.adapter.base.BaseAdapter2;
import app.recycler.touch.ItemSwipeTouchHelper;
import app.recycler.wrapper.HeaderFooterWrapperAdapter;
import app.appcenter.comment.CardSortAdapter;
import app.notice.util.CommonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardSortActivity extends BaseManageActivity {

	public static final int DEFAULT_FLAGS = 0;
	/**
	 * This list backs the drag adapter; each card sits at adapter position index + 1 because of
	 * the header.
	 */
	public List<AppBean> sortedApps = new ArrayList<AppBean>();
	/**
	 * Kept in the received order and never reordered, so it serves only to detect changes.
	 */
	public List<AppBean> originalApps = new ArrayList<>();
	public ItemSwipeTouchHelper dragHelper;
	public RecyclerView recyclerView;
	public BaseAdapter2 dragAdapter;
	public HeaderFooterWrapperAdapter headerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_sort_layout);
		setIphoneTitle(R.string.sort);
		recyclerView = (RecyclerView) findViewById(R.id.rv_card_drag);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		dragHelper = new ItemSwipeTouchHelper(touchCallback);
		dragHelper.attachToRecyclerView(recyclerView);

		dragAdapter = new CardSortAdapter(this, this, R.layout.item_card_sort_drag_view, sortedApps);
		headerAdapter = new HeaderFooterWrapperAdapter<>(dragAdapter);
		LinearLayout headerCont = new LinearLayout(this);
		headerCont.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headerCont.setOrientation(LinearLayout.VERTICAL);
		headerCont.setBackgroundColor(Color.WHITE);
		TextView headerTxt = new TextView(this);
		headerTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dpToPx(this, 24)));
		headerTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		headerTxt.setPadding(CommonUtils.dpToPx(this, 16), 0, 0, 0);
		headerTxt.setGravity(Gravity.CENTER_VERTICAL);
		headerTxt.setTextColor(Color.GRAY);
		headerTxt.setBackgroundColor(Color.WHITE);
		headerTxt.setIncludeFontPadding(false);
		headerTxt.setText(R.string.long_press_and_drag_the_icon_to_sort_lite);
		View headerDivider = new View(this);
		headerDivider.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1));
		headerDivider.setBackgroundColor(0xFFDCDCDC);
		headerCont.addView(headerTxt);
		headerCont.addView(headerDivider);
		// header view types start at 100000
		SparseArrayCompat headerViews = headerAdapter.headerViews;
		// The key is the current header count plus 100000, so this first header gets 100000.
		headerViews.put(headerViews.size() + 100000, headerCont);
		recyclerView.setAdapter(headerAdapter);
		// The caller must put a serializable List of AppBean under "list" inside the "list_bundle"
		// bundle.
		Bundle extras = getIntent().getBundleExtra("list_bundle");
		sortedApps.addAll((List<AppBean>) extras.getSerializable("list"));
		originalApps.addAll(sortedApps);
		// The cards are added after setAdapter, so the wrapper must be notified to show them.
		headerAdapter.notifyDataSetChanged();
	}

	@Override
	public int getAnimType() {
		return 1;
	}

	@Override
	public boolean hasUnsavedChanges() {
		// Compares ids position by position and returns true at the first difference; both lists
		// have the same size because sortedApps is only reordered.
		for (int i = 0; i < sortedApps.size(); i++) {
			AppBean sorted = sortedApps.get(i);
			AppBean fetched = originalApps.get(i);
			if (!sorted.getApp_id().equals(fetched.getApp_id())) {
				return true;
			}
		}
		return false;
	}

	public DragItemCallback.OnItemMoveListener touchCallback = new DragItemCallback.OnItemMoveListener() {
		@Override
		public boolean onMove(int srcPosition, int targetPosition) {
			// position 0 is the header view
			if (targetPosition == 0) {
				return true;
			}
			if (sortedApps != null) {
				// Adapter positions count the header and list indices do not. Example: dragging
				// position 3 to position 1 takes sortedApps[2] and inserts it at index 0.
				AppBean objFrom = sortedApps.get(srcPosition - 1);
				sortedApps.remove(objFrom);
				sortedApps.add(targetPosition - 1, objFrom);
				headerAdapter.notifyItemMoved(srcPosition, targetPosition);
				return true;
			}

			return false;
		}

		@Override
		public void onDragEnd(int position) {}

	};


	@Override
	public void onSave() {
		List<SortBean> sortedIds = new ArrayList<>();
		for (int i = 0; i < sortedApps.size(); i++) {
			SortBean b = new SortBean();
			AppBean card = sortedApps.get(i);
			// the first card gets the highest sort value
			b.setSort("" + (sortedApps.size() - i + 30000));
			b.setApp_id(card.getApp_id());
			sortedIds.add(b);
		}
		// Gson writes each SortBean as an object whose app_id and sort keys come from the field
		// names.
		String data = WhistleUtils.gson.toJson(sortedIds);

		// The JSON is built before this check, but when offline the method returns after a toast
		// and nothing is sent.
		if (!WhistleUtils.checkNetworkAndToast(this, true)) {
			return;
		}

		final ResponseErrorHandler callback = new ResponseErrorHandler() {
			@Override
			public void handleSuccess(ApiRequest request) {
				LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_card_sort_edit");
				CardSortActivity.this.showToast(R.string.successfully_save);
				CardSortActivity.this.finish();
			}

			@Override
			public void handleFailure(ApiRequest request) {
				DataObject result = (DataObject) request.data;
				BottomToast.showText(CardSortActivity.this, result.getMsg());
				CardSortActivity.this.setButtonsEnabled(true);
				CardSortActivity.this.dismissLoadingView();
			}
		};
		callback.errorMessage = "排序失败！";
		// Buttons stay disabled and the loading view stays up until a reply arrives; the failure
		// path undoes both, and the success path finishes the activity.
		setButtonsEnabled(false);
		setLoadingViewState(1);
		ApiClient apiClient = ApiClient.getInstance();
		HashMap params = new HashMap<>();
		params.put("data", data);
		Type type = new AnyDataTypeAltToken(apiClient).getType();
		// The JSON array goes to the server as the single "data" parameter of a POST.
		AsyncExecutors.execute(new ApiRequest(400046, "m=app&a=sortCard", params, callback, type, HttpRequest.HttpMethod.POST));
	}

	/**
	 * Only carries app_id and sort for Gson; nothing reads them back, so there are no getters.
	 */
	public class SortBean implements  Serializable{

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
