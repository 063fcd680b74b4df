/*
 * Runnable that starts the prepared intent and then finishes the welcome activity.
 */
package app.welcome.startup;

import android.app.Activity;
import android.content.Intent;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class StartMainRunnable implements Runnable {

    public final WelcomeActivity activity;
    public final Intent intent;

    public StartMainRunnable(WelcomeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        activity.startActivity(intent);
        // Finishing after the start removes the welcome screen, so going back from the new screen
        // does not return to it.
        activity.finish();
    }
}
