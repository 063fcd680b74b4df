/*
 * Changes an app's subscription when its icon is tapped and shows the result. Each constructor
 * sets one retry mode: search mode with an AppSearchFragment, or list mode with a list view and an
 * adapter. A click checks the network, shows the activity's loading view, and asks
 * NativeAppManager to set the opposite of the current flag. The callback then updates the AppBean,
 * the icon and extras, or for status 60082 opens a dialog wired to the listener for the current
 * mode. In every case the callback then hides the loading view.
 */
package app.account.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.appcenter.comment.AppSearchFragment;
import app.listener.ContinuousClickListener;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.widget.BottomToast;

import java.util.Map;

public class SubscribeClickListener extends ContinuousClickListener {

    public Context context;
    public AppBean appBean;
    public NativeAppManager appManager;
    public ImageView iconView;
    public Map<String, Object> extras;
    public AppSearchFragment presenter;
    public String[] keys;
    public FanrRefreshListView listView;
    public SubscriptionAdapter adapter;
    /**
     * Exactly one of these is set true by the constructor used; it decides which listener the
     * 60082 dialog gets.
     */
    public boolean usePresenterRetry = false;
    public boolean useListRetry = false;

    public SubscribeClickListener(Context context, AppBean appBean, NativeAppManager appManager,
                           AppSearchFragment presenter, Map<String, Object> extras, String[] keys) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.presenter = presenter;
        usePresenterRetry = true;
        this.extras = extras;
        this.keys = keys;
    }

    public SubscribeClickListener(Context context, AppBean appBean, NativeAppManager appManager,
                           FanrRefreshListView listView, Map<String, Object> extras, String[] keys,
                           SubscriptionAdapter adapter) {
        this.context = context;
        this.appBean = appBean;
        this.appManager = appManager;
        this.listView = listView;
        this.adapter = adapter;
        this.extras = extras;
        this.keys = keys;
        useListRetry = true;
    }

    @Override
    public void onContinuousClick(View v) {
        // When offline, a toast is shown and the method returns before anything changes.
        if (!WhistleUtils.isNetworkAvailable(context)) {
            TextHelper.showToast(context, R.string.network_Unavailable, Toast.LENGTH_SHORT);
            return;
        }
        ((TitleBarActivity) context).setLoadingViewState(1);
        iconView = (ImageView) v;
        appManager.setFollowApp(appBean, !appBean.isSubscribe(), new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                SubscribeClickListener.this.reset();
                DataObject<?> obj = (DataObject<?>) request.data;
                if (!obj.isOk()) {
                    if (obj.getStatus() == 60082) {
                        if (useListRetry) {
                            UiUtils.showDeleteAppDialog(context,
                                    appBean.getApp_id(),
                                    new RefreshSubscriptionListener(SubscribeClickListener.this));
                        } else if (usePresenterRetry) {
                            UiUtils.showDeleteAppDialog(context,
                                    appBean.getApp_id(),
                                    new ReloadSubscriptionListener(SubscribeClickListener.this));
                        }
                    } else {
                        // For any other failure the icon is set back to match the stored flag,
                        // which has not changed.
                        iconView.setSelected(appBean.isSubscribe());
                        BottomToast.makeText(context, R.string.change_subscription_status_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Success flips the stored flag; for example, false becomes true, the icon is
                    // selected, extras gets true and the add toast is shown.
                    boolean isSubscribed = !appBean.isSubscribe();
                    appBean.setIssubscription(isSubscribed);
                    iconView.setSelected(isSubscribed);
                    if (null != extras && null != keys) {
                        extras.put(keys[4], isSubscribed);
                    }
                    BottomToast.makeText(context, isSubscribed ? R.string.add_subscription_succeed : R.string.cancel_subscription_succeed, Toast.LENGTH_SHORT).show();
                }
                ((TitleBarActivity) context).dismissLoadingView();
            }
        });
    }
}
