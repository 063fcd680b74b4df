package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

/**
 * Confirms leaving the user picker and reports RESULT_OK (-1); the selection stays in the cache for
 * the caller, which reads and then clears it.
 */
public class SelectUserConfirmListener implements View.OnClickListener {
    public final SelectUserActivity activity;

    public SelectUserConfirmListener(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.application.getDeviceInfo();
        activity.setResult(-1, new Intent());
        activity.finish();
    }
}
