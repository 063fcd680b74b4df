/*
 * Scans nearby wifi networks for the page and returns each one's SSID, BSSID and security type.
 * execute refuses while the hotspot is on, then asks for wifi and location permissions.
 * scanWifiList requires location to be enabled and sends the user to settings if it is not.
 * beginScan turns wifi on if needed and runs the scan on a new thread. The listener built in the
 * constructor turns ScanResults into WifiBean objects and serialises them with Gson into a
 * wifiList array, or forwards the searcher's error message.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.utils.WifiSearcher;

import app.notice.util.CommonUtils;
import app.notice.util.ChatConstants;
import browser.command.BrowserCommand;
import browser.url.WifiScanTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取wifi列表请求
 */
public class GetWifiScanListCommand extends BrowserCommand {

    /**
     * Matched in the onActivityResult listener so that only the return from the location settings
     * screen is handled.
     */
    private final int REQUEST_CODE = 914;

    /**
     * Created once in the constructor and handed to every WifiSearcher, so each scan reports back
     * through this command.
     */
    private WifiSearcher.ScanListener listener;

    /**
     * Reused across scans and cleared at the start of each result, so a second scan does not
     * append to the first.
     */
    private List<WifiBean> wifiBeanList = new ArrayList<>();

    public GetWifiScanListCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);
        listener = new WifiSearcher.ScanListener() {
            @Override
            public void onScanResult(List<ScanResult> scanResults) {
                wifiBeanList.clear();
                for (ScanResult scanResult : scanResults){
                        WifiBean wifiBean = new WifiBean();
                        wifiBean.setSsid(scanResult.SSID);
                        wifiBean.setBssid(scanResult.BSSID);
                        // Every branch below overwrites this starting value.
                        String type = ChatConstants.DEFAULT;
                        String capabilities = scanResult.capabilities;
                        if (!TextUtils.isEmpty(capabilities)) {
                            // WPA2 is tested before WPA because a string containing "WPA2" also
                            // contains "WPA"; e.g. "[WPA2-PSK-CCMP][ESS]" gives wpa2-psk, and so
                            // does "[WPA-PSK-TKIP][WPA2-PSK-CCMP]".
                            if (capabilities.contains("WPA2") || capabilities.contains("wpa2")) {
                                type = "wpa2-psk";
                            } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                                type = "wpa-psk";
                            } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                                type = "wep";
                            } else {
                                // A non-empty string without WPA or WEP, e.g. "[ESS]", counts as
                                // open, the same as an empty one.
                                type = "open";
                            }
                        } else {
                            type = "open";
                        }
                        wifiBean.setType(type);
                        wifiBeanList.add(wifiBean);
                }
                try {
                    // Gson writes WifiBean's private fields by name, so each entry has bssid, ssid
                    // and type keys; the string round trip yields an org.json array for the
                    // result.
                    String json = WhistleUtils.gson.toJson(wifiBeanList);
                    JSONArray jsonArray = new JSONArray(json);
                    JSONObject jo = new JSONObject();
                    jo.put("wifiList",jsonArray);
                    sendSucceedResult(jo);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the page sees only the exception's simple class name, e.g.
                    // "JSONException".
                    sendFailedResult(e.getClass().getSimpleName());
                }

            }

            @Override
            public void onScanError(WifiSearcher.ErrorType errorType) {
                sendFailedResult(errorType.getErrMsg());
            }
        };
    }

    /**
     * Has only setters; its fields are read by Gson through reflection when the list is
     * serialised.
     */
    public class WifiBean implements Serializable{
        private String bssid;
        private String ssid;
        private String type;

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    @Override
    public void execute(JSONObject eventParams) {
        // While the hotspot is on, the command fails before any permission prompt appears.
        if(CommonUtils.isWifiApEnabled(application)) {
            sendFailedResult("wifi热点已开启，无法扫描wifi列表");
            return;
        }

        //申请wifi权限
        String[] permissions = new String[]{
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // Both a plain denial and a never-ask denial send the same failure; onNeverAsk hands true
        // back to the permission framework.
        proxy.getBrowser().requestPermission(permissions, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                scanWifiList();
            }

            @Override
            public void onDenied(Context context, List<String> deniedPermission) {
                sendFailedResult("未获取到wifi权限");
            }

            @Override
            public boolean onNeverAsk(List<String> deniedPermission) {
                sendFailedResult("未获取到wifi权限");
                return true;
            }
        });
    }

    private void beginScan() {
        WifiSearcher wifiSearcher = new WifiSearcher(proxy.getBrowser(), listener);
        // Each scan uses a new searcher, and wifi is switched on first if it is off.
        if (!wifiSearcher.wifiManager.isWifiEnabled()) {
            wifiSearcher.enableWifi();
        }

        // The scan runs off the calling thread through WifiScanTask; results arrive via the
        // listener's callbacks.
        new Thread(new WifiScanTask(wifiSearcher)).start();
    }

    private void scanWifiList() {
        // Scanning proceeds only when ChatConstants.isGpsEnabled reports location on; otherwise
        // the user is asked to enable it.
        if (ChatConstants.isGpsEnabled(application)) {
            beginScan();
        } else {
            WhistleUtils.showTwoButtonDialog(proxy.getBrowser(), R.string.tips, R.string.dialog_msg_wifi_need_gps, R.string.ok, R.string.cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    proxy.getBrowser().startActivityForResult(intent, REQUEST_CODE, new PreferenceManager.OnActivityResultListener() {
                        @Override
                        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == REQUEST_CODE) {
                                // Location is checked again after returning from settings, and the
                                // scan starts only if it is now on.
                                if (ChatConstants.isGpsEnabled(application)) {
                                    beginScan();
                                } else {
                                    sendFailedResult("安卓6.0已知问题，需开启GPS才能搜索Beacon");
                                }

                                // Returns true only for this request code, so results for other
                                // requests are left to other listeners.
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling gives the same failure as returning from settings without
                    // enabling location.
                    sendFailedResult("安卓6.0已知问题，需开启GPS才能搜索Beacon");
                }
            });
        }
    }

}
