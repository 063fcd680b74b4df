/*
 * Shows the user's favorite apps in a four-column grid with a text header, first from a per-user
 * JSON cache in shared preferences and then from the server. loadApps fetches the favorite list,
 * clears and refills the favoriteApps list that was handed to the adapter in onCreate, refreshes
 * the header wrapper, and rewrites the cache. Reloads come from the retry button, from a local
 * edit broadcast, and from collection-added events of NativeAppManager, which pass through a
 * delayed main-looper message. The manage button passes the current list to AppManageActivity, and
 * onDestroy undoes the listener and receiver registrations made in onCreate.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;
import com.prirarix.baselib.widget.ToastHelper;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpResult;
import app.api.ApiClient;
import com.prirarix.whistle.common.manager.LocalAppInfoManager;
import com.prirarix.whistle.common.manager.NativeAppManager;
import app.util2.DensityUtils;
import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.notice.util.AnalyticsHelper;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.adapter.base.CommonAdapter;
import com.prirarix.whistle.common.utils.adapter.wrapper.HeaderWrapper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAppActivity extends SwipeBackActivity {

    // 服务缓存的key
    private final String cacheKey = "service_cache_list";
    // 之前收藏的缓存
    private List<AppBean> favoriteApps;
    private RecyclerView appRecyclerView;
    /**
     * Built over favoriteApps, so that list must be mutated in place rather than reassigned once
     * the adapter exists.
     */
    private CommonAdapter<AppBean> adapter = null;
    /**
     * The RecyclerView is given this wrapper, not the inner adapter, so change notifications go
     * through it.
     */
    private HeaderWrapper<AppBean> headerAdapter = null;
    private NativeAppManager appManager = null;
    private LocalAppInfoManager localAppInfoManager = null;
    /**
     * Only added collections trigger a refresh here. Removals and follow changes are ignored.
     */
    private NativeAppManager.NativeAppListener appChangeListener = new NativeAppManager.NativeAppListener() {


        @Override
        public void onCollectionAdded(String pkg, boolean success) {
            // A null package is ignored; the success flag is not checked, so a failed addition
            // also schedules a reload.
            if (pkg != null) {
                // Dropping any pending message makes a burst of additions collapse into one reload,
                // 1000 ms after the last one.
                if (handler.hasMessages(1000)) {
                    handler.removeMessages(1000);
                }
                // Message code 1000 is the only one the handler acts on, and the delay is also
                // 1000 ms.
                Message message = Message.obtain();
                message.what = 1000;
                handler.sendMessageDelayed(message, 1000);
            }
        }

        @Override
        public void onCollectionRemoved(String pkg, boolean success) {
        }

        @Override
        public void onFollowChanged(AppBean bean, boolean success) {
        }
    };
    private View manageButton;
    /**
     * Bound to the main looper so loadApps and the view updates it causes run on the UI thread
     * whichever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1000) {
                loadApps();
            }

        }
    };

    private View serviceCenterLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_service_layout);
        setIphoneTitle("我的应用");

        // 注册监听编辑应用后通知
        LocalBroadcastUtils.registerActions(receiver, "com.prirarix.whistle.action_receive_service_manager_edit");

        serviceCenterLink = findViewById(R.id.tv_service_center_link);
        serviceCenterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens MyAppListActivity without extras.
                Intent intent2 = new Intent(MyAppActivity.this, MyAppListActivity.class);
                startActivity(intent2);

            }
        });
        appRecyclerView = (RecyclerView) findViewById(R.id.gv_app_added);
        // Four columns, vertical, not reversed.
        appRecyclerView.setLayoutManager(new GridLayoutManager(MyAppActivity.this, 4, OrientationHelper.VERTICAL, false));
        localAppInfoManager = new LocalAppInfoManager(this);
        // 获取本地服务缓存
        try {
            // The cache key is userId + "_" + cacheKey; with a null user id Java string
            // concatenation gives "null_service_cache_list", so that key is shared by every
            // signed-out user.
            String userId = application.getUserIdOrNull();
            List<AppBean> cachedList = new ArrayList<>();
            // Same preferences file and key format that loadApps writes, so both places must
            // change together.
            String cacheJson = localAppInfoManager.context.getSharedPreferences("local_app_infos", Context.MODE_PRIVATE)
                    .getString(userId + "_" + cacheKey, "");
            AppLogger.debug("LocalAppInfoManager", "readList = " + cacheJson);
            // An empty string means no cache, leaving the empty list.
            if (!TextUtils.isEmpty(cacheJson)) {
                Type type = new TypeToken<List<AppBean>>() {
                }.getType();
                cachedList = WhistleUtils.gson.fromJson(cacheJson, type);
            }
            this.favoriteApps = cachedList;
            manageButton.setEnabled(!CommonUtils.isListNullOrEmpty(this.favoriteApps));
        } catch (Exception e) {
            e.printStackTrace();
            this.favoriteApps = new ArrayList<>();
        }

        // Retry from the loading view reruns the full load.
        setLoadingViewListener(new WhistleLoadingView.EmptyManageListener() {
            @Override
            public void onRetryClick(View v) {
                loadApps();
            }
        });

        appManager = application.nativeAppManager;
        // Removed again in onDestroy; the activity keeps no other reference path for this
        // listener.
        appManager.listeners.add(this.appChangeListener);

        adapter = new CommonAdapter<AppBean>(this, R.layout.item_my_service, favoriteApps) {
            @Override
            public void convert(int pos, AppBean bean, List<AppBean> list, View parent) {
                // The holder is cached in the item view's tag, so findViewById runs only the first
                // time a view is bound.
                MyAppHolder holder = (MyAppHolder) parent.getTag();
                if (holder == null) {
                    holder = new MyAppHolder();
                    holder.img_service = (SimpleDraweeView) parent.findViewById(R.id.img_service);
                    holder.img_logo_icon = (SimpleDraweeView) parent.findViewById(R.id.img_logo_icon);
                    holder.tv_service_name = (TextView) parent.findViewById(R.id.tv_service_name);
                    parent.setTag(holder);
                }
                // The logo icon is always hidden; only the service image and name are shown.
                holder.img_logo_icon.setVisibility(View.GONE);
                holder.tv_service_name.setText(bean.getApp_name());
                holder.img_service.setImageURI(Uri.parse(bean.getCenter_icon_url()));

            }
        };
        // The tip is added as a header, which shifts every app one position down in the
        // RecyclerView.
        headerAdapter = new HeaderWrapper<AppBean>(adapter);
        TextView tip = new TextView(this);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Padding of 16 dp left and right and 12 dp on top, converted to pixels for this screen.
        tip.setPadding(DensityUtils.dpToPx(16, this), DensityUtils.dpToPx(12, this), DensityUtils.dpToPx(16, this), 0);
        tip.setTextColor(0xFF888888);
        tip.setBackgroundColor(Color.WHITE);
        tip.setIncludeFontPadding(false);
        tip.setText("首页默认显示前11个");
        headerAdapter.addHeaderView(tip);
        appRecyclerView.setAdapter(headerAdapter);

        loadApps();
    }

    private class MyAppHolder {
        public SimpleDraweeView img_service;
        public SimpleDraweeView img_logo_icon;
        public TextView tv_service_name;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the edit action triggers a reload; other actions are ignored.
            if ("com.prirarix.whistle.action_receive_service_manager_edit".equals(intent.getAction())) {
                loadApps();
            }
        }
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // Stored in a field so onCreate and loadApps can enable or disable it later.
        manageButton = generateTextRightView(getString(R.string.manage));
        manageButton.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                Intent intent = new Intent(MyAppActivity.this, AppManageActivity.class);
                Bundle sourceDatas = new Bundle();
                // The list travels as a Serializable inside a nested Bundle under "service_list",
                // wrapped in the "list_service_bundle" extra; the cast needs the runtime list to
                // be Serializable.
                sourceDatas.putSerializable("service_list", (Serializable) favoriteApps);
                intent.putExtra("list_service_bundle", sourceDatas);
                startActivity(intent);
                AnalyticsHelper.onCountEventWithParams(MyAppActivity.this, "087", AnalyticsHelper.domainParams());
            }
        });
        // Enabled only when some favorite is already known.
        manageButton.setEnabled(!CommonUtils.isListNullOrEmpty(this.favoriteApps));
        return manageButton;
    }

    /**
     * Offline, it sends no request and keeps any cached list on screen; state 4 is shown only when
     * nothing is cached. Online, it sets state 1 and asks for page 0 with a size of 10000.
     */
    void loadApps() {
        if (!WhistleUtils.isNetworkAvailable(this)) {
            if (CommonUtils.isListNullOrEmpty(this.favoriteApps)) {
                setLoadingViewState(4);
            }
            return;
        }

        setLoadingViewState(1);
        ApiClient.getInstance().getFavoriteList(0, 10000, new HttpCallback(actLoadingView) {
            @Override
            public void onSuccess(HttpResult respone) {
                DataObject object = (DataObject) respone.result;
                if (object.isOk()) {
                    List<AppBean> favoriteServiceList = new ArrayList<AppBean>();
                    favoriteServiceList.addAll(((GetAllFavoriteResultBean) object.getData()).getCollection().getList_data());
                    // An empty server list closes the screen instead of showing an empty grid, and
                    // the early return skips super.onSuccess.
                    if (CommonUtils.isListNullOrEmpty(favoriteServiceList)) {
                        finish();
                        return;
                    }
                    // Cleared and refilled in place so the adapter's list reference stays the one
                    // shown.
                    favoriteApps.clear();
                    favoriteApps.addAll(favoriteServiceList);
                    headerAdapter.notifyDataSetChanged();
                    manageButton.setEnabled(!CommonUtils.isListNullOrEmpty(favoriteApps));
                    //更新缓存的应用列表
                    LocalAppInfoManager infoManager = localAppInfoManager;
                    String userId = MyAppActivity.this.application.getUserIdOrNull();
                    List<AppBean> cacheList = favoriteApps;
                    if (cacheList != null) {
                        SharedPreferences.Editor editor = infoManager.context
                                .getSharedPreferences("local_app_infos", Context.MODE_PRIVATE).edit();
                        new JSONObject();
                        // Serialized with the same Gson instance and key used by the read in
                        // onCreate, replacing the earlier cache entry.
                        String json = WhistleUtils.gson.toJson(cacheList);
                        editor.putString(userId + "_" + cacheKey, json);
                        editor.commit();
                    }
                }
                // Runs for both ok and not-ok responses, after the list and cache are updated.
                super.onSuccess(respone);
            }

            @Override
            public void onFailure(HttpResult respone) {
                // The failure toast shows the server message carried in the DataObject before the
                // base callback handles the loading view.
                ToastHelper.show(((DataObject) respone.result).getMsg());
                super.onFailure(respone);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the listener and receiver registrations made in onCreate.
        appManager.listeners.remove(appChangeListener);
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }
}
