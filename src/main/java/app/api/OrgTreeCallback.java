/*
 * Wraps a ResponseCallback for org-tree replies. On an ok reply it copies this request's limit,
 * searchStr and offset onto the decoded OrgTreeBean. Every reply, ok or not, is then passed to the
 * wrapped callback.
 */
package app.api;

import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeCallback extends ApiCallback {

    public final ResponseCallback callback;
    public final int limit;
    public final String searchStr;
    public final int offset;

    public OrgTreeCallback(ApiClient apiClient, int limit, String searchStr, int offset, ResponseCallback callback) {
        this.limit = limit;
        this.searchStr = searchStr;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // The reply is read without a null check, so request.data must be set before onResponse
        // runs.
        final DataObject obj = (DataObject) request.data;
        // Only ok replies carry an OrgTreeBean to mark; other replies go on unchanged.
        if (obj.isOk()) {
            OrgTreeBean bean = (OrgTreeBean) obj.getData();
            bean.setLimit(limit);
            bean.setSearchStr(searchStr);
            bean.setOffset(offset);
        }
        callback.onResponse(request);
    }
}
