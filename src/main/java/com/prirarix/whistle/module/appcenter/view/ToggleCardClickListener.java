/*
 * Click handler for a card row's add button. It checks the network, puts the fragment into loading
 * state 1, and sends a delete request when the app is already added, or otherwise an add request
 * carrying the fragment's nextSort. The callback it creates receives this listener and reaches the
 * fragment and app through it.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;
import app.api.ApiClient;
import app.notice.util.AnalyticsHelper;

public class ToggleCardClickListener extends ContinuousClickListener {

    public final CardManageFragment fragment;
    public final AppBean app;

    /**
     * The interval goes straight to the base class; buildItem passes 500.
     */
    public ToggleCardClickListener(CardManageFragment fragment, int interval, AppBean app) {
        super(interval);
        this.fragment = fragment;
        this.app = app;
    }

    @Override
    public void onContinuousClick(View v) {
        if (!WhistleUtils.checkNetworkAndToast(fragment.activity, true)) {
            return;
        }
        fragment.setLoadingState(1);
        // The app's isAddCard flag picks the request, and the callbacks flip it on success so the
        // next click sends the opposite one.
        if (app.isAddCard()) {
            ApiClient.getInstance().delCard(app.getApp_id(), new AddCardCallback(this, fragment.loadingView));
            AnalyticsHelper.onCountEventWithParams(fragment.activity2, "078", AnalyticsHelper.eventParams(app.getApp_name()));
        } else {
            ApiClient.getInstance().addCard(app.getApp_id(), fragment.nextSort, new RemoveCardCallback(this, fragment.loadingView));
            AnalyticsHelper.onCountEventWithParams(fragment.activity2, "077", AnalyticsHelper.eventParams(app.getApp_name()));
        }
    }
}
