/*
 * Dialog button handler that dismisses the dialog and finishes the welcome activity. It also kills
 * the process for one exit code.
 */
package app.welcome.startup;

import android.app.Activity;
import android.content.DialogInterface;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {

    public final WelcomeActivity activity;
    public final int exitCode;

    public ExitDialogListener(WelcomeActivity activity, int exitCode) {
        this.activity = activity;
        this.exitCode = exitCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        int exitCode = this.exitCode;

        dialog.dismiss();
        activity.finish();
        // Only exitCode 2 goes on to terminate the process, with status 1. Any other code just
        // finishes the activity.
        if (exitCode == 2) {
            System.exit(1);
        }
    }
}
