/*
 * Reports this device's hotspot state: whether the access point is enabled, the SSID from its
 * configuration, a BSSID and an IP address. Any exception while gathering these is reported only
 * by its simple class name, and nothing is sent on a partial result.
 */
package com.prirarix.whistle.module.browser.sdk;

import app.notice.util.CommonUtils;
import app.notice.util.ChatConstants;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GetHotspotInfoCommand extends BrowserCommand {

    public GetHotspotInfoCommand(BrowserProxy browserProxy, String action, String callbackId) {
        super(browserProxy, action, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        getData();
    }

    private void getData() {
        try {
            boolean enable = CommonUtils.isWifiApEnabled(application);
            String ssid = CommonUtils.getWifiApConfig(application).SSID;
            String bssid = ChatConstants.getWifiBssid(application);
            String ip = ChatConstants.getIpAddress();
            JSONObject result = new JSONObject();
            result.put("status", enable);
            result.put("ssid", ssid);
            result.put("bssid", bssid);
            result.put("ip", ip);
            sendSucceedResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailedResult(e.getClass().getSimpleName());
        }
    }
}
