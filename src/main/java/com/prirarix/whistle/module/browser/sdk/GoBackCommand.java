/*
 * Triggers the browser activity's back action on the main thread. The success result is sent right
 * after posting, before onBackPressed has actually run.
 */
package com.prirarix.whistle.module.browser.sdk;

import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GoBackCommand extends BrowserCommand {

    public GoBackCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);
    }

    @Override
    public void execute(JSONObject eventParams) {
        application.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                proxy.getBrowser().onBackPressed();
            }
        });
        sendSucceedResult(new JSONObject());
    }
}
