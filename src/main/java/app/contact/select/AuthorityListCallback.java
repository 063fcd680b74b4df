/*
 * Stores a successful authority response on SelectUserFragment and hands off to checkAndLoad: the
 * loading view is reset, then the AuthorityListBean and its default orgs and authorities are
 * copied into the fragment's fields, and then checkAndLoad decides whether the list is built.
 */
package app.contact.select;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

/**
 * 权限数据请求回调
 */
public class AuthorityListCallback extends ResponseErrorHandler {

    public final SelectUserFragment fragment;

    public AuthorityListCallback(SelectUserFragment fragment, WhistleLoadingView loadingView, boolean forceRefresh) {
        super(loadingView, forceRefresh);
        this.fragment = fragment;
    }

    @Override
    public void handleSuccess(ApiRequest req) {
        if(loadingView != null) {
            loadingView.reset();
        }

        DataObject result = (DataObject) req.data;

        fragment.authorityList = (AuthorityListBean) result.getData();
        fragment.defaultOrgs = fragment.authorityList.getDefaultOrg();
        fragment.authorities = fragment.authorityList.getAuthority();

        // Must come after the three assignments, because checkAndLoad reads authorityList,
        // defaultOrgs and authorities.
        SelectUserFragment.checkAndLoad(fragment);
    }
}
