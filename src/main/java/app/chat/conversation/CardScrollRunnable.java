/*
 * Positions a card's tab strip using the left offset of the selected tab, which is known only once
 * the strip has been measured.
 */
package app.chat.conversation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.prirarix.whistle.common.entity.AppBean;

import app.card.AppCardView;

/**
 * Scrolls a card's tab strip so the selected tab starts at its left edge; posted so it runs after
 * the card is laid out.
 */
public class CardScrollRunnable implements Runnable {
    public final AppCardView cardView;
    public final AppBean appBean;

    public CardScrollRunnable(AppCardView cardView, AppBean appBean) {
        this.cardView = cardView;
        this.appBean = appBean;
    }

    @Override
    public void run() {
        HorizontalScrollView scrollView = cardView.getScrollView();
        // The strip's first child holds the tabs in order, so the selected index picks the tab. An
        // index past the last tab gives null and leaves the scroll position alone.
        View tab = ((ViewGroup) scrollView.getChildAt(0)).getChildAt(appBean.getCardTabSelectIndex());
        if (tab != null) {
            scrollView.scrollTo(tab.getLeft(), 0);
        }
    }
}
