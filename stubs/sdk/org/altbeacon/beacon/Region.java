// Stand-in for the AltBeacon library (Region); not the vendor's code.
// Ranging never runs here, so the region's ids are not kept.
package org.altbeacon.beacon;

public class Region {

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
    }
}
