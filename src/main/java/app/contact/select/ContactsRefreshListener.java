/*
 * Handles pull-to-refresh: it reloads the fragment only when the network check passes, which
 * toasts otherwise. The spinner is always stopped right away, since progress is then shown by the
 * fragment's own loading state.
 */
package app.contact.select;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.common.utils.WhistleUtils;

public class ContactsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ContactsListFragment fragment;

    public ContactsRefreshListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (WhistleUtils.checkNetworkAndToast(this.fragment.activity, true)) {
            this.fragment.reloadData();
        }
        this.fragment.refreshLayout.setRefreshing(false);
    }
}
