/*
 * Retry handler for the my-app manage loading view that reloads the data only after a network
 * check passes.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.view.MyAppManageActivity;

public class MyAppManageRetryListener extends WhistleLoadingView.EmptyManageListener {

    public final MyAppManageActivity activity;

    public MyAppManageRetryListener(MyAppManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View view) {
        // When the check fails it returns without loading; true is passed through to the
        // check-and-toast helper.
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            return;
        }

        activity.loadData();
    }
}
