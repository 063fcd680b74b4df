/*
 * Closes the privacy reject dialog and then kills the app's own process, so this click ends the
 * app.
 */
package app.privacy.dialog;

import android.os.Process;
import android.view.View;

public final class KillProcessClickListener implements View.OnClickListener {
    public final PrivacyRejectDialog dialog;

    public KillProcessClickListener(PrivacyRejectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Process.killProcess(Process.myPid());
    }
}
