/*
 * Returns the UTDID as "whistleId" and the application's device token as "deviceId". It succeeds
 * when at least one of them is non-empty; both keys are always written, even when one value is
 * empty.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GetDeviceIdCommand extends BrowserCommand {
    public GetDeviceIdCommand(BrowserProxy browserProxy, String action, String callbackId) {
        super(browserProxy, action, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        JSONObject result = new JSONObject();
        String utdid = UTDevice.getUtdid(application);
        if (TextUtils.isEmpty(application.getDeviceToken()) && TextUtils.isEmpty(utdid)) {
            sendFailedResult("未获取到deviceId");
        } else {
            CommonUtils.putString(result, "whistleId", utdid);
            CommonUtils.putString(result, "deviceId", application.getDeviceToken());
            sendSucceedResult(result);
        }
    }
}
