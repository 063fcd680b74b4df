/*
 * Applies the page's title bar background, theme and status bar color to the browser, each only
 * when its parameter is non-empty. Colors are parsed on the calling thread, and the UI changes are
 * posted to the main handler. The first color that fails to parse ends the command with a failure.
 * Otherwise success is sent after every change has been posted.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.graphics.Color;
import android.text.TextUtils;

import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class SetTitleBarCommand extends BrowserCommand {

    public SetTitleBarCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        final String bgColor = CommonUtils.optString(params, "bgColor");
        final String theme = CommonUtils.optString(params, "theme");
        final String statusBarColor = CommonUtils.optString(params, "statusBarColor");
        final InnerBrowser activity = proxy.getBrowser();

        if (!TextUtils.isEmpty(bgColor)) {
            try {
                // Both "0x" and "#" prefixes are accepted: "0xFF3366" becomes "#FF3366". Any text
                // that Color.parseColor rejects lands in the catch.
                final int color = Color.parseColor(bgColor.replace("0x", "#"));
                application.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.setTitleBg(color);
                    }
                });
            } catch (Exception e) {
                sendFailedResult("bgColor格式不正确");
                return;
            }

        }

        if (!TextUtils.isEmpty(theme)) {
            application.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.setTitleTheme(theme);
                }
            });
        }

        if (!TextUtils.isEmpty(statusBarColor)) {
            try {
                final int color = Color.parseColor(statusBarColor.replace("0x", "#"));
                application.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.setStatusBarBg(color);
                    }
                });
            } catch (Exception e) {
                // A valid bgColor and theme were already posted by this point, so they still apply
                // even though this command reports failure.
                sendFailedResult("statusBarColor格式不正确");
                return;
            }
        }
        sendSucceedResult(new JSONObject());
    }
}
