/*
 * Swipe-back activity base that caches the application object and closes itself while the tracker
 * shows the disclaimer as visible.
 */
package com.prirarix.whistle.common.app;

import android.os.Bundle;

import com.prirarix.baselib.swipeback.BaseSwipeBackActivity;

import app.page.BasePresenter;
import app.inject.AppForegroundTracker;

public class SwipeBackActivity<V, T extends BasePresenter<V>> extends BaseSwipeBackActivity<V, T> {
    
    public WhistleApplication application;
    
    @Override
    public void onCreate(Bundle arg0) {
        application = (WhistleApplication) getApplicationContext();
        super.onCreate(arg0);
        AppForegroundTracker activityTracker = application.activityTracker;
        // Checked after super.onCreate, so the parent's setup still runs before finish is called.
        if (activityTracker != null && activityTracker.disclaimerVisible) {
            finish();
        }
    }
    
}
