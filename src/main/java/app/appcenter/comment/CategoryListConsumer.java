/*
 * RxJava consumer that receives the category list response for the more-apps screen. On success it
 * stores the categories into the activity's shared appResult and then starts loading the app data.
 * A 404 status moves the loading view to state 4, and any other failure shows the response message
 * and hides the loading view.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryListConsumer implements Consumer {
    public final MoreAppListActivity activity;

    public CategoryListConsumer(MoreAppListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void accept(Object obj) {
        MoreAppListActivity activity2 = this.activity;
        DataObject dataObject = (DataObject) obj;
        int defaultState = MoreAppListActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(activity2, "this$0");
        if (dataObject.isOk()) {
            // Only the category list is copied from the response bean; the other parts of
            // appResult keep their current values.
            activity2.appResult.setCategory_list(((GetAllSchoolAppResultBean) dataObject.getData()).getCategory_list());
            activity2.loadAppData();
        } else if (dataObject.getStatus() == 404) {
            activity2.setLoadingViewState(4);
        } else {
            activity2.showToast(dataObject.getMsg());
            activity2.dismissLoadingView();
        }
    }
}
