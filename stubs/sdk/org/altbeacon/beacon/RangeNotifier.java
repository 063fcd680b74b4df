// Stand-in for the AltBeacon library (RangeNotifier); not the vendor's code.
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {

    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
