/*
 * Opens the app detail screen for one app when its row is clicked. It passes the id, name and
 * new-app flag as extras and starts the screen for a result. It then logs an analytics count event
 * built from the bean's parameters.
 */
package app.appcenter.comment;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

import app.listener.ContinuousClickListener;
import app.notice.util.AnalyticsHelper;

public class AppDetailClickListener extends ContinuousClickListener {

    public final SubscriptionManageActivity activity;
    public final AppBean appBean;

    public AppDetailClickListener(SubscriptionManageActivity activity, int delay, AppBean appBean) {
        super(delay);
        this.activity = activity;
        this.appBean = appBean;
    }

    @Override
    public void onContinuousClick(View v) {
        Intent intent = new Intent(activity.context, AppDetailActivity.class);
        intent.putExtra("app_id", appBean.getApp_id());
        intent.putExtra("app_name", appBean.getApp_name());
        intent.putExtra("app_is_new", appBean.isNewApp());
        // The result comes back to this SubscriptionManageActivity with request code 194, so
        // whatever handles that result has to use the same code.
        activity.startActivityForResult(intent, 194);

        // 服务列表 onClick 事件埋点
        AnalyticsHelper.onCountEventWithParams(activity.context, "004", AnalyticsHelper.appParams(appBean));
    }
}
