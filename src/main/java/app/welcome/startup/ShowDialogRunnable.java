/*
 * Runnable that asks the welcome activity to show its managed dialog with id 1, passing the stored
 * bundle as the dialog arguments.
 */
package app.welcome.startup;

import android.os.Bundle;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class ShowDialogRunnable implements Runnable {

    public final WelcomeActivity activity;
    public final Bundle bundle;

    public ShowDialogRunnable(WelcomeActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        activity.showDialog(1, bundle);
    }
}
