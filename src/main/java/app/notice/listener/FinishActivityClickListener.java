/*
 * Closes the notice detail screen when the view it is attached to is clicked, by calling finish on
 * the activity passed at construction.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class FinishActivityClickListener implements View.OnClickListener {
    public final NoticeDetailActivity activity;

    public FinishActivityClickListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
