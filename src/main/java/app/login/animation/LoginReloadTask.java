/*
 * Runnable that triggers the login activity's reloadLogin when run, with the same effect as
 * LoginDelayedTask.
 */
package app.login.animation;

import com.prirarix.whistle.module.login.view.LoginActivity;

public final class LoginReloadTask implements Runnable {
    public final LoginActivity activity;

    public LoginReloadTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.reloadLogin();
    }
}
