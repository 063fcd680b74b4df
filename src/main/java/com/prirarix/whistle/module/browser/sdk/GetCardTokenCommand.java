/*
 * Returns the current user's skey to the page as "token". It fails when the key is empty or when
 * the lookup throws, in which case the exception message is appended to the failure text.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GetCardTokenCommand extends BrowserCommand {
    public GetCardTokenCommand(BrowserProxy browserProxy, String action, String callbackId) {
        super(browserProxy, action, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            String token = application.getCurrentUser().getSkey();
            if (!TextUtils.isEmpty(token)) {
                CommonUtils.putString(result, "token", token);
                sendSucceedResult(result);
            } else {
                sendFailedResult("未获取到token");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendFailedResult("未获取到token & error:  " + e.getMessage());
        }
    }
}
