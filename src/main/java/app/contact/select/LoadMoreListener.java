/*
 * When the search list asks for another page, it fetches more organisation search results for the
 * trimmed text now in the search box, but only when the network is available.
 */
package app.contact.select;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

public class LoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {
    public final OrgSearchFragment owner;

    public LoadMoreListener(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // No request is sent offline, so the pending load-more is finished here directly.
        if (!WhistleUtils.checkNetworkAndToast(owner.activity, true)) {
            owner.listView.finishLoadMore();
            return;
        }
        owner.requestSearch(owner.searchInput.getText().toString().trim());
    }
}
