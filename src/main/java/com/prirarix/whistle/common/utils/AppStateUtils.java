/*
 * Two static helpers, one over the application's foreground flag and one for the app-removed
 * dialog.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;
import android.view.View;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.common.entity.AppBean;

import app.notice.util.UiUtils;

public class AppStateUtils {

    /**
     * Just the negation of app.isInForeground.
     */
    public static boolean isAppInBackground(BaseApplication app) {
        return !app.isInForeground;
    }

    /**
     * Tells the user that the app with this id was taken off the service; the listener runs when
     * the dialog is confirmed.
     */
    public static void showAppDisabled(Context context, String appId, View.OnClickListener listener) {
        // The dialog takes an AppBean, so one is built holding only the id; its other fields keep
        // their defaults.
        AppBean app = new AppBean();
        app.setApp_id(appId);
        UiUtils.showDeleteConfirm(context, false, app, listener);
    }
}
