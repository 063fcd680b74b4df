/*
 * Toggles whether the login password field shows plain or masked text, using the checkbox's
 * selected state rather than its checked state as the toggle.
 */
package app.login.animation;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;

import com.prirarix.whistle.module.login.view.LoginActivity;

public final class PasswordVisibilityListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final LoginActivity activity;

    public PasswordVisibilityListener(CheckBox checkBox, LoginActivity activity) {
        this.checkBox = checkBox;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The state is flipped first, so the next lines read the new state: selected means plain
        // text, unselected means masked.
        checkBox.setSelected(!checkBox.isSelected());
        // Keep the cursor where it was while switching between plain and masked text.
        int selectionEnd = activity.binding.passwordEdit.getSelectionEnd();
        TransformationMethod method = checkBox.isSelected() ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance();
        activity.binding.passwordEdit.setTransformationMethod(method);
        // The saved index stays valid because switching the transformation does not change the
        // field's underlying text length.
        activity.binding.passwordEdit.setSelection(selectionEnd);
    }
}
