/*
 * Reports the device's current network type to the page, and on wifi also the IP address, SSID and
 * BSSID. Every lookup goes through ChatConstants except the SSID, which is read from WifiManager
 * only when the active connection is wifi. The command always answers with sendSucceedResult, even
 * when the object is empty.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.notice.util.CommonUtils;
import app.notice.util.ChatConstants;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GetNetworkTypeCommand extends BrowserCommand {

    public GetNetworkTypeCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);
    }

    @Override
    public void execute(JSONObject eventParams) {
        int networkType = ChatConstants.getNetworkType();
        JSONObject result = new JSONObject();
        // When the type is -1, no keys are added, and the page still gets a success with an empty
        // object.
        if (networkType != -1) {
            CommonUtils.putString(result, "networkType", ChatConstants.getNetworkTypeName(networkType));
            if (networkType == -101) {
                //网络类型是wifi才取netaddress ssid bssid
                String netaddress = ChatConstants.getIpAddress();
                CommonUtils.putString(result, "netaddress", netaddress);

                // Defaults keep the ssid key present in wifi results even if the lookup below
                // throws.
                String ssid = "";
                String bssid = "";
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) WhistleApplication.instance2.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // The SSID is read only for an active, connected wifi network; otherwise it
                    // stays empty.
                    if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            WifiManager wifiManager = (WifiManager) WhistleApplication.instance2.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                            if (wifiinfo != null){
                                ssid = wifiinfo.getSSID();
                                if (ssid == null) {
                                    ssid = "";
                                }
                                // Strips the double quotes WifiInfo puts around a UTF-8 SSID, so
                                // "\"Home\"" becomes "Home".
                                ssid = ssid.replaceAll("\"","");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtils.putString(result, "ssid", ssid);
                // Taken from ChatConstants, not from wifiinfo, so it is filled even when the SSID
                // lookup failed.
                bssid = ChatConstants.getBssid();
                CommonUtils.putString(result, "bssid", bssid);
            }
        }
        sendSucceedResult(result);


    }
}
