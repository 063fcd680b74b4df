/*
 * Moves a tapped item of type 0 between the user's own apps and its category list in the app
 * management screen, then rebuilds the home list and shows it. The shared lists are static fields
 * of MyAppMangeHelper. Each toggle records the app id in one of the presenter's removedIds or
 * addedIds and takes it out of the other, so an id sits in at most one set. Adding is refused with
 * the presenter's limit message when mainLimitCount is non-zero and already reached.
 */
package app.appcenter.comment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.MyAppManageActivity;

import java.util.List;

import app.widget.CenterToast;
import app.manage.adapter.AppListAdapter;
import app.manage.presenter.MyAppPresenter;

/**
 *
 *  {@link com.prirarix.whistle.module.appcenter.view.MyAppManageActivity}
 *
 * 我的应用管理界面 recycleAdapter item点击监听器
 *
 */
public class MyAppItemClickListener implements AppListAdapter.ItemClickCallback {

    public final MyAppManageActivity activity;

    public MyAppItemClickListener(MyAppManageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

        AppBean appBean = activity.adapter.dataList.get(position);
        // Taps on items of any other type do nothing.
        if (appBean.getItemType() == 0) {

            //取消关注收藏
            if (appBean.isCollection()) {

                MyAppPresenter appPresenter = (MyAppPresenter) activity.mPresenter;
                AppListView appListView = (AppListView) appPresenter.view;
                MyAppMangeHelper.mySelfApps.remove(appBean);
                List<AppBean> list;

                //如果是测试app直接删除
                if (appBean.isTestApp()) {

                    //获取最新的数据
                    list = MyAppMangeHelper.buildHomeAppList();
                } else {

                    String category = appBean.getCategory();
                    list = MyAppMangeHelper.categoryApps.get(category);
                    // The flag is cleared before the app rejoins its category list, so it shows
                    // there as not collected.
                    appBean.setIscollection(false);
                    if (list != null) {

                        list.add(appBean);
                    }

                    //获取最新的数据
                    list = MyAppMangeHelper.buildHomeAppList();
                }
                appListView.showAppList(list);
                String appId = appBean.getApp_id();
                appPresenter.removedIds.add(appId);
                appPresenter.addedIds.remove(appId);
            } else {   //添加关注应用

                MyAppPresenter appPresenter = (MyAppPresenter) activity.mPresenter;
                // A mainLimitCount of 0 means no limit; with a limit of 8 and 8 own apps, the
                // limit toast below is shown instead.
                if (appPresenter.mainLimitCount == 0 || MyAppMangeHelper.mySelfApps.size() < appPresenter.mainLimitCount) {

                    AppListView appListView = (AppListView) appPresenter.view;
                    WhistleApplication application = MyAppMangeHelper.application;
                    String category = appBean.getCategory();
                    List<AppBean> list = MyAppMangeHelper.categoryApps.get(category);
                    if (list != null) {

                        list.remove(appBean);
                    }
                    appBean.setIscollection(true);
                    // Once maxSelfAppCount is reached the app is still taken out of its category
                    // and marked collected, but is not added to mySelfApps.
                    if (MyAppMangeHelper.mySelfApps.size() < MyAppMangeHelper.maxSelfAppCount) {

                        MyAppMangeHelper.mySelfApps.add(appBean);
                    }
                    list = MyAppMangeHelper.buildHomeAppList();
                    appListView.showAppList(list);
                    String appId = appBean.getApp_id();
                    appPresenter.addedIds.add(appId);
                    appPresenter.removedIds.remove(appId);
                } else {

                    CenterToast.showMessage(appPresenter.mainLimitMsg);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

        // Returning false leaves the long click unconsumed.
        return false;
    }
}
