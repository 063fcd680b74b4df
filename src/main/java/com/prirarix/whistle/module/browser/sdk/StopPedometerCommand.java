/*
 * Answers a web page's stop-pedometer call with an empty success result, ignores the parameters
 * and does nothing else.
 */
package com.prirarix.whistle.module.browser.sdk;

import browser.command.BrowserCommand;

import org.json.JSONObject;

public class StopPedometerCommand extends BrowserCommand {

    public StopPedometerCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
        super(browserProxy, cmdName, cbId);
    }

    @Override
    public void execute(JSONObject param) {
        sendSucceedResult(new JSONObject());
    }

}
