/*
 * The reply itself is not inspected: onResponse is empty, so whatever the result, this callback
 * only completes the request.
 */
package app.album.picker;

import app.api.ApiCallback;
import app.api.ApiRequest;

/**
 * Callback of a custom group list refresh; ApiClient has already put the new list into the store.
 */
public class GroupListCallback extends ApiCallback {
    public final GroupStore store;

    public GroupListCallback(GroupStore store) {
        this.store = store;
    }

    @Override
    public void onResponse(ApiRequest request) {
    }
}
