/*
 * Handles the custom-group response, the first of two chained requests in select-user mode. It
 * stores the group list on the fragment and then requests the authority list, whose callback
 * builds the list.
 */
package app.contact.select;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

/**
 * 自定义组信息请求回调
 */
public class GroupInfoCallback extends ResponseErrorHandler {

    public final SelectUserFragment fragment;

    public GroupInfoCallback(SelectUserFragment fragment, WhistleLoadingView loadingView, boolean forceRefresh) {
        super(loadingView, forceRefresh);
        this.fragment = fragment;
    }

    @Override
    public void handleSuccess(ApiRequest req) {
        DataObject result = (DataObject) req.data;
        CustomOrgListBean orgList = (CustomOrgListBean) result.getData();
        // Unlike AuthorityListCallback, this success path does not reset the loading view; the
        // chained request's callback does.
        fragment.groupInfos = orgList.getGroup_info();
        // 自定义组加载完后继续加载权限列表
        ApiClient.getInstance().getUsrAuthority(1, new AuthorityListCallback(fragment, fragment.loadingView, fragment.forceRefresh));
    }
}
