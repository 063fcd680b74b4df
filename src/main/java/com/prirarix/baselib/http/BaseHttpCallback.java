/*
 * One callback per request: afterReq is its only hook and receives both success and failure.
 */
package com.prirarix.baselib.http;

/**
 * Receives the result of a request once it is done; what a failure hands over depends on the
 * request (null, or an error code).
 */
public abstract class BaseHttpCallback<T> {
    public abstract void afterReq(T result);
}
