/*
 * Reports facts about the device's network: whether GPS is on, a code for the active connection
 * and its short label, the first usable IPv4 address, Wi-Fi identifiers, and the address a url's
 * host resolves to. getNetworkType and getNetworkTypeName work as a pair. The first gives a code
 * and the second turns it into a label, with NETWORK_TYPE_WIFI and -1 as the two codes added on
 * top of the TelephonyManager types. getNetworkType and getBssid reach system services through
 * WhistleApplication.instance2, so that must be set before they run. resolveIp is the only method
 * that may wait on the network.
 */
package app.notice.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts about the device that the web pages and the server ask for: connection type,
 * addresses and Wi-Fi ids.
 */
public class ChatConstants {

    /**
     * Security type of a scanned Wi-Fi that reports no capabilities.
     */
    public static final String DEFAULT = "unknown";

    /**
     * Network type of an active Wi-Fi connection; any other connected network gives its
     * TelephonyManager network type, and no connection gives -1.
     */
    private static final int NETWORK_TYPE_WIFI = -101;

    /**
     * A device without a LocationManager counts as GPS off, and only the GPS provider is checked,
     * so location from the network alone gives false.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) WhistleApplication.instance2
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, and isConnected also
        // sends a network that is still connecting to the -1 branch.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Wi-Fi is tested before the subtype is read because a Wi-Fi subtype tells nothing about
        // speed. The negative code keeps it apart from -1 and from the TelephonyManager types
        // returned below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        // For mobile data this is a TelephonyManager type, e.g. NETWORK_TYPE_LTE, which
        // getNetworkTypeName maps to "4g". Any other connected kind also lands here with whatever
        // subtype it reports.
        return info.getSubtype();
    }

    /**
     * Name of a type from getNetworkType: "wifi", "2g", "3g", "4g", "none" or "unknown".
     */
    public static String getNetworkTypeName(int networkType) {
        // Every value not listed, NETWORK_TYPE_UNKNOWN included, falls through to "unknown".
        switch (networkType) {
            case NETWORK_TYPE_WIFI:
                return "wifi";
            case -1:
                return "none";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "unknown";
        }
    }

    /**
     * First IPv4 address of an active interface other than loopback, so it works on Wi-Fi, mobile
     * data and for an opened hotspot; "" when there is none.
     */
    public static String getIpAddress() {
        try {
            // Interfaces are taken in the order the system lists them and the first match wins. An
            // interface that is down or is loopback is skipped before its addresses are read.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are passed over, so an interface with only IPv6 gives nothing
                    // and the search moves to the next interface.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * BSSID of the access point the device is connected to; "" when not on Wi-Fi.
     */
    public static String getBssid() {
        WifiManager wifiManager = (WifiManager) WhistleApplication.instance2.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    /**
     * BSSID of a hotspot opened on this device, which is the device's own Wi-Fi MAC address.
     */
    public static String getWifiBssid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * IP address the host of appUrl resolves to; "" when the url is empty or the lookup fails.
     * The lookup uses the network, so call it off the main thread.
     */
    public static String resolveIp(String appUrl) {
        if (TextUtils.isEmpty(appUrl)) {
            return "";
        }
        String host = Uri.parse(appUrl.contains("://") ? appUrl : "http://" + appUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            // A host that is already a numeric address comes back unchanged without a lookup.
            // Otherwise only the first address found is returned, and it may be IPv6.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
