/*
 * Always answers the page with a failure; it never reads its parameters or any pedometer state.
 */
package com.prirarix.whistle.module.browser.sdk;

import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GetPedometerStatusCommand extends BrowserCommand {

    public GetPedometerStatusCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);
    }

    @Override
    public void execute(JSONObject eventParams) {
        sendFailedResult("获取状态错误");
    }
}
