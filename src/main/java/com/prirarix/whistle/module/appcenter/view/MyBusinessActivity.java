/*
 * Shows the user's business apps in a four-column grid under a title header and loads them with a
 * GET request. A manage screen can send back a replacement list. onCreate reads the title from the
 * intent, wraps a MyBusinessAdapter built on businessApps in a HeaderFooterWrapperAdapter, and
 * calls loadBusinessApps. The load result, the manage intent and the returned result all work on
 * the same businessApps instance, and every update changes it in place. The manage button is
 * enabled only while that list holds entries.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.BusinessAppListType;
import app.api.ResponseErrorHandler;
import app.recycler.wrapper.HeaderFooterWrapperAdapter;
import app.appcenter.comment.MyBusinessAdapter;
import app.appcenter.comment.MyBusinessRetryListener;
import app.notice.util.CommonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MyBusinessActivity extends SwipeBackActivity {
    /**
     * Zero. onCreate passes defaultType != 0, so the first load always runs with forceRefresh
     * false.
     */
    public static final int defaultType=0;

    public RecyclerView recyclerView = null;
    /**
     * Only ever changed in place with clear and addAll, so the instance handed to
     * MyBusinessAdapter in onCreate stays the one being updated.
     */
    public List<BusinessAppBean> businessApps = new ArrayList<>();
    public HeaderFooterWrapperAdapter adapter = null;
    public View manageView;
    /**
     * Default title. A non-empty "title_name" extra replaces it in onCreate. It also serves as the
     * header text and is sent to the manage screen as "title".
     */
    public String titleName = "业务系统";

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        manageView = generateTextRightView(getString(R.string.manage));
        manageView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                Intent intent=new Intent(MyBusinessActivity.this,BusinessAppManageActivity.class);
                Bundle bundle=new Bundle();
                intent.putExtra("title", titleName);
                // The list travels as a Serializable inside the bundle stored under
                // "list_business_bundle".
                bundle.putSerializable("business_app_list", (Serializable) businessApps);
                intent.putExtra("list_business_bundle",bundle);
                // Request code 1550 is matched in onActivityResult.
                startActivityForResult(intent, 1550);
            }
        });
        // Evaluated when the view is created. loadBusinessApps sets it again after a successful
        // non-empty load.
        manageView.setEnabled(!CommonUtils.isListNullOrEmpty(businessApps));
        return manageView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (1550) :
                if (resultCode == RESULT_OK) {
                    // The result is read from the "business_bundle" extra under
                    // "business_result_list", which are different keys from the ones sent.
                    Bundle bundle = data.getBundleExtra("business_bundle");
                    List<BusinessAppBean> resultList = (List<BusinessAppBean>) bundle.getSerializable("business_result_list");
                    // A null or empty result keeps the current list, so this path never empties
                    // the grid.
                    if (CommonUtils.isListNullOrEmpty(resultList)) {
                        return;
                    }
                    businessApps.clear();
                    businessApps.addAll(resultList);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business_layout);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("title_name");
        if (!TextUtils.isEmpty(stringExtra)) {
            titleName = stringExtra;
        }
        setIphoneTitle(titleName);
        recyclerView = findViewById(R.id.rv_business_app);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4,LinearLayoutManager.VERTICAL,false));
        setLoadingViewListener(new MyBusinessRetryListener(this));
        adapter = new HeaderFooterWrapperAdapter<>(new MyBusinessAdapter(this, this, R.layout.item_my_service, businessApps));
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Padding is 16 dp left and right, 12 dp on top and none at the bottom.
        textView.setPadding(CommonUtils.dpToPx(this, 16), CommonUtils.dpToPx(this, 12), CommonUtils.dpToPx(this, 16), 0);
        textView.setTextColor(0xff666666);
        textView.setBackgroundColor(0xffffffff);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setIncludeFontPadding(false);
        textView.setText(titleName);
        //标题作为头部视图
        SparseArrayCompat headerViews = adapter.headerViews;
        // The key is the header count plus 100000. With no headers yet, the title is stored under
        // 100000.
        headerViews.put(headerViews.size() + 100000, textView);
        recyclerView.setAdapter(adapter);
        loadBusinessApps(defaultType != 0);
    }

    public final void loadBusinessApps(boolean forceRefresh) {
        // If the network check fails, no request is sent. An already filled list stays on screen,
        // and only an empty one switches the loading view to state 4.
        if (!WhistleUtils.checkNetworkAndToast(this, forceRefresh)) {
            if (!CommonUtils.isListNullOrEmpty(businessApps)) {
                return;
            } else {
                setLoadingViewState(4);
            }
            return;
        }
        setLoadingViewState(1);
        ApiClient apiClient = ApiClient.getInstance();
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest apiRequest) {
                DataObject dataObj = (DataObject) apiRequest.data;
                if (dataObj.isOk()) {
                    // Copies the response data into a new ArrayList before checking whether it is
                    // empty.
                    List<BusinessAppBean> list = new ArrayList<>((Collection<BusinessAppBean>) dataObj.getData());

                    // An empty result shows the empty image, wording and state 0, then returns
                    // early. The manage button and the loading-view reset are skipped in that
                    // case.
                    if (CommonUtils.isListNullOrEmpty(list)) {
                        loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                        loadingView.setEmptyWording(R.string.content_is_null);
                        setLoadingViewState(0);
                        return;
                    }
                    businessApps.clear();
                    businessApps.addAll(list);
                    adapter.notifyDataSetChanged();

                    // Enabled only after a non-empty list has been stored.
                    manageView.setEnabled(!CommonUtils.isListNullOrEmpty(businessApps));
                }
                // Also runs when isOk is false, in which case the current list is left untouched.
                if (null != loadingView) {
                    loadingView.reset();
                }
            }


            @Override
            public void handleFailure(ApiRequest apiRequest) {
                DataObject dataObject = (DataObject) apiRequest.data;
                // Shows the server's message before the default failure handling runs.
                BottomToast.showText(MyBusinessActivity.this, dataObject.getMsg());
                super.handleFailure(apiRequest);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        Type type = new BusinessAppListType(apiClient).getType();
        // A GET request with an empty parameter map. BusinessAppListType supplies the type the
        // response is read into.
        AsyncExecutors.execute(new ApiRequest(500011, "m=app&a=businessCardAll", params, handler, type, HttpRequest.HttpMethod.GET));
    }
}
