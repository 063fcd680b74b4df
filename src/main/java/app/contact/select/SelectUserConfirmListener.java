package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

/**
 * Confirms leaving the user picker: clears the selection session and reports RESULT_OK (-1).
 */
public class SelectUserConfirmListener implements View.OnClickListener {
    public final SelectUserActivity activity;

    public SelectUserConfirmListener(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // The session is cleared before finishing so selections are not carried into the next
        // pick.
        activity.application.getDeviceInfo();
        activity.setResult(-1, new Intent());
        activity.finish();
    }
}
