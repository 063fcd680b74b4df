/*
 * Handles the response to the page-view report sent by launchApp. When the app is set to open in
 * the system browser and the context is still alive, a failure opens the normal URL. A success
 * either shows the server's notice dialog or opens the URL for the outside or inside network, as
 * the response says. Success also increments the app's popularity string and broadcasts the
 * updated app.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AppPVBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.util2.LocalBroadcastUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/** 上报应用点击量的回调 */
public final class AppPopularityCallback extends ResponseErrorHandler {

    public final WeakReference contextRef;

    public final boolean showOnSuccess;

    public final AppBean appBean;

    /**
     * loadingView is not kept; the superclass gets null in its place.
     */
    public AppPopularityCallback(WhistleLoadingView loadingView, boolean showAlert, WeakReference contextRef,
                            boolean showOnSuccess, AppBean appBean) {
        super(null, showAlert);
        this.contextRef = contextRef;
        this.showOnSuccess = showOnSuccess;
        this.appBean = appBean;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        super.handleFailure(request);
        // The weak reference may already be cleared once the screen is gone, in which case nothing
        // is opened.
        Context context = (Context) contextRef.get();
        if (context != null && showOnSuccess) {
            AppLauncher.openInBrowser(context, appBean, false);
        }
    }


    @Override
    public void handleSuccess(ApiRequest request) {
        Context context = (Context) contextRef.get();
        if (context != null && showOnSuccess) {
            DataObject<AppPVBean> dataObject = (DataObject<AppPVBean>) request.data;
            // A missing response or missing data falls back to the normal URL.
            if (dataObject != null && dataObject.getData() != null) {
                AppPVBean appPvBean = (AppPVBean) dataObject.getData();
                if (appPvBean.needShowAlert()) {
                    //显示提示弹框
                    String msg = URLDecoder.decode(appPvBean.getNotice());
                    WhistleUtils.createSingleButtonDialog(context, context.getString(R.string.tips), msg,
                            context.getString(R.string.close), false, null);
                } else {
                    AppLauncher.openInBrowser(context, appBean, appPvBean.isOutsideNetwork());
                }
            } else {
                AppLauncher.openInBrowser(context, appBean, false);
            }
        }
        // Popularity is a decimal string, e.g. "41" becomes "42"; an empty value skips the update
        // and the broadcast.
        String popularity = appBean.getPopularity();
        if (TextUtils.isEmpty(popularity)) {
            return;
        }

        int oldPopularity = Integer.parseInt(popularity);
        oldPopularity++;
        appBean.setPopularity(oldPopularity + "");
        // The broadcast carries the updated app so views showing its popularity can refresh.
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_service_hot_changed", appBean);
    }

}
