/*
 * Handles the response to saving the service manage edits. On success it broadcasts a
 * service-manager-edit action and finishes AppManageActivity. On failure it shows the server
 * message in a bottom toast, then runs the default failure handling.
 */
package app.appcenter.comment;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

public class ManageServiceEditCallback extends ResponseErrorHandler {
    public final AppManageActivity activity;

    public ManageServiceEditCallback(AppManageActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        DataObject<Object> o = (DataObject<Object>) request.data;
        BottomToast.showText(activity, o.getMsg());
        super.handleFailure(request);
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        DataObject<Object> o = (DataObject<Object>) request.data;
        // The broadcast goes out before finish(), while the activity is still running.
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_service_manager_edit");
        activity.finish();
        // finish() only schedules teardown, so the loading view can still be reset after it.
        if (loadingView != null) {
            loadingView.reset();
        }
    }
}
