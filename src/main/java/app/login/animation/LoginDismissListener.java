/*
 * When the login input dialog is dismissed, drops the activity's reference to it and clears the
 * input and message text so the next dialog starts empty.
 */
package app.login.animation;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.prirarix.whistle.module.login.view.LoginActivity;

public final class LoginDismissListener implements DialogInterface.OnDismissListener {
    public final LoginActivity.LoginActivityInputs inputs;

    public LoginDismissListener(LoginActivity.LoginActivityInputs inputs) {
        this.inputs = inputs;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        inputs.dialog = null;
        EditText inputEdit = inputs.inputEdit;
        // Either view may be null, so each one is cleared only if present.
        if (inputEdit != null) {
            inputEdit.setText("");
        }
        TextView messageText = inputs.messageText;
        if (messageText != null) {
            messageText.setText("");
        }
    }
}
