/*
 * Maps the page's orientation code (1 to 4) to an Android requested orientation and applies it to
 * the browser activity.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.content.pm.ActivityInfo;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class SetOrientationCommand extends BrowserCommand {
    /**
     * These are the codes the page sends in "toOrientation". They are not ActivityInfo values and
     * are translated in execute.
     */
    public static final int SCREEN_PORTRAIT = 1;
    public static final int SCREEN_LANDSCAPE_RIGHT = 2;
    public static final int SCREEN_LANDSCAPE_LEFT = 3;
    public static final int SCREEN_SENSOR = 4;

    public SetOrientationCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        int toOrientation = CommonUtils.optInt(params, "toOrientation", 0);
        // 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. So code 2, and any unknown or
        // missing code (optInt default 0), ends up as landscape.
        int screenOrientation = 0;
        switch (toOrientation) {
            case SCREEN_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case SCREEN_LANDSCAPE_RIGHT:
                break;
            case SCREEN_LANDSCAPE_LEFT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case SCREEN_SENSOR:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        proxy.getBrowser().setRequestedOrientation(screenOrientation);
    }
}
