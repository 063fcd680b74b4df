/*
 * Swaps the privacy policy dialog for the reject dialog when the user declines. With an attached
 * activity it dismisses the policy dialog, reuses the fragment tagged privacy_reject_tips or
 * creates one, makes it non-cancelable and shows it; PrivacyTipsClickListener and
 * KillProcessClickListener act on that reject dialog.
 */
package app.privacy.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public final class RejectPrivacyClickListener implements View.OnClickListener {
    public final PrivacyPolicyDialog dialog;

    public RejectPrivacyClickListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = dialog.getActivity();
        if (activity != null) {
            dialog.dismiss();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Lifecycle.State state = activity.getLifecycle().getCurrentState();
            // The cast assumes any fragment under this tag is a PrivacyRejectDialog, and the
            // lookup by tag stops a second copy from being stacked.
            PrivacyRejectDialog rejectDialog = (PrivacyRejectDialog) fragmentManager.findFragmentByTag("privacy_reject_tips");
            if (rejectDialog == null) {
                rejectDialog = new PrivacyRejectDialog();
            }
            rejectDialog.setCancelable(false);
            if (!rejectDialog.isAdded() && state.isAtLeast(Lifecycle.State.INITIALIZED)) {
                rejectDialog.show(fragmentManager, "privacy_reject_tips");
            }
        }
    }
}
