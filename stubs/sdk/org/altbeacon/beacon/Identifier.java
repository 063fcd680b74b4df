// Stand-in for the AltBeacon library (Identifier); not the vendor's code.
package org.altbeacon.beacon;

public class Identifier {

    private final String value;

    public Identifier(String value) {
        this.value = value;
    }

    public String toUuidString() {
        return value;
    }

    public int toInt() {
        return Integer.parseInt(value);
    }
}
