/*
 * Toggles expansion on the list's app bean, then copies the new state to the card view cached for
 * the selected tab (its own bean, its expandable content and its button) before the list binds
 * again.
 */
package app.chat.conversation;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.widget.CardView.ExpandableCardContentView;

import app.card.AppCardView;

/**
 * Expand / collapse button of a home card: flips the app's expand state and applies it to the card
 * view shown for the selected tab.
 */
public class CardExpandListener implements ExpandableCardContentView.OnExpandClickListener {
    public final FavoriteAppsFragment owner;
    public final AppBean appBean;

    public CardExpandListener(FavoriteAppsFragment owner, AppBean appBean) {
        this.owner = owner;
        this.appBean = appBean;
    }

    @Override
    public void onExpandClick() {
        appBean.setExpand(!appBean.isExpand());
        // The card is looked up by app id and selected tab index, so the toggle only touches the
        // card of the tab being shown.
        AppCardView cardView = WhistleApplication.instance2.cardCache.pendingCards
                .get(appBean.getApp_id()).get(appBean.getCardTabSelectIndex());
        // Cards of tabs other than 0 hold their own copy of the app bean.
        cardView.appBean.setExpand(appBean.isExpand());
        // Content that cannot expand gets only the bean state and the button update.
        if (cardView.contentView instanceof ExpandableCardContentView) {
            ((ExpandableCardContentView) cardView.contentView).setExpand(appBean.isExpand());
        }
        cardView.updateExpandButton();
        owner.mainAdapter.notifyDataSetChanged();
    }
}
