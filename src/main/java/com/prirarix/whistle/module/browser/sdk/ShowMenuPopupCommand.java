/*
 * Shows the browser's menu popup on the main thread when the page asks for it.
 */
package com.prirarix.whistle.module.browser.sdk;

import com.prirarix.whistle.module.browser.web.InnerBrowser;

import browser.command.BrowserCommand;

import org.json.JSONObject;

public class ShowMenuPopupCommand extends BrowserCommand {

    public ShowMenuPopupCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        application.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InnerBrowser browser = proxy.getBrowser();
                browser.showMenuPopup();
            }
        });

        // Success is sent immediately, before the posted popup has run, so the page is not told
        // whether the popup appeared.
        sendSucceedResult(new JSONObject());
    }
}
