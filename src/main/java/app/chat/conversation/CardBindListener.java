/*
 * Works with the application-wide card cache, where pendingCards maps an app id to its card views
 * keyed by tab index. This listener fills in a missing tab before the list adapter binds again.
 */
package app.chat.conversation;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;

import java.util.Map;

import app.card.AppCardView;
import app.card.CardLoader;

/**
 * Tab change on a home card: the list's app bean remembers the tab, a card view for that tab is
 * added and loaded when none was preloaded, and the list is bound again so that view is shown.
 */
public class CardBindListener implements AppCardView.TabSelectListener {
    public final FavoriteAppsFragment owner;
    public final AppBean appBean;
    public final AppCardView cardView;

    public CardBindListener(FavoriteAppsFragment owner, AppBean appBean, AppCardView cardView) {
        this.owner = owner;
        this.appBean = appBean;
        this.cardView = cardView;
    }

    @Override
    public void onTabSelected(int index) {
        // The tab is stored before the rebind, so the adapter picks the view under this index from
        // the map.
        appBean.setCardTabSelectIndex(index);
        Map<Integer, AppCardView> tabViews = WhistleApplication.instance2.cardCache.pendingCards.get(appBean.getApp_id());
        if (!tabViews.containsKey(index)) {
            // A copy with its own tab index, as CardLoader does for preloaded tabs.
            AppBean tabBean = appBean.clone();
            tabViews.put(index, new AppCardView(cardView.getContext(), tabBean));
            // The view is put into the map before its data loads, so the rebind below already
            // finds a view for the selected tab.
            CardLoader.getInstance().loadCardData(cardView.getContext(), tabBean, null, true);
        }
        owner.mainAdapter.notifyDataSetChanged();
    }
}
