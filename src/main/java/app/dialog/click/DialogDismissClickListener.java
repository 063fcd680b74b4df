/*
 * Closes the login-password dialog when the view it is attached to is clicked, and does nothing
 * else.
 */
package app.dialog.click;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final LoginPwdDialogFragment fragment;

    public DialogDismissClickListener(LoginPwdDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
