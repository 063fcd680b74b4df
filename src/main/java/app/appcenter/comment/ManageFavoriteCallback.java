/*
 * Handles the response that loads favorite apps into AppManageActivity. On an ok result, the
 * returned list replaces the contents of appList and the wrapper adapter refreshes. An empty list
 * instead puts actLoadingView into state 0 and stops there. On failure the server message is shown
 * in a bottom toast, then the default failure handling runs.
 */
package app.appcenter.comment;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import java.util.ArrayList;
import java.util.List;

public class ManageFavoriteCallback extends ResponseErrorHandler {

    public final AppManageActivity activity;

    public ManageFavoriteCallback(AppManageActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        DataObject<GetAllFavoriteResultBean> o = (DataObject<GetAllFavoriteResultBean>) request.data;
        BottomToast.showText(activity, o.getMsg());
        super.handleFailure(request);
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        DataObject<GetAllFavoriteResultBean> o = (DataObject<GetAllFavoriteResultBean>) request.data;
        if (o.isOk()) {
            // Copying into a new list first means the empty check runs before appList is touched,
            // so an empty response leaves the previous entries in place.
            List<AppBean> appList = new ArrayList<>();
            appList.addAll(o.getData().getCollection().getList_data());
            if (CommonUtils.isListNullOrEmpty(appList)) {
                // The early return also skips the reset at the end, so in the empty case the
                // passed-in loadingView is not reset here.
                activity.actLoadingView.setState(0);
                return;
            }
            activity.appList.clear();
            activity.appList.addAll(appList);
            activity.wrapperAdapter.notifyDataSetChanged();
        }
        // This reset also runs when isOk() is false; in that case nothing else changes on screen.
        if (loadingView != null) {
            loadingView.reset();
        }
    }
}
