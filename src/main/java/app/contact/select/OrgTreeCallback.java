/*
 * Receives the organisation tree response for the contacts list and rebuilds the owner's lists
 * from it. On failure, it maps the response status to a loading-view state. On success, it clears
 * the root, own and filtered organisation lists and stores the tree. It then places the
 * organisations in the root list or the filtered list depending on whether the current user is a
 * teacher. Finally it either starts the joined-group load in the background, which fills the views
 * when done, or fills the views at once.
 */
package app.contact.select;

import android.os.AsyncTask;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class OrgTreeCallback extends ResponseErrorHandler {
    public final ContactsListFragment owner;

    public OrgTreeCallback(ContactsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        DataObject response = (DataObject) request.data;
        // Only 404 and 408 get their own states. Any other status, for example 500, falls through
        // to state 2.
        int errorCode = response.getStatus();
        int code;
        switch (errorCode) {
            case 404:
                code = 4;
                break;
            case 408:
                code = 5;
                break;
            default:
                code = 2;
        }
        owner.loadingView.setState(code);
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        // A reply that arrives after the fragment has lost or is finishing its activity is dropped
        // before any list is touched.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        // The lists are cleared before the null check. A null tree therefore leaves all three
        // lists empty and returns without populating the views.
        owner.rootOrgs.clear();
        owner.myOrgs.clear();
        owner.filteredOrgs.clear();
        DataObject response = (DataObject) request.data;
        owner.orgTree = (OrgTreeBean) response.getData();
        if (owner.orgTree == null) {
            return;
        }

        // The auth type is stored on the contacts fragment, where later drill-down clicks copy it
        // into each new list fragment.
        owner.contactsFragment.pendingCount = owner.orgTree.getAuth_type();

        owner.title = owner.orgTree.getOrg_title();
        // Teachers get the organisations as root groups. Everyone else gets them in the filtered
        // list instead.
        if (owner.currentUser.isTeacher()) {
            if (!CommonUtils.isListNullOrEmpty(owner.orgTree.getOrg())) {
                owner.rootOrgs.addAll(owner.orgTree.getOrg());
            }
        } else {
            if (!CommonUtils.isListNullOrEmpty(owner.orgTree.getOrg())) {
                owner.filteredOrgs.addAll(owner.orgTree.getOrg());
            }
        }

        if (!CommonUtils.isListNullOrEmpty(owner.orgTree.getMy_org())) {
            owner.myOrgs.addAll(owner.orgTree.getMy_org());
        }
        AppLogger.info(owner.tag, "---loadOrgTreeData    end");
        if (WhistleUtils.isChatEnabled()) {
            // When startFor is 2, the group load is skipped even though chat is enabled, and the
            // views are filled straight away.
            if (owner.startFor != 2) {
                AppLogger.info(owner.tag, "---loadUserGroupData  loadUserGroupData  begin");
                (new UserGroupLoadTask(owner)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                ContactsListFragment.populateViews(owner);
            }
        } else {
            ContactsListFragment.populateViews(owner);
        }
    }
}
