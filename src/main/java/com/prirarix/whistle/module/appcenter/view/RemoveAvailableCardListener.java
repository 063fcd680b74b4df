/*
 * Click handler for the dialog that RemoveCardCallback shows on status 60082. It drops the matched
 * card from the fragment's available list locally, without a server request, then redraws and
 * marks the cards as changed.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;

import app.listener.ContinuousClickListener;

public class RemoveAvailableCardListener extends ContinuousClickListener {

    public final AppBean app;

    public final RemoveCardCallback removeCardCallback;

    public RemoveAvailableCardListener(RemoveCardCallback removeCardCallback, AppBean findApp) {
        this.removeCardCallback = removeCardCallback;
        this.app = findApp;
    }

    @Override
    public void onContinuousClick(View v) {
        // Unlike a successful add, the card is not put into the added list.
        removeCardCallback.toggleListener.fragment.availableApps.remove(app);
        CardManageFragment.refreshItems(removeCardCallback.toggleListener.fragment);
        removeCardCallback.toggleListener.fragment.cardsChanged = true;

    }
}
