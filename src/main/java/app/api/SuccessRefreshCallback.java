/*
 * Wraps another ResponseCallback so that a successful reply also triggers a reload of the custom
 * group list into the application's notice cache. The same request is then passed on to next.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import app.album.picker.GroupListCallback;
import app.album.picker.GroupStore;

import java.util.Objects;

public class SuccessRefreshCallback extends ResponseCallback {
    public final ApiClient holder;
    public final ResponseCallback next;

    public SuccessRefreshCallback(ApiClient holder, ResponseCallback next) {
        this.holder = holder;
        this.next = next;
    }

    @Override
    public void onResponse(ApiRequest request) {
        DataObject<?> dataObject = (DataObject<?>) request.data;
        if (dataObject.isOk()) {
            GroupStore store = holder.app.noticeCache;
            // Throws NullPointerException at once if noticeCache is null, before any fetch starts.
            Objects.requireNonNull(store);
            // GroupListCallback receives the cache, so the fetched group list is handed to that
            // store.
            ApiClient.getInstance().getCustomGroupList(new GroupListCallback(store));
        }
        // next runs for successful and failed replies alike.
        next.onResponse(request);
    }
}
