/*
 * Starts a Wi-Fi hotspot for a page and reports its details. execute maps the JSON parameters onto
 * HotPotBean with Gson and fails if a hotspot with the same SSID is already on; a running hotspot
 * with another SSID is switched off. It then validates the parameters, asks for Wi-Fi and location
 * permissions, and requires the write-settings permission before tryToOptWifi runs. On API 26 and
 * later the system starts a local-only hotspot with an SSID and password of its own choosing,
 * which the callback returns. Earlier versions enable a hotspot with the caller's SSID, password
 * and type through CommonUtils and read the result back after a delay.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.notice.util.ChatConstants;
import browser.command.BrowserCommand;
import browser.url.HotspotCallbackProxy;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class OpenWifiHotspotCommand extends BrowserCommand {
    public OpenWifiHotspotCommand(BrowserProxy proxy, String name, String action) {
        super(proxy, name, action);
    }

    /**
     * Validates only below API 26; on newer versions it returns true unchecked, because
     * tryToOptWifi passes no ssid or password on that path. Each failure sends its own result, so
     * the caller just returns.
     */
    private boolean checkParams(HotPotBean hotPotBean) {
        int version = Build.VERSION.SDK_INT;
        if (version < 26) {
            // A missing type is treated as a secured hotspot.
            boolean isOpen = "open".equals(hotPotBean.getType());
            if (isOpen) {
                if (TextUtils.isEmpty(hotPotBean.getSsid())) {
                    sendFailedResult("热点ssid不能为空");
                    return false;
                }
            } else {
                // This check also guarantees a non-null password for the length checks below.
                if (TextUtils.isEmpty(hotPotBean.getSsid()) || TextUtils.isEmpty(hotPotBean.getPassword())) {
                    sendFailedResult("热点ssid和password都不能为空");
                    return false;
                }
            }
            // 开放热点不需要密码
            if (!isOpen) {
                // The 8 to 63 character range is the WPA pre-shared passphrase length: "1234567"
                // is rejected as too short and a 64-character string as too long.
                if (hotPotBean.getPassword().length() < 8) {
                    sendFailedResult("热点password不能少于8位");
                    return false;
                }
                if (hotPotBean.getPassword().length() > 63) {
                    sendFailedResult("热点password过长");
                    return false;
                }
            }
            // The SSID is non-null here because of the checks above; 32 is the 802.11 SSID limit,
            // counted here in Java characters, so a 33-character name fails.
            if (hotPotBean.getSsid().length() > 32) {
                sendFailedResult("热点ssid过长");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on application.handler after 5000 ms and reports the hotspot configuration read back at
     * that moment, together with the requested type, the BSSID and the IP address.
     */
    private void getReturnData(final String type) {
        // 延迟读取，等待热点开启完成
        application.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception while reading becomes a failure carrying only the exception's
                // simple class name, for example "NullPointerException".
                try {
                    WifiConfiguration apConfig = CommonUtils.getWifiApConfig(application);
                    String ssid = apConfig.SSID;
                    String bssid = ChatConstants.getWifiBssid(application);
                    String ip = ChatConstants.getIpAddress();
                    JSONObject object = new JSONObject();
                    object.put("type", type);
                    object.put("ssid", ssid);
                    object.put("bssid", bssid);
                    object.put("ip", ip);
                    sendSucceedResult(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFailedResult(e.getClass().getSimpleName());
                }

            }
        }, 5000);

    }

    private void tryToOptWifi(final HotPotBean hotPotBean) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Context mActivity = proxy.getBrowser();
                // onFailed appends the system's integer reason to the message, so reason 2 gives
                // "开启热点失败2".
                WifiManager.LocalOnlyHotspotCallback hotspotCallback = new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onFailed(int reason) {
                        super.onFailed(reason);
                        sendFailedResult("开启热点失败" + reason);
                    }

                    @TargetApi(26)
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                        super.onStarted(reservation);
                        // The reservation's configuration holds the SSID and pre-shared key the
                        // system chose, so the page receives the generated password as pwd.
                        WifiConfiguration wifiConfiguration = reservation.getWifiConfiguration();
                        try {
                            String ssid = wifiConfiguration.SSID;
                            String bssid = ChatConstants.getWifiBssid(application);
                            String ip = ChatConstants.getIpAddress();
                            String pwd = wifiConfiguration.preSharedKey;
                            JSONObject object = new JSONObject();
                            object.put("type", hotPotBean.type);
                            object.put("ssid", ssid);
                            object.put("bssid", bssid);
                            object.put("ip", ip);
                            object.put("pwd", pwd);
                            sendSucceedResult(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendFailedResult(e.getMessage());
                        }
                    }
                };
                WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                AppLogger.debug("wifi_ap", ":开启热点");
                // new Handler() binds to the calling thread's Looper, so the callbacks are
                // delivered there; on a thread without a Looper it throws, and the outer catch
                // reports the message.
                wifiManager.startLocalOnlyHotspot(new HotspotCallbackProxy((hotspotCallback)), new Handler());
            } else {
                // When enabling returns false, a failure result is sent.
                if (CommonUtils.enableWifiHotspot(application, hotPotBean.getSsid(), hotPotBean.getPassword(), hotPotBean.getType())) {
                    // A true return only starts the delayed read-back; the success result comes
                    // from getReturnData five seconds later.
                    getReturnData(hotPotBean.getType());
                } else {
                    sendFailedResult("开启热点失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendFailedResult(e.getMessage());
        }
    }

    @Override
    public void execute(JSONObject paramObject) {
        // Keys missing from the JSON leave the matching fields null.
        HotPotBean hotPotBean = WhistleUtils.gson.fromJson(paramObject.toString(), HotPotBean.class);
        if (CommonUtils.isWifiApEnabled(application)) {
            try {
                WifiConfiguration wifiApConfig = CommonUtils.getWifiApConfig(application);
                // An equal SSID ends the command; a different one means the running hotspot is
                // switched off so the requested one can replace it.
                if (wifiApConfig.SSID.equals(hotPotBean.getSsid())) {
                    sendFailedResult("wifi ap is already opened");
                    return;
                }
                CommonUtils.disableWifiHotspot(application);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailedResult(e.getClass().getSimpleName());
            }
        }

        if (!checkParams(hotPotBean)) {
            return;
        }

        proxy.getBrowser()
                .requestPermission(new String[]{
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onDenied(Context context, List<String> permissions) {
                        sendFailedResult("获取WIFI相关权限失败");
                    }

                    @Override
                    public void onGranted() {
                        // Writing system settings is a special permission that the runtime dialog
                        // cannot grant, so the user is sent to this app's settings screen, and the
                        // hotspot is not started on this call.
                        if (!Settings.System.canWrite(application)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse(
                                    "package:" + proxy.getBrowser().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            proxy.getBrowser().startActivity(intent);
                        } else {
                            tryToOptWifi(hotPotBean);
                        }
                    }
                });
    }

    /**
     * Parameter holder filled only by Gson from the "ssid", "password" and "type" keys; it has
     * getters but no setters, and type "open" selects an open hotspot in checkParams.
     */
    public class HotPotBean implements Serializable {
        private String ssid;
        private String password;
        private String type;

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }


        public String getType() {
            return type;
        }
    }
}
