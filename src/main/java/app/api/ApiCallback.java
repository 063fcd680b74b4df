package app.api;

/**
 * The callback type that ApiClient's methods take; the same role as ResponseCallback.
 */
public abstract class ApiCallback extends ResponseCallback {
}
