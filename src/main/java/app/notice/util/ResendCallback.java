/*
 * Used as the callback of the request that fetches resent messages. onResponse ignores both the
 * request and resendResult and only passes holder on, so the caller gets the same value whatever
 * the response held.
 */
package app.notice.util;

import com.prirarix.whistle.common.http.DataObject;

import app.album.picker.InstanceHolder;
import app.api.ApiCallback;
import app.api.ApiRequest;

/**
 * Ends a resend sync: once the resent messages have been fetched (or there was nothing to fetch),
 * the caller's callback gets the holder. A null callback means nobody waits for the result.
 */
public class ResendCallback extends ApiCallback {
    public final ResultCallback callback;
    public final InstanceHolder holder;
    /**
     * The resend reply that started the sync.
     */
    public final DataObject resendResult;

    public ResendCallback(ResultCallback callback, InstanceHolder holder, DataObject resendResult) {
        this.callback = callback;
        this.holder = holder;
        this.resendResult = resendResult;
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (callback != null) {
            callback.onResult(holder);
        }
    }
}
