/*
 * Ends an open scan. When the application's current activity is QRDecodeActivity, it finishes that
 * activity, replies with success and broadcasts the stop action that StartScanCommand's receiver
 * listens for. Otherwise it replies with a failure.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.app.Activity;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.util2.LocalBroadcastUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class StopScanCommand extends BrowserCommand {

    public StopScanCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
        super(browserProxy, cmdName, cbId);
    }

    @Override
    public void execute(JSONObject param) {

        Activity activity = application.currentActivity;

        if(activity instanceof QRDecodeActivity) {
            activity.finish();
            sendSucceedResult(new JSONObject());
            // The broadcast follows the finish so that StartScanCommand's receiver unregisters.
            // The broadcast is sent only when a scan screen was actually open.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_scan_gun_scan_stop");
        } else {
            sendFailedResult("\u672a\u5f00\u542f\u626b\u7801");
        }
    }

}
