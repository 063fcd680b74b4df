/*
 * Wraps another callback for an org-tree query. On a successful reply, it copies the query's
 * limit, search string and offset onto the parsed OrgTreeBean, then passes the request to next in
 * every case, success or not.
 */
package app.api;

import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeCallback3 extends ResponseCallback {
    public final ResponseCallback next;
    public final int limit;
    public final String searchStr;
    public final int offset;

    public OrgTreeCallback3(ApiClient apiClient, int limit, String searchStr, int offset, ResponseCallback next) {
        super();
        this.limit = limit;
        this.searchStr = searchStr;
        this.offset = offset;
        this.next = next;
    }

    @Override
    public void onResponse(ApiRequest request) {
        DataObject<OrgTreeBean> dataObject = (DataObject<OrgTreeBean>) request.data;
        if (dataObject.isOk()) {
            OrgTreeBean orgTreeBean = (OrgTreeBean) dataObject.getData();
            orgTreeBean.setLimit(limit);
            orgTreeBean.setSearchStr(searchStr);
            orgTreeBean.setOffset(offset);
        }
        // next is called without a null check, so it must be supplied.
        next.onResponse(request);
    }
}
