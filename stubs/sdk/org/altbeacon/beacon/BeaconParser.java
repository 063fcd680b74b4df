// Stand-in for the AltBeacon library (BeaconParser); not the vendor's code.
// No advertisement is ever parsed here, so the layout is accepted and not kept.
package org.altbeacon.beacon;

public class BeaconParser {

    public BeaconParser setBeaconLayout(String layout) {
        return this;
    }
}
