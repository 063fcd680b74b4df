/*
 * Loading view listener for the my-business screen. A retry click calls the activity's
 * loadBusinessApps with true, and an empty-state click does nothing, so only retry starts a new
 * load.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.appcenter.view.MyBusinessActivity;

public class MyBusinessRetryListener implements WhistleLoadingView.ManageListener {

    public final MyBusinessActivity activity;

    public MyBusinessRetryListener(MyBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View v) {
        int defaultState = MyBusinessActivity.defaultType;
        activity.loadBusinessApps(true);
    }

    @Override
    public void onEmptyClick(View v) {
    }
}
