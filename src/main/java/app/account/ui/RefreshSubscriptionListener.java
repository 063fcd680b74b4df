/*
 * Used after a 60082 failure in list mode: sets the list footer to the no-more state, has the
 * activity reload its apps and refreshes the adapter. owner.context must be a
 * SubscriptionManageActivity, or the cast fails.
 */
package app.account.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

import app.listener.ContinuousClickListener;

public class RefreshSubscriptionListener extends ContinuousClickListener {

    public final SubscribeClickListener owner;

    public RefreshSubscriptionListener(SubscribeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContinuousClick(View v) {
        owner.listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        ((SubscriptionManageActivity) owner.context).loadApps(false);
        owner.adapter.notifyDataSetChanged();
    }
}
