/*
 * Runnable, posted to the UI thread by SchoolConfigConsumer, that tells the user the cloud config
 * could not be fetched.
 */
package app.welcome.startup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class CloudConfigFailedRunnable implements Runnable {

    public final WelcomeActivity activity;

    public CloudConfigFailedRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WelcomeActivity activity = this.activity;

        // The dialog's button handler finishes the welcome activity and clears the application's
        // foreground flag, so the user's only way forward is to exit.
        WhistleUtils.showSingleButtonDialogRes(activity, R.string.tips, R.string.fetch_cloud_config_failed, R.string.ok_ok, false,
                new ContinuousClickExitListener(activity));
    }
}
