/*
 * Click handler for the dialog that AddCardCallback shows on status 60082. It drops the matched
 * card from the fragment's added list locally, with no server request, then redraws the list and
 * marks the cards as changed.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;

import app.listener.ContinuousClickListener;

public class RemoveAddedCardListener extends ContinuousClickListener {

    public final AppBean app;

    public final AddCardCallback addCardCallback;

    public RemoveAddedCardListener(AddCardCallback addCardCallback, AppBean findApp) {
        this.addCardCallback = addCardCallback;
        this.app = findApp;
    }

    @Override
    public void onContinuousClick(View v) {
        // Unlike a successful removal, the card is not moved into the available list.
        addCardCallback.toggleListener.fragment.addedApps.remove(app);
        CardManageFragment.refreshItems(addCardCallback.toggleListener.fragment);
        addCardCallback.toggleListener.fragment.cardsChanged = true;
    }
}
