/*
 * Handles the app-detail reply that CardDetailClickListener requests when no app is cached yet.
 * When the reply holds an ok DataObject, its payload is stored on the CardResultActivity as
 * appBean and an AppLauncher is run with the view that was originally clicked, so a fetched app is
 * launched the same way a cached one is.
 */
package app.card.adapter;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.my_card.CardResultActivity;

import app.account.ui.AppLauncher;
import app.api.ApiCallback;
import app.api.ApiRequest;

public class AppInfoCallback extends ApiCallback {
    public final CardResultActivity activity;
    public final View view;

    public AppInfoCallback(CardResultActivity cardResultActivity, View view) {
        this.activity = cardResultActivity;
        this.view = view;
    }

    @Override // app.api.ApiCallback
    public void onResponse(ApiRequest apiRequest) {
        DataObject dataObject = (DataObject) apiRequest.data;
        // A null or not-ok reply does nothing, which leaves appBean null so the next click fetches
        // again.
        if (dataObject != null && dataObject.isOk()) {
            this.activity.appBean = (AppBean) ((DataObject) apiRequest.data).getData();
            new AppLauncher(this.activity, this.activity.appBean).onClick(this.view);
        }
    }
}
