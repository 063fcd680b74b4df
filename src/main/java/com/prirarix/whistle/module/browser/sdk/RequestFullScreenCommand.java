/*
 * Switches the browser into or out of full screen when the page asks, and answers with a failure
 * when "state" is absent.
 */
package com.prirarix.whistle.module.browser.sdk;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class RequestFullScreenCommand extends BrowserCommand {

    public RequestFullScreenCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        if (!params.has("state")) {
            sendFailedResult("参数错误");
        } else {
            final boolean fullScreen = CommonUtils.optBoolean(params, "state", false);
            // The proxy change runs on the main handler, and success is sent only after that
            // change has run.
            application.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    proxy.setFullScreen(fullScreen);
                    sendSucceedResult(new JSONObject());
                }
            });
        }
    }
}
