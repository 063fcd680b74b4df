/*
 * Forwards a click on another view to checkAll through performClick, so checkAll runs its own
 * click handling as if it had been tapped.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

public class SelectedUserCheckClickListener implements View.OnClickListener {
    public final SelectedUserActivity activity;
    public SelectedUserCheckClickListener(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkAll.performClick();
    }
}
