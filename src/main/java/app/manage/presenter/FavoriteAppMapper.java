/*
 * On success it also stores the favorites on the presenter's appResult. It copies the home-page
 * limit count and message to the presenter, and copies the count to
 * MyAppMangeHelper.maxSelfAppCount.
 */
package app.manage.presenter;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;

import app.api.AppOpeningObservable;
import app.appcenter.comment.AppListView;
import app.notice.util.AppLogger;
import app.text.TextHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Handles the favorites response. On success it returns the next stream from Observable.create; otherwise it
 * updates the view and returns an empty stream.
 */
public class FavoriteAppMapper implements Function {
    public final WhistleLoadingView loadingView;
    public final MyAppPresenter presenter;

    public FavoriteAppMapper(MyAppPresenter myAppPresenter, WhistleLoadingView whistleLoadingView) {
        this.presenter = myAppPresenter;
        this.loadingView = whistleLoadingView;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        DataObject dataObject = (DataObject) obj;
        if (dataObject.isOk()) {
            // AppListLoadConsumer later reads this collection list from the same appResult.
            this.presenter.appResult.setCollection_list((GetAllFavoriteResultBean) dataObject.getData());
            // A failure while reading the limits is only logged. The stream still continues, and
            // any limit not yet assigned keeps its previous value, such as the presenter's default
            // of 11.
            try {
                GetAllSchoolAppResultBean collection = ((GetAllFavoriteResultBean) dataObject.getData()).getCollection();
                this.presenter.mainLimitCount = collection.getMainLimitCount();
                // ManageAppTouchCallback derives placeholderIndex from this field, but only when
                // that class is first initialized.
                MyAppMangeHelper.maxSelfAppCount = this.presenter.mainLimitCount;
                this.presenter.mainLimitMsg = collection.getMainLimitMsg();
            } catch (Exception e) {
                AppLogger.error("MyAppManagerPresenter", TextHelper.newStringBuilder("----error :").append(e.getMessage()).toString());
            }
            return Observable.create(new AppOpeningObservable());
        } else if (dataObject.getStatus() == 404) {
            // State 4 marks the loading view for a 404; the empty stream emits no item to later
            // stages.
            this.loadingView.setState(4);
            return Observable.empty();
        } else {
            ((AppListView) this.presenter.view).showMessage(dataObject.getMsg());
            return Observable.empty();
        }
    }
}
