/*
 * Decorates an ApiCallback so that a successful reply also notifies NativeAppManager's listeners
 * about one app. onResponse passes the request unchanged to the wrapped callback, if there is one.
 * It then checks the status of the reply's DataObject and, only when that is ok, calls
 * notifyCollectionRemoved with the stored app id.
 */
package app.album.picker;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;

import app.api.ApiCallback;
import app.api.ApiRequest;

/**
 * Wraps the callback of the request that recommends an app again: the caller's callback runs
 * first, then on success the listeners hear that the app is recommended.
 */
public class AppDisableCallback extends ApiCallback {
    public final NativeAppManager appManager;
    public final ApiCallback callback;
    public final String appId;

    public AppDisableCallback(NativeAppManager appManager, ApiCallback callback, String appId) {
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
            // The true flag is what sets this wrapper apart from AppEnableCallback, which sends
            // the same notification with false.
            NativeAppManager.notifyCollectionRemoved(appManager, appId, true);
        }
    }
}
