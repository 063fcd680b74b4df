package app.chat.conversation;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.ApiCallback;
import app.notice.util.AppLogger;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class FavoriteAppsCallback extends ApiCallback {
    public final FavoriteAppsFragment owner;

    public FavoriteAppsCallback(FavoriteAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ApiRequest request) {
        FavoriteAppsFragment fragment = this.owner;
        fragment.pendingRequests--;
        if (fragment.pendingRequests == 0) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        DataObject response = (DataObject) request.data;
        if (response.isOk()) {
            GetAllFavoriteResultBean result = (GetAllFavoriteResultBean) response.getData();
            this.owner.applyFavoriteResult(result, true);
            AppLogger.debug("refresh", "get all favorite apps succeed");
            return;
        }
        this.owner.onFavoriteLoadFailed(response);
    }
}
