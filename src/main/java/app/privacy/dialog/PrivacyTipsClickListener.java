/*
 * Returns from the privacy reject dialog to the privacy policy dialog. It dismisses the reject
 * dialog, looks up a policy dialog already registered under the tag privacy_tips or builds a new
 * one, makes it non-cancelable and shows it under that tag.
 */
package app.privacy.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public final class PrivacyTipsClickListener implements View.OnClickListener {
    public final PrivacyRejectDialog dialog;

    public PrivacyTipsClickListener(PrivacyRejectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = dialog.getActivity();
        if (activity != null) {
            dialog.dismiss();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Lifecycle.State state = activity.getLifecycle().getCurrentState();
            PrivacyPolicyDialog policyDialog = (PrivacyPolicyDialog) fragmentManager.findFragmentByTag("privacy_tips");
            if (policyDialog == null) {
                policyDialog = new PrivacyPolicyDialog();
            }
            policyDialog.setCancelable(false);
            // isAtLeast(INITIALIZED) is false only for DESTROYED, and the isAdded check keeps a
            // fragment that is already shown from being added twice.
            if (!policyDialog.isAdded() && state.isAtLeast(Lifecycle.State.INITIALIZED)) {
                policyDialog.show(fragmentManager, "privacy_tips");
            }
        }
    }
}
