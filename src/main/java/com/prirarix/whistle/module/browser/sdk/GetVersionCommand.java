/*
 * Returns the app's major version, taken from WhistleUtils.getMajorVersion for the browser
 * activity, under the key whistle_version. The page's parameters are ignored.
 */
package com.prirarix.whistle.module.browser.sdk;

import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class GetVersionCommand extends BrowserCommand {

    public GetVersionCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);
    }

    @Override
    public void execute(JSONObject eventParams) {
        // 返回应用版本号
        JSONObject result = new JSONObject();
        CommonUtils.putString(result, "whistle_version", WhistleUtils.getMajorVersion(proxy.getBrowser()));
        sendSucceedResult(result);
    }
}
