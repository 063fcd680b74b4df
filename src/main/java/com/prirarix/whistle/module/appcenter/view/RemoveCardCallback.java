/*
 * Handles the server's reply to an add-card request. On success it moves the app from the
 * fragment's available list to the end of its added list, with the sort value the request used,
 * and then lowers nextSort. On status 60082 it offers a dialog that drops the card locally.
 */
package com.prirarix.whistle.module.appcenter.view;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.UiUtils;

public class RemoveCardCallback extends ResponseErrorHandler {

    public final ToggleCardClickListener toggleListener;

    public RemoveCardCallback(ToggleCardClickListener listener, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.toggleListener = listener;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        // This runs first so the loading state from the click is cleared on every failure path.
        toggleListener.fragment.showContent();

        DataObject response = (DataObject) request.data;
        // If the status is 60082 but the card is no longer in the available list, nothing more
        // happens.
        if (response.getStatus() == 60082) {
            AppBean findApp = CardManageFragment.findApp(toggleListener.fragment,
                    toggleListener.fragment.availableApps, toggleListener.app);
            if (findApp != null) {
                UiUtils.showDeleteAppDialog(toggleListener.fragment.activity2,
                        findApp.getApp_id(), new RemoveAvailableCardListener(this, findApp));
            }
        } else {
            super.handleFailure(request);
        }
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        AppBean findApp = CardManageFragment.findApp(toggleListener.fragment,
                toggleListener.fragment.availableApps, toggleListener.app);
        if (findApp != null) {
            // This removes the row's own app object; findApp only confirms that a card with the
            // same id is still listed.
            toggleListener.fragment.availableApps.remove(toggleListener.app);
            toggleListener.app.setIsAddCard(true);

            // The card takes the same nextSort value that ToggleCardClickListener sent with the
            // add request.
            toggleListener.app.setSort(toggleListener.fragment.nextSort);
            toggleListener.fragment.addedApps.add(toggleListener.app);
            CardManageFragment.refreshItems(toggleListener.fragment);
            toggleListener.fragment.cardsChanged = true;
            // The new card is last, so nextSort ends one below it. Example: nextSort 30000 gives
            // the card 30000 and leaves nextSort at 29999.
            toggleListener.fragment.nextSort = toggleListener.fragment.addedApps
                    .get(toggleListener.fragment.addedApps.size() - 1).getSort() - 1;
        }

        // The loading view is reset whether or not a card matched.
        if (this.loadingView != null) {
            loadingView.reset();
        }
    }
}
