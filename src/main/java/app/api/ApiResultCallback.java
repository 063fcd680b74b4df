/*
 * Data that is not a DataObject, including null data, also goes to onFailure, because instanceof
 * is false for null. onFailure does nothing unless a subclass overrides it, so a subclass only has
 * to implement onSuccess.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

/**
 * Splits a reply into onSuccess (errcode 0) and onFailure (any other reply).
 */
public abstract class ApiResultCallback extends ApiCallback {
    @Override
    public void onResponse(ApiRequest request) {
        if (request.data instanceof DataObject && ((DataObject) request.data).isOk()) {
            onSuccess(request);
        } else {
            onFailure(request);
        }
    }

    public abstract void onSuccess(ApiRequest request);

    public void onFailure(ApiRequest request) {
    }
}
