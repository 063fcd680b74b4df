/*
 * RxJava mapping step in the more-apps load chain. It stores the favorite (collection) list
 * response into the activity's shared appResult and then switches to a new observable built from
 * AppOpeningObservable.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;

import app.api.AppOpeningObservable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class MyFavoriteMapper implements Function<Object, ObservableSource<?>> {
    public final MoreAppListActivity activity;

    public MyFavoriteMapper(MoreAppListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final ObservableSource<?> apply(Object obj) {
        MoreAppListActivity moreAppListActivity = this.activity;
        DataObject dataObject = (DataObject) obj;
        int defaultState = MoreAppListActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(moreAppListActivity, "this$0");
        Intrinsics.checkNotNullParameter(dataObject, "myAppResult");
        // Only a successful response writes the collection list. A 404 sets loading view state 4,
        // and other failures show the message and hide the loading view.
        if (dataObject.isOk()) {
            moreAppListActivity.appResult.setCollection_list((GetAllFavoriteResultBean) dataObject.getData());
        } else if (dataObject.getStatus() == 404) {
            moreAppListActivity.setLoadingViewState(4);
        } else {
            moreAppListActivity.showToast(dataObject.getMsg());
            moreAppListActivity.dismissLoadingView();
        }
        // The next observable is returned in every branch, including failures, so the chain
        // continues after an error status.
        return io.reactivex.Observable.create(new AppOpeningObservable());
    }
}
