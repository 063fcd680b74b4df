/*
 * Handles the result of the activity that asks the user to turn Bluetooth on, then either starts
 * beacon scanning or fails the beacon search command. It holds the beacon manager and the callback
 * that a search command created.
 */
package browser.url;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.prirarix.whistle.module.browser.sdk.StartSearchBeaconsCommand;
import com.prirarix.whistle.module.browser.utils.IBeaconManager;

public class BluetoothResultListener implements PreferenceManager.OnActivityResultListener {

    public final IBeaconManager beaconManager;

    public final IBeaconManager.BeaconCallback beaconCallback;

    public BluetoothResultListener(IBeaconManager iBeaconManager, IBeaconManager.BeaconCallback beaconCallback) {
        this.beaconManager = iBeaconManager;
        this.beaconCallback = beaconCallback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1111 is handled; results for any other request code are left
        // untouched.
        if (requestCode == 1111) {
            // -1 is Android's Activity.RESULT_OK, meaning the user turned Bluetooth on.
            if (resultCode == -1) {
                IBeaconManager manager = this.beaconManager;
                manager.beaconManager.bind(manager);
            } else {
                ((StartSearchBeaconsCommand.SearchCallback) this.beaconCallback).owner.sendFailedResult("蓝牙未开启");
            }
        }
        // Always reports the result as not handled, even for request code 1111.
        return false;
    }
}
