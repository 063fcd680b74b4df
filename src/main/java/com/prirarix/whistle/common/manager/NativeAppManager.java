/*
 * Sends collection add/remove and app follow requests to the server as asynchronous GET
 * ApiRequests, each carrying app_id. Every request wraps the caller's optional callback, which is
 * called first with the raw response. Only if the response's DataObject reports isOk are the
 * registered listeners then notified. Listeners live in the public listeners list, which callers
 * add to directly, and notification runs in list order.
 */
package com.prirarix.whistle.common.manager;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.UntypedResultTypeI2;
import app.api.UntypedResultTypeK1;
import app.api.UntypedResultTypeJ1;
import app.api.AsyncExecutors;
import app.notice.util.AnalyticsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAppManager {
    public List<NativeAppListener> listeners = new ArrayList<>();
    public WhistleApplication mApp;

    public interface NativeAppListener {
        void onCollectionAdded(String str, boolean collect);

        void onCollectionRemoved(String str, boolean collect);

        void onFollowChanged(AppBean app, boolean z);
    }

    public enum NativeAppStatus {
        NONE,
        DOWNLOADING,
        DOWNLOADED,
        INSTALLED
    }

    public NativeAppManager(WhistleApplication whistleApplication) {
        this.mApp = whistleApplication;
    }

    /**
     * Static so the anonymous callbacks can pass the outer manager explicitly; removal responses
     * also come through here, with collect set to false.
     */
    public static void notifyCollectionAdded(NativeAppManager manager, String appId, boolean collect) {
        for (NativeAppListener listener : manager.listeners) {
            listener.onCollectionAdded(appId, collect);
        }
    }

    public static void notifyCollectionRemoved(NativeAppManager manager, String appId, boolean collect) {
        for (NativeAppListener listener : manager.listeners) {
            listener.onCollectionRemoved(appId, collect);
        }
    }

    /**
     * Counts analytics event 006 with str as its parameters, then sends request 400003; str goes
     * only to analytics, not to the server.
     */
    public void addCollection(final String appId, String str, final ApiCallback apiCallback) {
        AnalyticsHelper.onCountEventWithParams(this.mApp, "006", AnalyticsHelper.eventParams(str));
        ApiClient apiClient = ApiClient.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest apiRequest) {
                if (apiCallback != null) {
                    apiCallback.onResponse(apiRequest);
                }
                // The response data is cast to DataObject with no check, and this runs after the
                // caller's callback has already seen the response.
                if (((DataObject) apiRequest.data).isOk()) {
                    NativeAppManager.notifyCollectionAdded(NativeAppManager.this, appId, true);
                }
            }
        };
        HashMap map = new HashMap();
        map.put("app_id", appId);
        Type type = new UntypedResultTypeI2(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(400003, "m=collection&a=add", map, callback, type, HttpRequest.HttpMethod.GET));
    }

    public void setFollowApp(final AppBean app, final Boolean followed, final ApiCallback apiCallback) {
        ApiClient apiClient = ApiClient.getInstance();
        String appId = app.getApp_id();
        // A null followed throws NullPointerException when unboxed here; true sends type 1 and
        // false sends type 0, both as strings.
        int followType = followed.booleanValue() ? 1 : 0;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest apiRequest) {
                if (apiCallback != null) {
                    apiCallback.onResponse(apiRequest);
                }
                if (((DataObject) apiRequest.data).isOk()) {
                    // Listeners receive the requested state, not a value read back from the
                    // response.
                    boolean isFollowed = followed;
                    for (NativeAppListener listener : NativeAppManager.this.listeners) {
                        listener.onFollowChanged(app, isFollowed);
                    }
                }
            }
        };
        HashMap map = new HashMap();
        map.put("app_id", appId);
        map.put("type", String.valueOf(followType));
        Type type = new UntypedResultTypeJ1(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100031, "m=app&a=setFollowApp", map, callback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * Counts analytics event 007 and sends request 400004 with only app_id.
     */
    public void removeCollection(final String appId, String str, final ApiCallback apiCallback) {
        AnalyticsHelper.onCountEventWithParams(this.mApp, "007", AnalyticsHelper.eventParams(str));
        ApiClient apiClient = ApiClient.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest apiRequest) {
                if (apiCallback != null) {
                    apiCallback.onResponse(apiRequest);
                }
                if (((DataObject) apiRequest.data).isOk()) {
                    // Listeners learn of a removal through onCollectionAdded with collect false,
                    // so they must check that flag rather than wait for onCollectionRemoved.
                    NativeAppManager.notifyCollectionAdded(NativeAppManager.this, appId, false);
                }
            }
        };
        HashMap map = new HashMap();
        map.put("app_id", appId);
        Type type = new UntypedResultTypeK1(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(400004, "m=collection&a=remove", map, callback, type, HttpRequest.HttpMethod.GET));
    }
}
