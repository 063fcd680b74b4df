/*
 * Closes the message detail screen when the view it is attached to is clicked.
 */
package app.appmsg.listener;

import android.view.View;

import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

public class FinishClickListener implements View.OnClickListener {
    public final AppMessageDetailActivity activity;

    public FinishClickListener(AppMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
