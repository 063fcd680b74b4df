/*
 * Open-button listener for the detail screen: it runs the base launcher's click handling for its
 * bean, then logs analytics event "005" with parameters built from the fragment's current
 * appDetail.
 */
package app.appcenter.comment;

import android.app.Activity;
import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;

import app.account.ui.AppLauncher;
import app.notice.util.AnalyticsHelper;

public class AppDetailOpenClickListener extends AppLauncher {
    public final AppDetailFragment owner;

    public AppDetailOpenClickListener(AppDetailFragment owner, Activity activity, AppBean bean) {
        super(activity, bean);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        AnalyticsHelper.onCountEventWithParams(owner.activity, "005", AnalyticsHelper.appParams(owner.appDetail));
    }
}
