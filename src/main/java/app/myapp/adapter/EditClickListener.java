/*
 * Handles the edit button on a title row. When the current activity is the more-apps list, it
 * opens the app management screen; otherwise the click does nothing. The TitleDelegate argument is
 * not kept, and the number is passed to ContinuousClickListener.
 */
package app.myapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;
import com.prirarix.whistle.module.appcenter.view.MyAppManageActivity;

import app.listener.ContinuousClickListener;

public class EditClickListener extends ContinuousClickListener {
    public EditClickListener(TitleDelegate titleDelegate, int i) {
        super(i);
    }

    @Override
    public void onContinuousClick(View view) {
        // The activity is read from the application's currentActivity rather than from the clicked
        // view.
        Activity activity = WhistleApplication.instance2.currentActivity;
        if (activity instanceof MoreAppListActivity) {
            activity.startActivity(new Intent(activity, MyAppManageActivity.class));
        }
    }
}
