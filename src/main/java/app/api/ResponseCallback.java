/*
 * Base reply handler: subclasses get the finished ApiRequest in onResponse.
 */
package app.api;

public abstract class ResponseCallback {
    public boolean cancelled;

    public abstract void onResponse(ApiRequest request);
}
