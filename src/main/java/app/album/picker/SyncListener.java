/*
 * Both methods take no arguments, so the outcome carries no result or error detail.
 */
package app.album.picker;

/**
 * Reports the end of an operation that callers wait for, such as logout.
 */
public interface SyncListener {
    void onSuccess();

    void onFailure();
}
