/*
 * Decorates an ApiCallback so that a successful reply also notifies NativeAppManager's listeners
 * about one app. onResponse passes the request unchanged to the wrapped callback, if there is one.
 * It then checks the status of the reply's DataObject and, only when that is ok, calls
 * notifyCollectionRemoved for the stored app id.
 */
package app.album.picker;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;

import app.api.ApiCallback;
import app.api.ApiRequest;

/**
 * Wraps the callback of the request that cancels an app's recommendation: the caller's callback
 * runs first, then on success the listeners hear that the app is no longer recommended.
 */
public class AppEnableCallback extends ApiCallback {
    public final NativeAppManager appManager;
    public final ApiCallback callback;
    public final String appId;

    public AppEnableCallback(NativeAppManager appManager, ApiCallback callback, String appId) {
        this.appManager = appManager;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (callback != null) {
            callback.onResponse(request);
        }
        if (((DataObject) request.data).isOk()) {
            // The false flag is what sets this wrapper apart from AppDisableCallback, which sends
            // the same notification with true.
            NativeAppManager.notifyCollectionRemoved(appManager, appId, false);
        }
    }
}
