/*
 * Closes the current browser page by posting finish to the main thread, and reports success with
 * an empty object without waiting for finish to run.
 */
package com.prirarix.whistle.module.browser.sdk;

import browser.command.BrowserCommand;

import org.json.JSONObject;

/**
 * 关闭当前页面
 */
public class CloseWindowCommand extends BrowserCommand {
    public CloseWindowCommand(BrowserProxy proxy, String commandCode, String invokeClass) {
        super(proxy, commandCode, invokeClass);
    }

    @Override
    public void execute(JSONObject params) {
        application.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                proxy.getBrowser().finish();
            }
        });
        sendSucceedResult(new JSONObject());
    }
}
