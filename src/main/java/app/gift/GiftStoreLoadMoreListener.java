/*
 * Pages the gift store list: when the list asks for more, it loads from an offset equal to the
 * number of gifts already held.
 */
package app.gift;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.GiftStoreActivity;

public class GiftStoreLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {

    public final GiftStoreActivity activity;

    public GiftStoreLoadMoreListener(GiftStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Assumes the activity's mPresenter is a GiftStorePresenter; any other presenter would
        // throw ClassCastException here.
        GiftStorePresenter presenter = (GiftStorePresenter) activity.mPresenter;
        // Example: with 10 gifts already loaded, the next request starts at offset 10.
        presenter.loadGifts(presenter.giftList.size());
    }
}
