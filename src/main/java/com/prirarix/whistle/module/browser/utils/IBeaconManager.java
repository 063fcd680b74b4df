/*
 * Ranges nearby beacons with the AltBeacon library and forwards each result set to the browser
 * proxy as JSON. The constructor registers a layout parser on the application-wide BeaconManager.
 * When the beacon service connects, onBeaconServiceConnect reports success to the search command,
 * installs a range notifier and starts ranging. Each ranging pass rebuilds the shared beacons list
 * as IBeacon objects sorted by rssi. stop ends ranging, unbinds and empties the list.
 */
package com.prirarix.whistle.module.browser.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;

import app.notice.util.AppLogger;
import browser.url.RssiAccuracy;

import com.prirarix.whistle.module.browser.sdk.StartSearchBeaconsCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBeaconManager implements BeaconConsumer {

    private static final String TAG = "IBeaconManager";

    public BrowserProxy proxy;
    public BeaconCallback callback;
    public BluetoothAdapter bluetoothAdapter = null;
    public Region region;
    public BeaconManager beaconManager;
    public ArrayList<IBeacon> beacons = new ArrayList<>();
    public BaseActivity activity;
    /**
     * Set once the beacon service has connected; errors before that fail the search command.
     */
    public boolean connected;

    public IBeaconManager(BaseActivity activity, BrowserProxy proxy) {

        this.activity      = activity;
        this.proxy         = proxy;
        // The string is only the region's unique name; with all three identifiers null, the region
        // matches every beacon the parser recognises.
        this.region        = new Region("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", null, null, null);

        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // iBeacon advertisement layout
        beaconManager = BeaconManager.getInstanceForApplication(this.activity);
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
    }

    public interface BeaconCallback {
        void onSuccess(List<IBeacon> beaconList);

        void onError(String message);
    }

    public void stop() {

        try {
            beaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Checking isBound lets stop be called before the service was ever bound.
        if(beaconManager.isBound(this)) {
            beaconManager.unbind(this);
        }

        beacons.clear();
    }

    /**
     * Stays true until onBeaconServiceConnect has run.
     */
    public boolean isFirstConnect() {
        return !connected;
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int mode) {
        AppLogger.debug(TAG, "bind service");
        activity.bindService(intent, conn, mode);
        return false;
    }

    @Override
    public Context getApplicationContext() {
        return activity.getApplicationContext();
    }

    @Override
    public void onBeaconServiceConnect() {
        AppLogger.debug(TAG, "on beacon service connect");
        connected = true;
        ((StartSearchBeaconsCommand.SearchCallback) callback).owner.sendSucceedResult(new JSONObject());
        // The notifier is installed before ranging starts, so the first ranging pass is delivered.
        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {

                // Each pass replaces the list, so it holds only the beacons seen in the latest
                // pass.
                beacons.clear();
                for (Beacon beacon : collection) {
                    IBeacon iBeacon = new IBeacon();
                    iBeacon.setRssi(beacon.getRssi());
                    // Accuracy comes from the library's distance estimate, so IBeacon's lazy
                    // RSSI-based computation is not used for these objects.
                    iBeacon.setAccuracy(beacon.getDistance());
                    // Identifier positions 0, 1 and 2 map to uuid, major and minor.
                    iBeacon.setUuid(beacon.getIdentifier(0).toUuidString());
                    iBeacon.setMajor(beacon.getIdentifier(1).toInt());
                    iBeacon.setMinor(beacon.getIdentifier(2).toInt());
                    iBeacon.setProximity(RssiAccuracy.getProximity(beacon.getDistance()));
                    iBeacon.setTxPower(beacon.getTxPower());
                    iBeacon.setBluetoothAddress(beacon.getBluetoothAddress());
                    beacons.add(iBeacon);
                    AppLogger.debug(TAG, "found an beacon --> " + iBeacon.toString());
                }
                // Uses the ascending rssi order defined by IBeacon.compareTo.
                Collections.sort(beacons);
                try {
                    JSONArray jsonArray = new JSONArray(WhistleUtils.gson.toJson(beacons));
                    proxy.onSearchBeacons(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        AppLogger.debug(TAG, "unbind service");
        activity.unbindService(conn);
    }

}
