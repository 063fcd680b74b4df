/*
 * Runnable that calls the login activity's reloadLogin when run, so the reload can be posted or
 * scheduled for later.
 */
package app.login.animation;

import com.prirarix.whistle.module.login.view.LoginActivity;

public final class LoginDelayedTask implements Runnable {
    public final LoginActivity activity;

    public LoginDelayedTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.reloadLogin();
    }
}
