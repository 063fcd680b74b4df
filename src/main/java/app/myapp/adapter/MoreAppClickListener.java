/*
 * Handles a click on the home-page panel. When the current activity is the more-apps list, it
 * opens the app management screen; otherwise the click does nothing. The current activity is read
 * through the owning delegate's application.
 */
package app.myapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;
import com.prirarix.whistle.module.appcenter.view.MyAppManageActivity;

import app.listener.ContinuousClickListener;

public class MoreAppClickListener extends ContinuousClickListener {
    public final MainPagePanelDelegate owner;

    public MoreAppClickListener(MainPagePanelDelegate mainPagePanelDelegate, int i) {
        // The number is passed on to ContinuousClickListener; MainPagePanelDelegate passes 500.
        super(i);
        this.owner = mainPagePanelDelegate;
    }

    @Override
    public void onContinuousClick(View view) {
        Activity activity = this.owner.application.currentActivity;
        if (activity instanceof MoreAppListActivity) {
            activity.startActivity(new Intent(activity, MyAppManageActivity.class));
        }
    }
}
