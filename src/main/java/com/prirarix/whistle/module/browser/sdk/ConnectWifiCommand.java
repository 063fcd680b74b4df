/*
 * Connects the device to the first reachable Wi-Fi network out of a list supplied by the page, and
 * reports the connected SSID back. execute parses the "wifis" array and succeeds at once if one of
 * them is already connected. Otherwise it requests Wi-Fi and location permissions, then
 * searchWifis scans and keeps only networks that were seen and whose advertised security matches
 * the requested type. connectWifi then tries them one at a time from the head of the shared list,
 * moving on to the next after each failure, and opens the system Wi-Fi settings once the list runs
 * out.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.utils.WifiConnector;
import com.prirarix.whistle.module.browser.utils.WifiSearcher;

import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import browser.command.BrowserCommand;
import browser.url.WifiConnectTask;
import browser.url.WifiScanTask;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接wifi
 */
public class ConnectWifiCommand extends BrowserCommand {

    private final String TAG = ConnectWifiCommand.class.getSimpleName();

    public ConnectWifiCommand(BrowserProxy browserProxy, String action, String callbackId) {
        super(browserProxy, action, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        // params may carry wifi passwords, so they are not logged
        AppLogger.debug(TAG, "execute connect wifi command");

        // Only the presence of the key is checked here; an empty array is rejected just below,
        // after Gson has mapped each entry onto WifiBean.
        if (!params.has("wifis")) {
            sendFailedResult("参数错误");
            return;
        }
        JSONArray wifisJson = params.optJSONArray("wifis");
        Type type = new TypeToken<List<WifiBean>>() {}.getType();
        List<WifiBean> wifiBeans = WhistleUtils.gson.fromJson(wifisJson.toString(), type);
        if (CommonUtils.isListNullOrEmpty(wifiBeans)) {
            sendFailedResult("参数错误");
            return;
        }
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        // Shortcut: if Wi-Fi is on and the supplicant has finished associating (COMPLETED), a
        // listed SSID that is already connected is reported as success without a permission prompt
        // or a scan.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                for (WifiBean bean : wifiBeans) {
                    AppLogger.debug(TAG, "connectedWifiSSID --> " + connectionInfo.getSSID() + "   ****   wifiSSID --> " + bean.getSsid());
                    // WifiInfo.getSSID returns UTF-8 names wrapped in double quotes, so the quotes
                    // are stripped before the exact, case-sensitive compare with the requested
                    // SSID.
                    if (connectionInfo.getSSID().replaceAll("\"", "").equals(bean.getSsid())) {
                        notifySucceed(bean.getSsid());
                        return;
                    }
                }
            }
        }
        String[] permission = {
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Location permissions are requested along with the Wi-Fi ones because Android withholds
        // scan results without them; both denial paths report the same failure, and scanning
        // starts only in onGranted.
        proxy.getBrowser().requestPermission(permission, new PermissionActivity.PermissionCallback() {
            @Override
            public boolean onNeverAsk(List<String> deniedPermissions) {
                sendFailedResult("未获取到wifi权限");
                return true;
            }

            @Override
            public void onDenied(Context context, List<String> deniedPermissions) {
                sendFailedResult("未获取到wifi权限");
            }

            @Override
            public void onGranted() {
                searchWifis(wifiBeans);
            }
        });
    }

    /**
     * 开始检索wifi
     *
     * @param wifiBeans 要连接的wifi列表
     */
    private void searchWifis(final List<WifiBean> wifiBeans) {
        // Runs when the scan completes: it narrows the requested list to networks actually
        // present, then to those whose security matches, and hands the survivors to connectWifi in
        // request order.
        WifiSearcher.SearchListener searchListener = new WifiSearcher.SearchListener() {
            @Override
            public void onSearchSuccess(List<ScanResult> results) {
                AppLogger.debug(TAG, "on search wifi success : " + results.toString());

                List<WifiBean> availableWifiList = new ArrayList<>();
                Map<String, ScanResult> resultMap = new HashMap<>();

                // Matching is by exact SSID. If the scan holds several entries with the same SSID,
                // the bean is added once per entry, its capabilities are overwritten each time,
                // and resultMap keeps the last matching ScanResult.
                for (WifiBean bean : wifiBeans) {
                    for (ScanResult result : results) {
                        if (result.SSID.equals(bean.getSsid())) {
                            availableWifiList.add(bean);
                            bean.setCapabilities(result.capabilities);
                            resultMap.put(bean.getSsid(), result);
                        }
                    }
                }
                if (availableWifiList.isEmpty()) {
                    sendFailedResult("未找到指定的wifi");
                    return;
                }

                // Iterates backwards so that remove(i) only shifts elements that have already been
                // checked.
                for (int i = availableWifiList.size() - 1; i >= 0; i--) {
                    WifiBean bean = availableWifiList.get(i);
                    ScanResult result = resultMap.get(bean.getSsid());
                    if (bean.getType().equalsIgnoreCase(WifiConnector.SecurityMode.OPEN.getMode())) {
                        // An open network is accepted only if its capabilities string is exactly
                        // "[ESS]", meaning no security flags at all.
                        if (!result.capabilities.equals("[ESS]")) {
                            AppLogger.debug(TAG, "wifi mode error --> ssid : " + bean.getSsid() + "; destWifiMode : " + bean.getType() + " and existWifiMode : " + result.capabilities);
                            availableWifiList.remove(i);
                        }
                    } else if (bean.getType().equalsIgnoreCase(WifiConnector.SecurityMode.IEEE8021X.getMode()) || bean.getType().equalsIgnoreCase(WifiConnector.SecurityMode.WPA_EAP.getMode())) {
                        // 802.1X and WPA-EAP requests both accept any network whose capabilities
                        // mention EAP or the IEEE8021X mode string.
                        if (!(result.capabilities.contains("EAP")
                                || result.capabilities.contains(WifiConnector.SecurityMode.IEEE8021X.getMode()))) {
                            AppLogger.debug(TAG, "wifi mode error --> ssid : " + bean.getSsid() + "; destWifiMode : " + bean.getType() + " and existWifiMode : " + result.capabilities);
                            availableWifiList.remove(i);
                        }
                    } else if (!result.capabilities.contains(bean.getType().toUpperCase())) {
                        AppLogger.debug(TAG, "wifi mode error --> ssid : " + bean.getSsid() + "; destWifiMode : " + bean.getType() + " and existWifiMode : " + result.capabilities);
                        availableWifiList.remove(i);
                    }
                }
                if (availableWifiList.isEmpty()) {
                    sendFailedResult("wifi指定类型错误");
                    return;
                }
                connectWifi(availableWifiList);
            }

            @Override
            public void onSearchFailed(WifiSearcher.ErrorType type) {
                AppLogger.debug(TAG, "on search wifi failed " + type.getErrMsg());

                sendFailedResult(type.getErrMsg());
            }
        };
        WifiSearcher searcher = new WifiSearcher(proxy.getBrowser(), searchListener);
        // startScan is called directly only while Wi-Fi is disabled; the scan task is started on a
        // new thread in both cases.
        if (!searcher.wifiManager.isWifiEnabled()) {
            searcher.startScan();
        }
        new Thread(new WifiScanTask(searcher)).start();
    }

    /**
     * 尝试开始连接wifi
     *
     * @param wifiList 要连接的wifi列表
     */
    private void connectWifi(final List<WifiBean> wifiList) {
        // Tries the head of wifiList and calls itself again with the rest after each failure, so
        // at most one connection attempt runs at a time. The same list object is shortened on
        // every call.
        final WifiConnector connector = new WifiConnector(proxy.getBrowser());

        // Reached when no candidates are left. The page gets a failure and the user is sent to the
        // system Wi-Fi settings; if that screen cannot be opened, the error is ignored.
        if (wifiList.isEmpty()) {
            sendFailedResult("连接失败");
            try {
                proxy.getBrowser().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Throwable e) {
                // settings screen not available, nothing more to do
            }
            return;
        }
        final WifiBean first = wifiList.get(0);
        wifiList.remove(0);
        // A missing extraInfo yields empty credentials, which is what open networks send.
        String username = first.getExtraInfo() == null ? "" : first.getExtraInfo().getUserName();
        String password = first.getExtraInfo() == null ? "" : first.getExtraInfo().getPassword();
        String wifiname = first.getSsid();
        String capabilities = first.getCapabilities();
        String type = first.getType();
        // Success reports the SSID of the attempted bean. Failure moves on to the next candidate,
        // so a list of three networks makes up to three attempts before the final failure.
        WifiConnector.ConnectListener connectListener = new WifiConnector.ConnectListener() {
            @Override
            public void onConnectResult(boolean success) {
                if (success) {
                    notifySucceed(first.getSsid());
                } else {
                    connectWifi(wifiList);
                }
            }
        };
        // The requested type string is converted into a SecurityMode; the connection itself runs
        // on its own thread through WifiConnectTask.
        WifiConnector.SecurityMode securityMode   = WifiConnector.SecurityMode.wrap(type);
        WifiConnectTask connectTask = new WifiConnectTask(connector, wifiname, username, password, capabilities, securityMode, connectListener);
        new Thread(connectTask).start();
    }

    /**
     * @param ssid 已连接的ssid
     */
    private void notifySucceed(String ssid) {
        // Success payload has the shape {"wifiInfo":{"ssid":...}}. If building the JSON fails, the
        // stack trace is printed and no result is sent.
        try {
            JSONObject result = new JSONObject();
            JSONObject wifiInfo = new JSONObject();
            wifiInfo.put("ssid", ssid);
            result.put("wifiInfo", wifiInfo);
            sendSucceedResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by Gson from one entry of the "wifis" array; capabilities is not read from the JSON
     * but copied from the matching ScanResult during searchWifis.
     */
    public class WifiBean implements Serializable {
        private String ssid;
        private String type;
        private ExtraInfo extraInfo;
        private String capabilities;

        public String getCapabilities() {
            return capabilities;
        }

        public void setCapabilities(String capabilities) {
            this.capabilities = capabilities;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(ExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Credentials for the network: the password, plus the user name used by EAP networks.
     */
    public class ExtraInfo implements Serializable {

        public String userName;
        public String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
