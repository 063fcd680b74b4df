/*
 * Handles load-more on the search result list. When the network check passes, it reruns
 * owner.search with the trimmed search box text. Otherwise it finishes the load-more, so the list
 * does not stay in loading.
 */
package app.contact.select;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

public class RefreshSearchListener extends
        FanrRefreshListView.OnLoadMoreListener {
    public final SearchUserFragment owner;

    public RefreshSearchListener(SearchUserFragment plugin) {
        owner = plugin;
    }

    @Override
    public void onLoadMore() {
        if (WhistleUtils.checkNetworkAndToast(owner.activity, true)) {
            owner.search(owner.searchEditText.getText().toString().trim());
        } else {
            owner.resultListView.finishLoadMore();
        }
    }
}
