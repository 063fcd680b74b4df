/*
 * Turns off a running Wi-Fi hotspot and, unless "openWifi" is false, switches Wi-Fi on, then
 * reports the resulting Wi-Fi state as {"wifiStatus": boolean}. Wi-Fi and location permissions are
 * requested on each call, and all the work happens in onGranted.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.prirarix.baselib.permission.PermissionActivity;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseWifiHotspotCommand extends BrowserCommand {

    public CloseWifiHotspotCommand(BrowserProxy proxy, String commandCode, String invokeClass) {
        super(proxy, commandCode, invokeClass);
    }

    @Override
    public void execute(final JSONObject params) {
        // openWifi defaults to true when the key is absent.
        boolean openWifi = true;
        if (params.has("openWifi")) {
            openWifi = CommonUtils.optBoolean(params, "openWifi", true);
        }
        // This effectively final copy lets the anonymous callbacks read the flag.
        boolean finalOpenWifi = openWifi;
        String[] permission = new String[]{
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        proxy.getBrowser().requestPermission(permission, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    final WifiManager wifiManager = (WifiManager) application
                            .getSystemService(Context.WIFI_SERVICE);
                    // With the hotspot on, it is disabled first. Wi-Fi is then enabled after a
                    // 5000 ms delay on the main handler, and the reported value is
                    // setWifiEnabled's return rather than a fresh state read.
                    if (CommonUtils.isWifiApEnabled(application)) {
                        //关闭热点
                        CommonUtils.disableWifiHotspot(application);
                        if (finalOpenWifi) {
                            application.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boolean enabled = wifiManager.setWifiEnabled(true);
                                    sendSucceedResult(enabled);
                                }
                            }, 5000);
                        } else {
                            sendSucceedResult(wifiManager.isWifiEnabled());
                        }
                    } else {
                        // With the hotspot off, Wi-Fi is switched on only when requested and
                        // currently off; otherwise the current state is reported.
                        if (finalOpenWifi && !wifiManager.isWifiEnabled()) {
                            boolean enabled = wifiManager.setWifiEnabled(true);
                            sendSucceedResult(enabled);
                        } else {
                            sendSucceedResult(wifiManager.isWifiEnabled());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures report only the exception's simple class name.
                    sendFailedResult(e.getClass().getSimpleName());
                }
            }

            @Override
            public void onDenied(Context context, List<String> deniedPermissions) {
                sendFailedResult("未获取到wifi权限");
            }

            @Override
            public boolean onNeverAsk(List<String> deniedPermissions) {
                sendFailedResult("未获取到wifi权限");
                return true;
            }
        });
    }

    /**
     * Overload that wraps a boolean as "wifiStatus" and forwards to the JSONObject
     * sendSucceedResult; a failed put leaves the object empty.
     */
    private void sendSucceedResult(boolean isSucceed) {
        JSONObject result = new JSONObject();
        try {
            result.put("wifiStatus", isSucceed);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        sendSucceedResult(result);
    }
}
