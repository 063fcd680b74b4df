/*
 * Both methods act on the activity's window straight away. setColor sets the bar colour itself,
 * and setLightMode hands the icon tone to CommonUtils.
 */
package com.prirarix.baselib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import app.notice.util.CommonUtils;

/**
 * Status bar colour and icon tone of an activity.
 */
public class StatusBarUtils {

    /** Light mode gives dark status bar icons, for a light status bar. */
    public static void setLightMode(Activity activity, boolean light) {
        CommonUtils.setStatusBarDarkMode(activity, light);
    }

    /** Colours the status bar with color at the given alpha, 0-255. */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The translucent flag must be off and the bar-background flag on for the window to draw
        // the colour given to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // alpha replaces the colour's own alpha; for example, 128 shows the colour at about half
        // opacity.
        window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
