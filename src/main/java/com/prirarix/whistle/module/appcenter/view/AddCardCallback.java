/*
 * Handles the server's reply to a card-removal request. On success it moves the matching app from
 * the fragment's added list to its available list and redraws. On status 60082 it offers a dialog
 * that drops the card locally. The ToggleCardClickListener it holds gives it both the fragment
 * whose lists it edits and the app the request was about.
 */
package com.prirarix.whistle.module.appcenter.view;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.UiUtils;

public class AddCardCallback extends ResponseErrorHandler {

    public final ToggleCardClickListener toggleListener;

    public AddCardCallback(ToggleCardClickListener listener,
                    WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.toggleListener = listener;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        // This runs before any branch, so the loading state set by the click is cleared on every
        // failure path, the dialog path included.
        toggleListener.fragment.showContent();
        DataObject response = (DataObject) request.data;
        // If the status is 60082 but no matching card is in the added list, nothing more happens,
        // not even the base error handling.
        if (response.getStatus() == 60082) {
            AppBean findApp = CardManageFragment.findApp(toggleListener.fragment,
                    toggleListener.fragment.addedApps, toggleListener.app);
            if (findApp != null) {
                UiUtils.showDeleteAppDialog(toggleListener.fragment.activity2,
                        toggleListener.app.getApp_id(), new RemoveAddedCardListener(this, findApp));
            }
        } else {
            super.handleFailure(request);
        }
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        AppBean findApp = CardManageFragment.findApp(toggleListener.fragment,
                toggleListener.fragment.addedApps, toggleListener.app);
        // If no card matches, both lists stay as they were, but the loading view below is still
        // reset.
        if (findApp != null) {
            toggleListener.fragment.addedApps.remove(findApp);
            toggleListener.app.setIsAddCard(false);
            // The app is appended, so a removed card shows up as the last available row.
            toggleListener.fragment.availableApps.add(toggleListener.app);
            CardManageFragment.refreshItems(toggleListener.fragment);
            toggleListener.fragment.cardsChanged = true;
        }

        if (this.loadingView != null) {
            loadingView.reset();
        }
    }
}
