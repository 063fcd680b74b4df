/*
 * Handles the school app list response. On success it stores the category list on the presenter's
 * appResult and rebuilds MyAppMangeHelper's shared mySelfApps and categoryApps from that result.
 * It then takes collected apps out of the categories, appends the home list to displayedApps and
 * hands the view a copy. On failure, a 404 sets the loading view to state 4 and any other status
 * shows the server message.
 */
package app.manage.presenter;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.CategoryAppBean;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;

import app.appcenter.comment.AppListView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AppListLoadConsumer implements Consumer {
    public final WhistleLoadingView loadingView;
    public final MyAppPresenter presenter;

    public AppListLoadConsumer(MyAppPresenter myAppPresenter, WhistleLoadingView whistleLoadingView) {
        this.presenter = myAppPresenter;
        this.loadingView = whistleLoadingView;
    }

    @Override
    public void accept(Object obj) throws Exception {
        DataObject dataObject = (DataObject) obj;
        if (dataObject.isOk()) {
            this.presenter.appResult.setCategory_list(((GetAllSchoolAppResultBean) dataObject.getData()).getCategory_list());
            GetAllAppResultBean appResult = this.presenter.appResult;
            if (appResult != null) {
                // categoryNames survives between loads. mySelfApps and categoryApps are replaced
                // on every successful response.
                if (MyAppMangeHelper.categoryNames == null) {
                    MyAppMangeHelper.categoryNames = new LinkedHashMap<>();
                }
                MyAppMangeHelper.mySelfApps = new ArrayList<>();
                MyAppMangeHelper.categoryApps = new LinkedHashMap<>();
                // Reads the collection that FavoriteAppMapper stored on the same appResult, so
                // that response must be handled before this one.
                GetAllSchoolAppResultBean collection = appResult.getCollection_list().getCollection();
                MyAppMangeHelper.mySelfApps.addAll(collection.getList_data());
                List<CategoryAppBean> categoryList = appResult.getCategory_list();
                MyAppMangeHelper.categoryApps.putAll(MyAppMangeHelper.groupByCategory(categoryList));
                // Runs only after both mySelfApps and categoryApps are filled, because it
                // compares the two.
                MyAppMangeHelper.removeAppsFromCategories(MyAppMangeHelper.categoryApps, MyAppMangeHelper.mySelfApps);
                // addAll appends without clearing, so displayedApps grows if this runs again;
                // hasChanges later compares edited lists against it.
                this.presenter.displayedApps.addAll(MyAppMangeHelper.buildHomeAppList());
                ((AppListView) this.presenter.view).showAppList(new ArrayList<>(this.presenter.displayedApps));
            }
        } else {
            if (dataObject.getStatus() == 404) {
                this.loadingView.setState(4);
            } else {
                ((AppListView) this.presenter.view).showMessage(dataObject.getMsg());
            }
            // The reset runs only on failure; the success path leaves the loading view as it is.
            this.loadingView.reset();
        }
    }
}
