/*
 * Accepts the privacy policy from its dialog, closing the dialog before notifying the host
 * activity.
 */
package app.privacy.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Calls onAgree on the host activity.
 */
public final class ConfirmPrivacyClickListener implements View.OnClickListener {
    public final PrivacyPolicyDialog dialog;

    public ConfirmPrivacyClickListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity fragmentActivity = dialog.getActivity();
        // instanceof is also false for a null activity, so a detached dialog, or a host without
        // the listener, makes the click do nothing and the dialog stays open.
        if (fragmentActivity instanceof PrivacyDialogListener) {
            dialog.dismiss();
            ((PrivacyDialogListener) fragmentActivity).onAgree();
        }
    }
}
