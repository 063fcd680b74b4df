/*
 * Holds one ranged beacon's readings: its identity (uuid, major, minor), its signal values and the
 * distance and proximity derived from them. Accuracy and proximity are computed lazily through
 * RssiAccuracy and then cached, and getProximity builds on getAccuracy. setupAccuracy and
 * setupProximity recompute them on demand. Equality uses uuid, major and minor, while ordering
 * uses rssi alone.
 */
package com.prirarix.whistle.module.browser.utils;

import browser.url.RssiAccuracy;

import java.io.Serializable;
import java.math.BigDecimal;

public class IBeacon implements Comparable<IBeacon>, Serializable {

    private static final String TAG = "IBeacon";

    public int rssi;
    public Double accuracy;
    public Integer proximity;
    public int major;
    public int minor;
    public String uuid;
    /**
     * Transient fields are skipped by Java serialization, so a deserialized beacon has txPower 0,
     * a null address and no running average.
     */
    public transient int txPower;
    public transient String bluetoothAddress;
    public transient Double runningAverageRssi = null;

    public IBeacon() {}

    /**
     * bluetoothAddress and runningAverageRssi keep their defaults here, so if accuracy was null
     * the copy later computes it from rssi alone.
     */
    public IBeacon(IBeacon other) {
        this.major = other.major;
        this.minor = other.minor;
        this.accuracy = other.accuracy;
        this.proximity = other.proximity;
        this.rssi = other.rssi;
        this.uuid = other.uuid;
        this.txPower = other.txPower;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof IBeacon) {
            IBeacon beacon = (IBeacon) obj;

            return beacon.getMajor() == getMajor() && beacon.getMinor() == getMinor()
                    && (beacon.getUuid() == null ? getUuid() == null : beacon.getUuid().equals(getUuid()));
        } else {
            return false;
        }
    }

    /**
     * Computed once, from runningAverageRssi when it is set and otherwise from rssi, then rounded
     * half-up to two decimals (2.346 becomes 2.35). Later rssi changes are ignored until
     * setupAccuracy runs or accuracy is set back to null.
     */
    public double getAccuracy() {
        if (accuracy == null) {
            accuracy = RssiAccuracy.calculateAccuracy(txPower, runningAverageRssi != null ?
                    runningAverageRssi :
                    rssi);
            accuracy = new BigDecimal(accuracy).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return accuracy;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getProximity() {
        if (proximity == null) {
            proximity = RssiAccuracy.getProximity(getAccuracy());
        }
        return proximity;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTxPower() {
        return txPower;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // Equal beacons always share a minor, so hashing on minor alone stays consistent with
        // equals; beacons that differ only in major or uuid share a bucket.
        return minor;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setProximity(Integer proximity) {
        this.proximity = proximity;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setupAccuracy() {
        accuracy = RssiAccuracy.calculateAccuracy(txPower, runningAverageRssi != null ?
                runningAverageRssi :
                rssi);
        accuracy = new BigDecimal(accuracy).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * This goes through getAccuracy, which may return a cached value, so call setupAccuracy first
     * when the RSSI has changed.
     */
    public void setupProximity() {
        proximity = RssiAccuracy.getProximity(getAccuracy());
    }

    @Override
    public String toString() {
        // The fields are printed directly, so accuracy and proximity show null until they have
        // been computed or set.
        return "IBeacon{" +
                "rssi=" + rssi +
                ", accuracy=" + accuracy +
                ", proximity=" + proximity +
                ", minor=" + minor +
                ", major=" + major +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    @Override
    public int compareTo(IBeacon another) {
        // Sorts ascending by rssi: for -60 against -70 the result is -60 - (-70) = 10, so the -70
        // beacon comes first.
        return this.rssi - another.rssi;
    }
}
