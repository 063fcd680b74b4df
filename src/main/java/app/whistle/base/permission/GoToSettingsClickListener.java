/*
 * Forwards a click on the button to SettingsLauncher.launch, which opens this app's page in the
 * system settings.
 */
package app.whistle.base.permission;

import android.app.Activity;
import android.view.View;

/**
 * The permission dialog's "go to settings" button.
 */
public class GoToSettingsClickListener implements View.OnClickListener {
    public final Activity activity;
    public final SettingsLauncher launcher;

    public GoToSettingsClickListener(Activity activity, SettingsLauncher launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        launcher.launch();
    }
}
