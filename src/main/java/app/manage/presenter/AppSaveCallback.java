/*
 * Reports the result of saving the edited app list. A failure with status 60011 is shown as a
 * centered toast, and any other failure through the view. Success resets the loading view if one
 * is set, shows the saved message, switches the view to its empty state and sends a local
 * broadcast so listeners of that action can refresh.
 */
package app.manage.presenter;

import android.content.Context;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.appcenter.comment.AppListView;
import app.util2.LocalBroadcastUtils;
import app.widget.CenterToast;

public class AppSaveCallback extends ResponseErrorHandler {
    public final Context context;
    public final MyAppPresenter presenter;

    public AppSaveCallback(MyAppPresenter myAppPresenter, Context context) {
        this.presenter = myAppPresenter;
        this.context = context;
    }

    @Override
    public void handleFailure(ApiRequest apiRequest) {
        DataObject dataObject = (DataObject) apiRequest.data;
        if (60011 == dataObject.getStatus()) {
            CenterToast.showMessage(dataObject.getMsg());
        } else {
            ((AppListView) this.presenter.view).showMessage(dataObject.getMsg());
        }
    }

    @Override
    public void handleSuccess(ApiRequest apiRequest) {
        // loadingView is inherited from ResponseErrorHandler and may be null.
        WhistleLoadingView whistleLoadingView = this.loadingView;
        if (whistleLoadingView != null) {
            whistleLoadingView.reset();
        }
        ((AppListView) this.presenter.view).showMessage(this.context.getResources().getString(R.string.successfully_save));
        ((AppListView) this.presenter.view).showEmpty();
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_service_manager_edit");
    }
}
