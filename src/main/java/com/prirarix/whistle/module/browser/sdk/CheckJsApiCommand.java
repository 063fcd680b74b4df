/*
 * Answers a page's jsApiList by reporting, for each name, whether findClass resolves a command
 * class, e.g. {"chooseFile":true,"checkResult":{"chooseFile":true}}.
 */
package com.prirarix.whistle.module.browser.sdk;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查当前版本是否支持此配置的Api
 */
public class CheckJsApiCommand extends BrowserCommand {

	public CheckJsApiCommand(BrowserProxy proxy, String cmdId, String cmdName) {
		super(proxy, cmdId, cmdName);
	}

	@Override
	public void execute(JSONObject params) {
		JSONObject result = new JSONObject();
		List<String> jsApiList = CommonUtils.parseJsonArray(params, "jsApiList", String.class);
		for(String apiName : jsApiList){
			Class myclass = null;
			try {
				myclass = proxy.findClass(apiName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			CommonUtils.putBoolean(result, apiName, myclass != null);
		}

		JSONObject _d = null;
		try {
			// The round trip makes checkResult a separate copy of the map taken before that key is
			// added, so result never contains itself.
			_d = new JSONObject(result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonUtils.putObjectToJson(result, "checkResult", _d);
		sendSucceedResult(result);
	}

}
