// Stand-in for the AltBeacon library (Beacon); not the vendor's code.
// Bluetooth scanning does not run here, so no Beacon is ever reported; this holds the values a
// ranging result would carry.
package org.altbeacon.beacon;

import java.util.List;

public class Beacon {

    private final List<Identifier> identifiers;
    private final int rssi;
    private final int txPower;
    private final double distance;
    private final String bluetoothAddress;

    public Beacon(List<Identifier> identifiers, int rssi, int txPower, double distance, String bluetoothAddress) {
        this.identifiers = identifiers;
        this.rssi = rssi;
        this.txPower = txPower;
        this.distance = distance;
        this.bluetoothAddress = bluetoothAddress;
    }

    public Identifier getIdentifier(int index) {
        return identifiers.get(index);
    }

    public int getRssi() {
        return rssi;
    }

    public int getTxPower() {
        return txPower;
    }

    public double getDistance() {
        return distance;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }
}
