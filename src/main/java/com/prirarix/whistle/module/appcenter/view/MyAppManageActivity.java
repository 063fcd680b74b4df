/*
 * Lets the user reorder, add and remove favorite apps on a four-column grid, then save the result
 * to the server. onCreate builds the grid with drag support and calls loadData. The Rx chain in
 * loadData delivers its outcome through showAppList or showEmpty, and the save button is enabled
 * only after showAppList runs. Saving turns the app order into descending sort values and posts
 * them with the presenter's added and removed ids. Leaving through the abort button or the back
 * key first asks the presenter whether the list differs, and confirmAbandon is shown only in that
 * case.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.baselib.view.BaseMvpActivity;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;

import app.listener.ContinuousClickListener;
import app.page.MvpPresenter;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.FavoriteListObservable;
import app.api.UntypedResultTypeI1;
import app.database.LocalPrefs;
import app.manage.adapter.ManageAppTouchCallback;
import app.manage.adapter.EditableAppAdapter;
import app.manage.presenter.FavoriteAppMapper;
import app.manage.presenter.AppListLoadConsumer;
import app.manage.presenter.MyAppPresenter;
import app.manage.presenter.AppSaveCallback;
import app.appcenter.comment.AppListView;
import app.appcenter.comment.MyAppItemClickListener;
import app.appcenter.comment.MyAppManageRetryListener;
import app.appcenter.comment.MyAppSpanSizeLookup;
import app.notice.util.CommonUtils;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description :
 * 应用管理页
 */
public class MyAppManageActivity extends IphoneTitleBarActivity implements AppListView {

    /**
     * Zero. It is used both as the change-animation duration and as the last argument of the
     * abandon dialog.
     */
    public static final int defaultIndex =0;

    /**
     * Holds an empty list from onCreate until showAppList replaces its dataList. hasChanges always
     * receives that dataList.
     */
    public EditableAppAdapter adapter;
    /**
     * Kept in a field so showAppList can enable it once data has arrived.
     */
    public View saveView;


    @Override
    public View createLeftView() {
        // The abort button runs the same change check as onBackPressed, so both ways out behave
        // alike.
        View view = generateTextLeftView(R.string.core_abort);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果顺序有变化，返回时，向用户显示确认对话框
                if (((MyAppPresenter) mPresenter).hasChanges(adapter.dataList)) {
                    confirmAbandon();
                } else {
                    finish();
                }
            }
        });
        return view;
    }

    @Override
    public View createRightView() {
        saveView = generateTextRightView(R.string.save);
        //数据加载完成后才能保存
        saveView.setEnabled(false);
        saveView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View view) {
                BaseMvpActivity activity = MyAppManageActivity.this;
                // mPresenter comes from initPresenter, so this cast holds.
                MyAppPresenter presenter = (MyAppPresenter) activity.mPresenter;
                ApiClient apiClient = ApiClient.getInstance();
                // The order sent is read from MyAppMangeHelper.mySelfApps, not from
                // adapter.dataList.
                List sortedApps = MyAppMangeHelper.mySelfApps;
                ArrayList list = new ArrayList<>();
                //排序值按列表位置倒序
                for (int i = 0; i < sortedApps.size(); i++) {
                    MyAppMangeHelper.SortBean sortBean = new MyAppMangeHelper.SortBean();
                    AppBean appBean = (AppBean) sortedApps.get(i);
                    // Sort values count down from the list size, so the first app gets the
                    // highest. With three apps the values are "3", "2" and "1".
                    sortBean.setSort("" + (sortedApps.size() - i));
                    sortBean.setApp_id(appBean.getApp_id());
                    list.add(sortBean);
                }
                // All sort entries go out as one JSON string under "my_app_data". The presenter
                // serializes the added and removed ids into the "add" and "del" fields.
                String myAppData = WhistleUtils.gson.toJson(list);
                String added = presenter.toAppIdJson(presenter.addedIds);
                String removed = presenter.toAppIdJson(presenter.removedIds);
                AppSaveCallback callback = new AppSaveCallback(presenter, activity);
                HashMap<String, String> params = new HashMap<>();
                params.put("my_app_data", myAppData);
                params.put("add", added);
                params.put("del", removed);
                Type type = new UntypedResultTypeI1(apiClient).getType();
                // Hands the POST request to AsyncExecutors. AppSaveCallback receives the response
                // together with the presenter and this activity.
                AsyncExecutors.execute(new ApiRequest(400047, "m=collection&a=addMain", params, callback, type, HttpRequest.HttpMethod.POST));
            }
        });
        return saveView;
    }

    @Override
    public MvpPresenter initPresenter() {
        // Every cast of mPresenter in this class depends on this returning a MyAppPresenter.
        return new MyAppPresenter<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首次进入该页面时，提示用户可进行应用管理
        if (!LocalPrefs.getBoolean("key_my_app_manage_guide_flag_6.7.0", false)) {
            CommonUtils.showBottomDialog(this, R.layout.dialog_layout_my_app_manage_guide, "key_my_app_manage_guide_flag_6.7.0");
        }
        setContentView(R.layout.activity_my_app_manage_layout);
        setIphoneTitle(R.string.edit);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new EditableAppAdapter(this, new ArrayList<AppBean>());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // The grid has four columns, and MyAppSpanSizeLookup decides how many of them each item
        // spans.
        gridLayoutManager.setSpanSizeLookup(new MyAppSpanSizeLookup(this));
        //点击响应
        adapter.itemClickListener = new MyAppItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.getItemAnimator().setChangeDuration(defaultIndex);//禁用change动画
        // Attaches ManageAppTouchCallback to the grid to handle touch gestures on its items.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ManageAppTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setLoadingViewListener(new MyAppManageRetryListener(this));
        loadData();
    }

    public final void loadData() {
        // Without a network no request is made and the loading view goes to state 4. Otherwise
        // state 1 is set before the chain starts.
        if (WhistleUtils.isNetworkAvailable(this)) {
            setLoadingViewState(1);
            MyAppPresenter presenter = (MyAppPresenter) mPresenter;
            WhistleLoadingView loadingView = actLoadingView;
            // FavoriteListObservable(false) is the source, FavoriteAppMapper maps its output using
            // the presenter and the loading view, and AppListLoadConsumer receives the result.
            Observable.create(new FavoriteListObservable(false)).flatMap(new FavoriteAppMapper(presenter, loadingView)).subscribe(new AppListLoadConsumer(presenter, loadingView));
        } else {
            setLoadingViewState(4);
        }
    }

    @Override
    public void showAppList(List<AppBean> appBeans) {
        // Replaces the adapter's list reference instead of copying into it. Saving is then enabled
        // because data is present.
        adapter.dataList = appBeans;
        dismissLoadingView();
        saveView.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // An empty list closes the page rather than showing an empty state.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (((MyAppPresenter) mPresenter).hasChanges(adapter.dataList)) {
            //有更改,提醒用户放弃
            confirmAbandon();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    public final void confirmAbandon() {
        // Only the confirming button has a listener, and it finishes the page. The other button is
        // given null.
        WhistleUtils.createTwoButtonDialogRes(context, R.string.tips, R.string.are_you_sure_to_abandon_the_change, R.string.ok,
                R.string.core_abort,  false, new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                finish();
            }
        }, null,defaultIndex);
    }

}
