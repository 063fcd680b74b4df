/*
 * Opens SelectFilterActivity from the selected-user screen, started for result with request code
 * 1, so the answer returns to that activity's onActivityResult. The click is handled in
 * ContinuousClickListener's onContinuousClick rather than in onClick.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import app.listener.ContinuousClickListener;

import com.prirarix.whistle.module.contact.view.SelectFilterActivity;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

public class SelectFilterClickListener extends ContinuousClickListener {
    public final SelectedUserActivity activity;

    public SelectFilterClickListener(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        Intent intent = new Intent(activity, SelectFilterActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
