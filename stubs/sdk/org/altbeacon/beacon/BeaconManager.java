// Stand-in for the AltBeacon library (BeaconManager); not the vendor's code.
// Bluetooth beacon scanning is not available here: binding is remembered, but the beacon service
// never connects, so no consumer is told it may range and no ranging result arrives.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {

    private static BeaconManager instance;

    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private final Set<BeaconConsumer> consumers = new HashSet<>();

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public void bind(BeaconConsumer consumer) {
        consumers.add(consumer);
    }

    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
    }

    public boolean isBound(BeaconConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void setRangeNotifier(RangeNotifier notifier) {
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
    }
}
