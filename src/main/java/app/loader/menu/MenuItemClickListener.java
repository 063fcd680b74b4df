/*
 * Continuous-click handler that reads the static MenuRegistry.activity only when the click
 * happens, so that field must be set before any click. The maxTime value goes straight to
 * ContinuousClickListener.
 */
package app.loader.menu;

import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.listener.ContinuousClickListener;
import app.notice.util.AnalyticsHelper;

/**
 * Opens feedback from MenuRegistry's current activity and counts event "055".
 */
public final class MenuItemClickListener extends ContinuousClickListener {

    public MenuItemClickListener(int maxTime) {
        super(maxTime);
    }

    @Override
    public void onContinuousClick(View v) {
        WhistleApplication.instance2.serviceProvider.showFeedback(MenuRegistry.activity);
        AnalyticsHelper.onCountEventWithParams(MenuRegistry.activity,
                "055", AnalyticsHelper.domainParams());
    }
}
