/*
 * Handles a tap on one tab index of a card. The tab already shown is ignored; any other tab is
 * recorded on the content view's app bean and passed to the tab listener, which does the loading.
 */
package app.card;

import android.view.View;

import com.prirarix.whistle.common.widget.CardView.BaseCardContentView;

import app.listener.ContinuousClickListener;

/**
 * A tab of a card: choosing another tab than the shown one remembers it on the app and tells the
 * card's tab listener, which loads that tab.
 */
public class TabClickListener extends ContinuousClickListener {
    public final BaseCardContentView contentView;
    public final int index;

    public TabClickListener(BaseCardContentView contentView, int delay, int index) {
        super(delay);
        this.contentView = contentView;
        this.index = index;
    }

    @Override
    public void onContinuousClick(View v) {
        // Without card info there is no current tab to compare against, so the tap always goes
        // through.
        if (contentView.cardInfo != null && contentView.cardInfo.getCurrentTab() == index) {
            return;
        }
        if (contentView.appBean != null) {
            contentView.appBean.setCardTabSelectIndex(index);
        }
        if (contentView.tabSelectListener != null) {
            contentView.tabSelectListener.onTabSelected(index);
        }
    }
}
