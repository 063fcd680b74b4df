/*
 * Immutable pair of a finished request and its data.
 */
package com.prirarix.whistle.common.http;

import app.api.ApiRequest;

/**
 * What an HttpCallback hands to onSuccess / onFailure: the finished request and its parsed reply.
 */
public class HttpResult<T> {
    public final ApiRequest request;
    public final T result;

    public HttpResult(ApiRequest request) {
        this.request = request;
        // Unchecked cast: generics are erased, so a wrong T surfaces as a ClassCastException only
        // where result is used.
        this.result = (T) request.data;
    }
}
