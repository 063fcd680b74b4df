/*
 * When the base listener reports a continuous click, this requests fine-location permission. If it
 * is granted, the callback starts a single location fix and shows the result on the activity.
 */
package app.setting.eggshell;

import android.Manifest;
import android.view.View;

import com.prirarix.whistle.module.setting.view.EggshellActivity;

import app.listener.ContinuousClickListener;

public class LocationClickListener extends ContinuousClickListener {
    public final EggshellActivity activity;

    public LocationClickListener(EggshellActivity activity, int durationMillis) {
        super(durationMillis);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        activity.requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new LocationPermissionCallback(activity));
    }
}
