/*
 * Connects the tips screen's loading view to the activity: a retry calls loadTips on the activity
 * again, and a click on the empty state is ignored.
 */
package app.chat.conversation;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.mainpage.view.TipsDetailActivity;

/**
 * The retry action loads the tip again; the empty-state click does nothing.
 */
public class LoadingRetryListener implements WhistleLoadingView.ManageListener {
    public final TipsDetailActivity activity;

    public LoadingRetryListener(TipsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View v) {
        activity.loadTips();
    }

    @Override
    public void onEmptyClick(View v) {
    }
}
