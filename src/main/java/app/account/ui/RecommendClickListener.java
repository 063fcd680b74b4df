/*
 * Handles a tap on an app's icon in search results by changing its recommended or collected state
 * through server requests. onContinuousClick checks the network, shows a loading dialog and keeps
 * the tapped ImageView. It then sends one of four requests, chosen from the app's flags:
 * reCancelRecommendApp, cancelRecommendApp, remove collection or add collection. Each reply
 * callback calls reset(), updates the AppBean, the icon's selected state and the extras map on
 * success, shows a toast, and closes the dialog through dismissDialog. A failure with status 60082
 * goes to retryAfterRelogin, which opens a dialog whose listener reruns the presenter's search.
 */
package app.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.album.picker.AppDisableCallback;
import app.album.picker.AppEnableCallback;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.UntypedResultTypeG1;
import app.api.UntypedResultTypeH1;
import app.appcenter.comment.AppSearchFragment;
import app.listener.ContinuousClickListener;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RecommendClickListener extends ContinuousClickListener {
    public Context context;
    public AppBean appBean;
    public NativeAppManager appManager;
    public ImageView iconView;
    /**
     * Results are written into this map only when it and keys are both non-null; keys then needs
     * at least five entries, because index 4 is used.
     */
    public Map<String, Object> extras;
    public AppSearchFragment presenter;
    public String[] keys;
    /**
     * A new loading dialog is made for each click; the callbacks close it through dismissDialog.
     */
    public Dialog dialog;

    public RecommendClickListener(Context context, AppBean appBean, NativeAppManager appManager,
                           AppSearchFragment presenter, Map<String, Object> extras, String[] keys) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.presenter = presenter;
        this.extras = extras;
        this.keys = keys;
    }

    /**
     * Does nothing when no presenter was given, so a 60082 failure then only closes the loading
     * dialog.
     */
    public static void retryAfterRelogin(final RecommendClickListener listener) {
        if (null != listener.presenter) {
            UiUtils.showDeleteAppDialog(listener.context,
                    listener.appBean.getApp_id(),
                    new RetryClickListener(listener));
        }
    }

    /**
     * Skips dismiss when the dialog is null or already hidden, so every callback can call it
     * without checking first.
     */
    public static void dismissDialog(RecommendClickListener listener) {
        if (listener.dialog != null && listener.dialog.isShowing()) {
            listener.dialog.dismiss();
        }
    }

    @Override
    public void onContinuousClick(View v) {
        // When offline, returns before any dialog is made or any request is sent.
        if (!WhistleUtils.checkNetworkAndToast(context, true)) {
            return;
        }
        dialog = WhistleUtils.showLoadingDialog(context, "", false, null);
        // The clicked view must be an ImageView; after a success, its selected state follows the
        // new flag.
        iconView = (ImageView) v;
        // Recommended apps use one of the two recommend actions, chosen by getIsCanelRecomend; all
        // other apps toggle their collection below.
        if (appBean.isRecommend()) {
            if (appBean.getIsCanelRecomend()) {
                String userId = WhistleApplication.instance2.getUserIdOrNull();
                String appId = appBean.getApp_id();
                ApiCallback callback = new ApiCallback() {
                            @Override
                            public void onResponse(ApiRequest request) {
                                RecommendClickListener.this.reset();
                                DataObject<?> obj = (DataObject<?>) request.data;
                                if (!obj.isOk()) {
                                    if (obj.getStatus() == 60082) {
                                        retryAfterRelogin(RecommendClickListener.this);
                                    } else {
                                        BottomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), obj.getMsg()), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A successful reCancelRecommendApp leaves the app marked as
                                    // recommended and its icon selected.
                                    appBean.setIsRecommend(true);
                                    iconView.setSelected(true);
                                    if (null != extras && null != keys) {
                                        extras.put(keys[4], true);
                                    }
                                    BottomToast.makeText(context, R.string.app_add_succeed, Toast.LENGTH_SHORT).show();
                                }
                                dismissDialog(RecommendClickListener.this);
                            }
                        };
                ApiClient client = ApiClient.getInstance();
                // The reply reaches the callback above through an AppDisableCallback built from
                // appManager, the callback and the app id.
                AppDisableCallback disableCallback = new AppDisableCallback(appManager, callback, appId);
                HashMap params = TextHelper.mapOfTwoPairs("aid", userId, "app_id", appId);
                // The response type comes from UntypedResultTypeH1, and the GET request is run
                // through AsyncExecutors.
                Type type = new UntypedResultTypeH1(client).getType();
                AsyncExecutors.execute(new ApiRequest(400015, "m=app&a=reCancelRecommendApp", params,
                        disableCallback, type, HttpRequest.HttpMethod.GET));
            } else {
                String userId = WhistleApplication.instance2.getUserIdOrNull();
                String appId = appBean.getApp_id();
                ApiCallback callback = new ApiCallback() {
                            @Override
                            public void onResponse(ApiRequest request) {
                                RecommendClickListener.this.reset();
                                DataObject<?> obj = (DataObject<?>) request.data;
                                if (!obj.isOk()) {
                                    if (obj.getStatus() == 60082) {
                                        retryAfterRelogin(RecommendClickListener.this);
                                    } else {
                                        BottomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), obj.getMsg()), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // After cancelRecommendApp succeeds the app is no longer
                                    // recommended; if it was also collected, a second request
                                    // removes the collection before the icon changes.
                                    appBean.setIsRecommend(false);
                                    if (null != extras && null != keys) {
                                        extras.put(keys[4], false);
                                    }
                                    if (appBean.isCollection()) {
                                        // The outer callback closes the loading dialog right after
                                        // starting this request, so no dialog shows while it runs;
                                        // a failure here only shows a toast and has no 60082
                                        // retry.
                                        appManager.removeCollection(appBean.getApp_id(),
                                                appBean.getApp_name(),
                                                new ApiCallback() {
                                            @Override
                                            public void onResponse(ApiRequest request) {
                                                RecommendClickListener.this.reset();
                                                DataObject<?> obj = (DataObject<?>) request.data;
                                                if (!obj.isOk()) {
                                                    BottomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), obj.getMsg()), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The new flag is the opposite of the current one,
                                                    // so after a remove, true becomes false: the icon is
                                                    // deselected and extras gets false.
                                                    boolean isCollection = !appBean.isCollection();
                                                    appBean.setIscollection(isCollection);
                                                    iconView.setSelected(appBean.isCollection());
                                                    if (null != extras && null != keys) {
                                                        extras.put(keys[4], isCollection);
                                                    }
                                                    BottomToast.makeText(context, R.string.app_del_succeed, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        // When the app is not collected, only the icon is cleared
                                        // and the delete toast shown.
                                        iconView.setSelected(false);
                                        BottomToast.makeText(context, R.string.app_del_succeed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                dismissDialog(RecommendClickListener.this);
                            }
                        };
                ApiClient client = ApiClient.getInstance();
                // Built like the request above, but with AppEnableCallback and the
                // UntypedResultTypeG1 type.
                AppEnableCallback enableCallback = new AppEnableCallback(appManager, callback, appId);
                HashMap params = TextHelper.mapOfTwoPairs("aid", userId, "app_id", appId);
                Type type = new UntypedResultTypeG1(client).getType();
                AsyncExecutors.execute(new ApiRequest(400014, "m=app&a=cancelRecommendApp", params,
                        enableCallback, type, HttpRequest.HttpMethod.GET));
            }
        } else {
            // Apps that are not recommended add or remove their collection directly through
            // NativeAppManager.
            if (appBean.isCollection()) {
                appManager.removeCollection(appBean.getApp_id(),
                        appBean.getApp_name(),
                        new ApiCallback() {
                    @Override
                    public void onResponse(ApiRequest request) {
                        RecommendClickListener.this.reset();
                        DataObject<?> obj = (DataObject<?>) request.data;
                        if (!obj.isOk()) {
                            if (obj.getStatus() == 60082) {
                                retryAfterRelogin(RecommendClickListener.this);
                            } else {
                                BottomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), obj.getMsg()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Success flips the collected flag; for example, false becomes true
                            // after an add, and the icon and extras follow.
                            boolean isCollection = !appBean.isCollection();
                            appBean.setIscollection(isCollection);
                            iconView.setSelected(appBean.isCollection());
                            if (null != extras && null != keys) {
                                extras.put(keys[4], isCollection);
                            }
                            BottomToast.makeText(context, R.string.app_del_succeed, Toast.LENGTH_SHORT).show();
                        }
                        dismissDialog(RecommendClickListener.this);
                    }
                });
            } else {
                appManager.addCollection(appBean.getApp_id(),
                        appBean.getApp_name(),
                        new ApiCallback() {
                    @Override
                    public void onResponse(ApiRequest request) {
                        RecommendClickListener.this.reset();
                        DataObject<?> obj = (DataObject<?>) request.data;
                        if (!obj.isOk()) {
                            if (obj.getStatus() == 60082) {
                                retryAfterRelogin(RecommendClickListener.this);
                            } else {
                                BottomToast.prepare(String.format(context.getString(R.string.operation_failed_with_reason), obj.getMsg()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            boolean isCollection = !appBean.isCollection();
                            appBean.setIscollection(isCollection);
                            iconView.setSelected(appBean.isCollection());
                            if (null != extras && null != keys) {
                                extras.put(keys[4], isCollection);
                            }
                            BottomToast.makeText(context, R.string.app_add_succeed, Toast.LENGTH_SHORT).show();
                        }
                        dismissDialog(RecommendClickListener.this);
                    }
                });
            }
            // Sent as soon as either collection request starts, not after its reply, and never in
            // the recommend branches.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_service_manager_edit");
        }
    }
}
