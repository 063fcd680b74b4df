/*
 * Click handler that reruns the welcome activity's environment setup, the same call
 * ClearCacheClickListener makes but without clearing images.
 */
package app.welcome.startup;

import android.view.View;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class RetryClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public RetryClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.initEnvironment();
    }
}
