/*
 * Builds a sectioned four-column grid of the user's apps: a recommendation row, an optional
 * recently-used section read from LocalPrefs, and all favorites grouped by AppGroupHelper, with
 * divider items between sections. loadAllApps fetches the favorite collection into
 * schoolAppResult, and refreshDisplayList rebuilds displayList in place; the AppListAdapter was
 * created with that same list. Local broadcasts cause a full reload after editing, a rebuild from
 * the stored result when the recent list changes, or removal of a disabled app from the stored
 * recent list followed by a reload. Each item's type decides its grid span.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpResult;
import app.api.ApiClient;
import app.account.ui.AppLauncher;
import app.database.LocalPrefs;
import app.notice.util.CommonUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import app.common.adapter.MultiItemAdapter;
import com.prirarix.whistle.module.appcenter.adapter.AppGroupHelper;
import app.manage.adapter.AppListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyAppListActivity extends SwipeBackActivity {

    private final String tag = MyAppListActivity.class.getSimpleName();
    /**
     * Holds pseudo-items (types 2, 3 and 6) mixed with real apps; positions here are the adapter
     * positions used by the span lookup and the click handler.
     */
    List<AppBean> displayList = new ArrayList<AppBean>();
    private View manageButton;
    private AppListAdapter adapter;
    /**
     * Kept so a recent-list change can rebuild the grid without a new request.
     */
    private GetAllSchoolAppResultBean schoolAppResult;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_receive_service_manager_edit".equals(intent.getAction())) {
                loadAllApps();
                //需要更新最常使用应用，才需要监听此action
            } else if ("com.prirarix.whistle.action_recent_use_app_sp_changed".equals(intent.getAction())) {
                // Null until the first successful load, so earlier recent-list broadcasts are
                // dropped.
                if (schoolAppResult != null) {
                    refreshDisplayList(schoolAppResult);
                }
            } else if ("com.prirarix.whistle.action_receive_app_disable".equals(intent.getAction())) {
                String disableAppId = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(disableAppId)) {
                    // Gson returns null for an empty string, so a missing preference leads to the
                    // null check below.
                    String recentListStr = LocalPrefs.getString2("key_recent_use_service_list", "");
                    Type type = new TypeToken<List<AppBean>>() {
                    }.getType();
                    List<AppBean> recentList = WhistleUtils.gson.fromJson(recentListStr, type);
                    if (null == recentList) {
                        recentList = new ArrayList<AppBean>();
                    }
                    AppBean appBean = null;
                    // The loop does not stop at a match, so the last bean with that id is the one
                    // removed; only one entry is removed.
                    for (AppBean bean : recentList) {
                        if (bean.getApp_id().equals(disableAppId)) {
                            appBean = bean;
                        }
                    }
                    if (null != appBean) {
                        recentList.remove(appBean);
                    }
                    // After the removal the stored list is trimmed to its first 8 entries; with 10
                    // left, subList(0, 8) is saved.
                    int length = 8;
                    LocalPrefs.putObject("key_recent_use_service_list",
                            recentList.size() > length ?
                                    recentList.subList(0, length) :
                                    recentList);
                    loadAllApps();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_app_list_layout);
        setIphoneTitle(R.string.app_self);

        findViewById(R.id.tv_service_center_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current user's jid is sent as both tt_id and uid, and both teacher flags are
                // false.
                Intent intent = new Intent(MyAppListActivity.this, PersonalPageActivity.class);
                String tid = application.getCurrentUser().getJid();
                String schoolCode = application.getCurrentUser().getStudent_number();
                intent.putExtra("tt_id", tid);
                intent.putExtra("uid", tid);

                // 个人主页是用判断S码的
                intent.putExtra("s_id", application.getUserIdOrNull());
                intent.putExtra("school_code", schoolCode);
                intent.putExtra(PersonalPageActivity.IS_TEACHER, false);
                intent.putExtra(PersonalPageActivity.IS_STUDENT_TEACHER, false);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new AppListAdapter(MyAppListActivity.this, displayList);
        // The third argument is used as a position in displayList. Only normal items (type 0)
        // whose type is "websso" are launched; any other click does nothing.
        adapter.itemClickListener = new MultiItemAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int viewtype) {
                if (CommonUtils.isListNullOrEmpty(displayList)) {
                    return;
                }
                AppBean bean = displayList.get(viewtype);
                if (bean.getItemType() == 0 && "websso".equals(bean.getType())) {
                    AppLauncher.launchApp(MyAppListActivity.this, bean);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int viewType) {
                return false;
            }
        };
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(MyAppListActivity.this, 4);
        // Types 2, 3 and 6 take all 4 spans and so fill a row alone; every other type takes 1
        // span, giving four apps per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size = 0;
                int itemtype = displayList.get(position).getItemType();
                // 分隔条、校园推荐和"最近使用"标题占满一行
                if (itemtype == 3 || itemtype == 2 || itemtype == 6) {
                    size = 4;
                } else {
                    size = 1;//普通应用占1
                }
                return size;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // All three actions go to one receiver, unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(receiver,
                "com.prirarix.whistle.action_receive_service_manager_edit",
                "com.prirarix.whistle.action_recent_use_app_sp_changed",
                "com.prirarix.whistle.action_receive_app_disable");

        setLoadingViewListener(new WhistleLoadingView.EmptyManageListener() {
            @Override
            public void onRetryClick(View v) {
                loadAllApps();
            }
        });

        loadAllApps();
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        manageButton = generateTextRightView(R.string.manage);
        // Stays disabled until refreshDisplayList finds recommended or favorite apps.
        manageButton.setEnabled(false);
        manageButton.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // The manage screen gets no extras from here.
                startActivity(new Intent(MyAppListActivity.this, MyAppManageActivity.class));
            }
        });
        return manageButton;
    }

    void loadAllApps() {
        // Requests page 0 with a size of 999999.
        actLoadingView.setState(1);
        ApiClient.getInstance().getFavoriteList(0, 999999,
                new HttpCallback(actLoadingView, false) {
                    @Override
                    public void onSuccess(HttpResult respone) {
                        super.onSuccess(respone);
                        DataObject object = (DataObject) respone.result;
                        GetAllFavoriteResultBean resultBean = (GetAllFavoriteResultBean) object.getData();
                        // Saved before rebuilding so later recent-list broadcasts can reuse it.
                        schoolAppResult = resultBean.getCollection();
                        refreshDisplayList(schoolAppResult);

                    }

                    @Override
                    public void onFailure(HttpResult respone) {
                        super.onFailure(respone);
                    }
                });
    }

    /**
     * Clears displayList and appends, in order: the recommendation item, an optional divider,
     * recent header and recent apps, a divider, then the grouped favorites.
     */
    void refreshDisplayList(GetAllSchoolAppResultBean schoolAppResult) {
        displayList.clear();

        //1.校园推荐
        List<AppBean> mainRecommandList = schoolAppResult.getMain_data();

        List<AppBean> data;
        if (!CommonUtils.isListNullOrEmpty(mainRecommandList)) {
            if (mainRecommandList.size() > 7) {
                // At most 7 recommended apps are kept; a list of 10 keeps items 0 to 6.
                data = new ArrayList<>(mainRecommandList.subList(0, 7));
            } else {
                data = new ArrayList<>(mainRecommandList);
            }
        } else {
            data = new ArrayList<>();
        }
        // Added first even when there are no recommendations; the row's apps travel as JSON in
        // this type-2 item's app_name, so an empty list gives "[]".
        AppBean bean1 = new AppBean();
        bean1.setItemType(2);
        bean1.setApp_name(WhistleUtils.gson.toJson(data));
        displayList.add(bean1);
        //2.所有应用
        List<AppBean> allApps = schoolAppResult.getList_data();
        //如果校园推荐和所有应用列表都是空的 按钮不可点击
        manageButton.setEnabled(!CommonUtils.isListNullOrEmpty(mainRecommandList) || !CommonUtils.isListNullOrEmpty(allApps));
        //3.最常使用
        String recentListStr = LocalPrefs.getString2("key_recent_use_service_list", "");
        // Read fresh on every rebuild, so a changed recent list shows up without a network call.
        Type type = new TypeToken<List<AppBean>>() {
        }.getType();
        // Null when the preference is empty; isListNullOrEmpty covers both null and empty.
        List<AppBean> recentList = (List<AppBean>) WhistleUtils.gson.fromJson(recentListStr, type);
        if (!CommonUtils.isListNullOrEmpty(recentList)) {
            // The recent section is a divider, a type-6 title item, then the stored apps as they
            // are.
            displayList.add(createDividerBean());

            AppBean recentHeaderCutBean = new AppBean();
            recentHeaderCutBean.setApp_name(getResources().getString(R.string.recently_used));
            recentHeaderCutBean.setItemType(6);
            displayList.add(recentHeaderCutBean);
            displayList.addAll(recentList);
        }


        // Always appended, so the list ends with a divider unless grouped favorites follow.
        displayList.add(createDividerBean());
        // Nothing recent or favorite shows empty_all_view; recent apps without favorites show
        // empty_my_app_view; only the last case adds grouped favorites.
        if (CommonUtils.isListNullOrEmpty(recentList) && CommonUtils.isListNullOrEmpty(allApps)) {
            findViewById(R.id.empty_all_view).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_my_app_view).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

        } else if (CommonUtils.isListNullOrEmpty(allApps)) {
            findViewById(R.id.empty_my_app_view).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_all_view).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.empty_my_app_view).setVisibility(View.GONE);
            findViewById(R.id.empty_all_view).setVisibility(View.GONE);
            displayList.addAll(AppGroupHelper.buildItems(allApps, MyAppListActivity.this));
            if (!CommonUtils.isListNullOrEmpty(displayList)) {
                // Checks the second-to-last item: with 20 items it looks at index 18 and removes
                // it if it is a type-3 item whose app_name is "1".
                int lastOrderIndex = displayList.size();
                // 去掉末尾多余的分隔条
                if (lastOrderIndex > 2) {
                    if (displayList.get(lastOrderIndex - 2).getItemType() == 3 && ("1".equals(displayList.get(lastOrderIndex - 2).getApp_name()))) {
                        displayList.remove(lastOrderIndex - 2);
                    }
                }

            }
            if (null != adapter) {

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dividers made here carry app_name "8", so the trailing check above, which matches only "1",
     * never removes them.
     */
    private static AppBean createDividerBean() {
        AppBean bean3 = new AppBean();
        bean3.setItemType(3);//Divider_Type
        bean3.setApp_name("8");
        return bean3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }
}
