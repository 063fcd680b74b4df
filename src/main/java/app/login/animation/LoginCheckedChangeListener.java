/*
 * Whenever the watched compound button changes state, asks the login activity to recompute its
 * login button state; the new checked value itself is ignored.
 */
package app.login.animation;

import android.widget.CompoundButton;

import com.prirarix.whistle.module.login.view.LoginActivity;

public final class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginActivity activity;

    public LoginCheckedChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        activity.updateLoginButtonState();
    }
}
