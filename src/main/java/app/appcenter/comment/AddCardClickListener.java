/*
 * Toggles whether one app is added as a card from the card search list. Each click puts the
 * fragment's search loading view into state 1, then calls delCard or addCard on ApiClient. On
 * success the callback flips the bean's flag, copies it into the matching row map, refreshes the
 * adapter and broadcasts a card-state-changed action. On failure with status 60082 it shows a
 * delete-app dialog instead; other failures go to ResponseErrorHandler's default handling. All
 * list state (cardList, cardAdapter, itemKeys, searchLoadingView) belongs to CardSearchFragment.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.notice.util.UiUtils;
import app.util2.LocalBroadcastUtils;

import java.util.Map;

/**
 * The delay is handed unchanged to ContinuousClickListener; the fragment and bean are held for the
 * callbacks, which run after the request returns.
 */
public class AddCardClickListener extends ContinuousClickListener {
    public final CardSearchFragment fragment;
    public final AppBean appBean;

    public AddCardClickListener(CardSearchFragment fragment, int delay, AppBean appBean) {
        super(delay);
        this.fragment = fragment;
        this.appBean = appBean;
    }

    @Override
    public void onContinuousClick(View v) {
        fragment.searchLoadingView.setState(1);
        // The branch depends on the bean's current flag: true removes the card, false adds it. The
        // flag changes only in handleSuccess, so a failed request leaves it as it was.
        if (appBean.isAddCard()) {
            ApiClient.getInstance().delCard(appBean.getApp_id(), new ResponseErrorHandler(fragment.searchLoadingView, true) {
                @Override
                public void handleFailure(ApiRequest request) {
                    // The inherited dismissOnFailure flag is set before anything else, so it also
                    // holds when the else branch calls super.handleFailure.
                    dismissOnFailure = true;
                    if (fragment.searchLoadingView != null) {
                        fragment.searchLoadingView.reset();
                    }
                    // request.data is cast without a check; the failure path relies on it being a
                    // DataObject with a status.
                    DataObject<Object> o = (DataObject<Object>) request.data;
                    // Status 60082 takes its own path: the default failure handling is skipped and
                    // only the dialog is shown.
                    if (o.getStatus() == 60082) {
                        UiUtils.showDeleteAppDialog(fragment.manageActivity, appBean.getApp_id(),
                                new ContinuousClickListener() {
                                    @Override
                                    public void onContinuousClick(View v) {
                                        // The row is looked up by app id when the dialog is
                                        // confirmed, not when it opens, so the current row object
                                        // is the one removed from cardList.
                                        Map<String, Object> map = CardSearchFragment.findItemByAppId(fragment, appBean.getApp_id());
                                        fragment.cardList.remove(map);
                                        fragment.cardAdapter.notifyDataSetChanged();
                                        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed");
                                    }
                                });
                    } else {
                        // Any status other than 60082 gets the inherited handling, which holds the
                        // loading view given to the constructor.
                        super.handleFailure(request);
                    }
                }

                @Override
                public void handleSuccess(ApiRequest request) {
                    // The row is found by app id, and the new flag is written under itemKeys[3],
                    // so the row map and the bean agree before the adapter redraws.
                    Map<String, Object> map = CardSearchFragment.findItemByAppId(fragment, appBean.getApp_id());
                    appBean.setIsAddCard(false);
                    map.put(fragment.itemKeys[3], appBean.isAddCard());
                    fragment.cardAdapter.notifyDataSetChanged();
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed");
                    // loadingView is the inherited field, set from fragment.searchLoadingView in
                    // the constructor.
                    if (loadingView != null) {
                        loadingView.reset();
                    }
                }
            });
        } else {
            // Adding passes the manage fragment's nextSort, while the dialog below uses activity,
            // not manageActivity.
            ApiClient.getInstance().addCard(appBean.getApp_id(), fragment.manageActivity.manageFragment.nextSort, new ResponseErrorHandler(fragment.searchLoadingView, true) {
                @Override
                public void handleFailure(ApiRequest request) {
                    dismissOnFailure = true;
                    if (fragment.searchLoadingView != null) {
                        fragment.searchLoadingView.reset();
                    }
                    DataObject<Object> o = (DataObject<Object>) request.data;
                    // This is the same 60082 handling as the delete branch. Confirming the dialog
                    // removes the row and broadcasts the state change.
                    if (o.getStatus() == 60082) {
                        UiUtils.showDeleteAppDialog(fragment.activity, appBean.getApp_id(), new ContinuousClickListener() {
                            @Override
                            public void onContinuousClick(View v) {
                                Map<String, Object> map = CardSearchFragment.findItemByAppId(fragment, appBean.getApp_id());
                                fragment.cardList.remove(map);
                                fragment.cardAdapter.notifyDataSetChanged();
                                LocalBroadcastUtils
                                        .sendAction("com.prirarix.whistle.action_card_add_state_changed");
                            }
                        });
                    } else {
                        super.handleFailure(request);
                    }
                }

                @Override
                public void handleSuccess(ApiRequest request) {
                    Map<String, Object> map = CardSearchFragment.findItemByAppId(fragment, appBean.getApp_id());
                    // After a successful add the flag becomes true, so the next click on this row
                    // takes the delCard branch.
                    appBean.setIsAddCard(true);
                    map.put(fragment.itemKeys[3], appBean.isAddCard());
                    fragment.cardAdapter.notifyDataSetChanged();
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed");
                    if (loadingView != null) {
                        loadingView.reset();
                    }
                }
            });
        }
    }
}
