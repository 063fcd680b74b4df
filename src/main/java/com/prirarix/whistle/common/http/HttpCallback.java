/*
 * Turns ResponseErrorHandler's two hooks into typed ones: each finished ApiRequest is wrapped in
 * an HttpResult and sent to onSuccess or onFailure, which subclasses override and may chain to
 * super for the default.
 */
package com.prirarix.whistle.common.http;

import com.prirarix.baselib.widget.WhistleLoadingView;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

/**
 * ResponseErrorHandler for callers written against onSuccess / onFailure: an ok reply goes to
 * onSuccess, any other to onFailure. The defaults reset the loading view, or show the error state
 * and (unless turned off) a toast.
 */
public class HttpCallback<T> extends ResponseErrorHandler {

    public HttpCallback(WhistleLoadingView loadingView) {
        // The one-argument form turns the toast on.
        this(loadingView, true);
    }

    public HttpCallback(WhistleLoadingView loadingView, boolean showToast) {
        super(loadingView, showToast);
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        onSuccess(new HttpResult<T>(request));
    }

    @Override
    public void handleFailure(ApiRequest request) {
        onFailure(new HttpResult<T>(request));
    }

    public void onSuccess(HttpResult<T> response) {
        // Calls ResponseErrorHandler's handleSuccess directly, not this class's override, so the
        // default runs once and never loops back into onSuccess.
        super.handleSuccess(response.request);
    }

    public void onFailure(HttpResult<T> response) {
        super.handleFailure(response.request);
    }
}
