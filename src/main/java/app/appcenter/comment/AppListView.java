/*
 * View contract for an app list screen: show a message, an app list, or an empty state.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

import app.page.MvpView;

public interface AppListView extends MvpView {
    void showMessage(String message);

    void showAppList(List<AppBean> appList);

    void showEmpty();
}
