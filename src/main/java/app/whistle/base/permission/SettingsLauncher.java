/*
 * Starts the system's application-details screen for this package from the held activity.
 */
package app.whistle.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's settings, where the user can grant a denied permission.
 */
public class SettingsLauncher {
    public final Activity activity;

    public SettingsLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name tells
        // ACTION_APPLICATION_DETAILS_SETTINGS which app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
