/*
 * Wraps another ResponseCallback. On an OK result it stamps the limit, search string and offset
 * given at construction onto the parsed OrgTreeBean, then passes the request on to the wrapped
 * callback in every case.
 */
package app.api;

import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeCallback2 extends ResponseCallback {
    public final int limit;
    public final String searchStr;
    public final int offset;
    public final ResponseCallback callback;

    public OrgTreeCallback2(ApiClient apiClient, int limit, String searchStr, int offset, ResponseCallback callback) {
        this.limit = limit;
        this.searchStr = searchStr;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(ApiRequest request) {
        DataObject<OrgTreeBean> result = (DataObject<OrgTreeBean>) request.data;
        // On a failed result the data is left as it is, but the wrapped callback still runs below.
        if (result.isOk()) {
            OrgTreeBean tree = result.getData();
            tree.setLimit(this.limit);
            tree.setSearchStr(this.searchStr);
            tree.setOffset(this.offset);
        }
        this.callback.onResponse(request);
    }
}
