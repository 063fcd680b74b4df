/*
 * Stops the proxy's shared beacon manager and always reports success, ignoring the parameters.
 */
package com.prirarix.whistle.module.browser.sdk;

import browser.command.BrowserCommand;

import org.json.JSONObject;

public class StopSearchBeaconsCommand extends BrowserCommand {

    public StopSearchBeaconsCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
        super(browserProxy, cmdName, cbId);
    }

    @Override
    public void execute(JSONObject param) {
        proxy.getiBeaconManager().stop();
        sendSucceedResult(new JSONObject());
    }
}
