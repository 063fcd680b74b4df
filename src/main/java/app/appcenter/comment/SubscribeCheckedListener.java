/*
 * Handles a user toggle of the detail screen's subscribe switch: it logs an analytics event,
 * checks the network, then asks NativeAppManager to flip the app's follow state. The requested
 * state is the inverse of appDetail's stored isSubscribe, not the switch's isChecked, and the
 * stored value is flipped only on success. When the request cannot be sent or fails, the switch is
 * set back to the stored value with ignoreSwitchChange raised first, so the revert is not treated
 * as a new toggle.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.CompoundButton;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.notice.util.AnalyticsHelper;
import app.notice.util.UiUtils;

public class SubscribeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AppDetailFragment owner;

    public SubscribeCheckedListener(AppDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (owner.ignoreSwitchChange) {
            owner.ignoreSwitchChange = false;
            return;
        }

        // Event "097" is logged when the switch turns on, "096" when it turns off.
        if (isChecked) {
            AnalyticsHelper.onCountEventWithParams(owner.activity, "097", AnalyticsHelper.appParams(owner.appDetail));
        } else {
            AnalyticsHelper.onCountEventWithParams(owner.activity, "096", AnalyticsHelper.appParams(owner.appDetail));
        }

        if (!WhistleUtils.checkNetworkAndToast(owner.activity, true)) {
            owner.ignoreSwitchChange = true;
            // The revert is posted to the handler instead of run here, so it happens after this
            // callback returns.
            owner.app.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.msgSwitch.setChecked(owner.appDetail.isSubscribe());
                }
            });
            return;
        }

        owner.setLoadingState(1);
        owner.nativeAppManager.setFollowApp(owner.appDetail, !owner.appDetail.isSubscribe(),
                new ResponseErrorHandler(owner.loadingView, true) {
            @Override
            public void handleFailure(ApiRequest request) {
                dismissOnFailure = true;
                owner.showContent();

                DataObject<Object> obj = (DataObject<Object>) request.data;
                // Status 60082 shows the delete-app dialog that finishes the host activity; any
                // other failure goes to the shared handling.
                if (obj.getStatus() == 60082) {
                    UiUtils.showDeleteAppDialog(owner.detailActivity, owner.appDetail.getApp_id(), new ContinuousClickListener() {
                        @Override
                        public void onContinuousClick(View view) {
                            owner.detailActivity.finish();
                        }
                    });
                }else {
                    super.handleFailure(request);
                }

                owner.ignoreSwitchChange = true;
                owner.msgSwitch.setChecked(owner.appDetail.isSubscribe());
            }

            @Override
            public void handleSuccess(ApiRequest request) {
                // For example, if the stored value was false, the request asked for true, so
                // success stores true.
                boolean subscribe = !owner.appDetail.isSubscribe();
                owner.appDetail.setIssubscription(subscribe);

                if (loadingView != null) {
                    loadingView.reset();
                }
            }
        });
    }
}
