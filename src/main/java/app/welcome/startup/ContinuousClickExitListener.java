/*
 * Exit handler for the cloud-config failure dialog. It reacts through the parent's
 * continuous-click callback, not a plain click.
 */
package app.welcome.startup;

import android.view.View;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.listener.ContinuousClickListener;

public class ContinuousClickExitListener extends ContinuousClickListener {

    public final WelcomeActivity activity;

    public ContinuousClickExitListener(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        WelcomeActivity activity = this.activity;

        activity.finish();
        // The foreground flag is cleared on the shared application object after finish is
        // requested.
        activity.whistleApplication.isInForeground = false;
    }
}
