/*
 * Shows the text and content of one tip, fetched from the server by the id passed in the launching
 * intent. onCreate binds the two text views and a loading-retry listener, then calls loadTips. The
 * views must be bound first because the request callback writes into them. loadTips checks the
 * network, sets a loading state and sends an asynchronous GET with the id as its only parameter.
 * The callback either fills both views and dismisses the loading view, or switches the loading
 * view to another state.
 */
package com.prirarix.whistle.module.mainpage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.model.TipsBean;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseCallback;
import app.api.TipsBeanType;
import app.chat.conversation.LoadingRetryListener;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TipsDetailActivity extends IphoneTitleBarActivity{
    public String tipsId;
    public TextView tipsCategoryView;
    public TextView tipsContentView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tips_detail);
        setIphoneTitle("小贴士详情");
        // Read once here and never refreshed, so a later call to loadTips sends the same id.
        tipsId = getIntent().getStringExtra("tips_id");
        tipsCategoryView = findViewById(R.id.tv_tips_category);
        tipsContentView = findViewById(R.id.tv_tips_content);
        setLoadingViewListener(new LoadingRetryListener(this));
        loadTips();
    }

    public final void loadTips() {
        // Without a network no request is made; the loading view goes to state 4 and the method
        // returns before any callback is created.
        if (!WhistleUtils.isNetworkAvailable(this)) {
            setLoadingViewState(4);
            return;
        }
        setLoadingViewState(1);

        ApiClient client = ApiClient.getInstance();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // Success needs both a non-null payload and isOk on the DataObject; any other
                // response, including a null payload, leaves the views untouched and sets state 2.
                if (request.data != null && ((DataObject) request.data).isOk()){
                    // The cast assumes the payload was parsed as a TipsBean, the same type that is
                    // passed with the request below.
                    TipsBean bean = (TipsBean) ((DataObject) request.data).getData();
                    tipsCategoryView.setText(bean.getTipsText());
                    tipsContentView.setText(bean.getContent());
                    // The loading view is dismissed only after both views hold the new text.
                    dismissLoadingView();
                }else {
                    setLoadingViewState(2);
                }
            }
        };
        // request the details of the tip with the given id
        HashMap params = TextHelper.singletonMap("tips_id", tipsId);
        // The type built here is handed to the request together with the fixed request code,
        // endpoint query and GET method.
        Type type = new TipsBeanType(client).getType();
        AsyncExecutors.execute(new ApiRequest(500009, "m=confInfo&a=tipsInfo", params, callback, type, HttpRequest.HttpMethod.GET));
    }
}
