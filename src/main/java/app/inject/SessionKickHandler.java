/*
 * Reacts to a kick-off code by logging the chat client out and sending the user to the login
 * screen. handleKickOff is the entry point. Depending on the current activity and the code, it
 * either redirects at once or first shows a single-button dialog whose click does the redirect.
 * logoutFromChat and redirectToLogin are the shared steps. The static kickDialog stops a second
 * dialog from being stacked on one already showing.
 */
package app.inject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;

import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.notice.util.ChatUtils;
import app.util2.LocalBroadcastUtils;

public class SessionKickHandler {
    public static final String TAG = "c";
    public static Dialog kickDialog;

    /**
     * Initialises the chat utilities on first use and turns off auto-login when options exist. It
     * then logs out asynchronously; on failure it calls logout(false) once more, without a
     * callback.
     */
    public static void logoutFromChat() {
        if (!ChatUtils.getInstance().initialized) {
            ChatUtils.getInstance().init(WhistleApplication.instance2);
        }

        EMClient chat = EMClient.getInstance();
        EMOptions opts = chat.getOptions();
        if(opts != null) {
            opts.setAutoLogin(false);
        }
        chat.logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                AppLogger.debug(TAG, "ease logout succeed");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                AppLogger.debug(TAG, "ease logout error " + code + " " + error);
                chat.logout(false);
            }
        });
    }

    /**
     * Broadcasts the close action, then starts the login screen; NEW_TASK is needed because the
     * start comes from the application context. Only codes 10001 and 10005 add the is_kick_off
     * extra, and the current user is cleared last.
     */
    public static void redirectToLogin(WhistleApplication app, int reason) {
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.close_myself");
        Intent intent = new Intent(app, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (reason == 10001 || reason == 10005) {
            intent.putExtra("is_kick_off",reason);
        }
        app.startActivity(intent);
        app.onUserChanged(null);
    }

    public static void handleKickOff(int kickReason) {
        WhistleApplication app = WhistleApplication.instance2;
        Activity act = app.currentActivity;
        if (act == null) {
            return;
        }
        // On the login screen only code 10001 is acted on, with no dialog; every other code is
        // ignored there.
        if (act instanceof LoginActivity) {
            if (kickReason == 10001) {
                LocalPrefs.putBoolean("ease_auto_login", false);
                logoutFromChat();
                redirectToLogin(app, kickReason);
            }
        } else {
            if (kickDialog != null && kickDialog.isShowing()) {
                return;
            }
            if (kickReason == 10004) {  // Lost or forbidden
                logoutFromChat();
                kickDialog = WhistleUtils.showSingleButtonDialogRes(act, R.string.hint, R.string.account_lost_or_forbidden, R.string.ok, false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        redirectToLogin(app, kickReason);
                    }
                });
            } else if (kickReason == 10002) { // Disabled
                logoutFromChat();
                kickDialog = WhistleUtils.showSingleButtonDialogRes(act, R.string.hint, R.string.account_disable, R.string.ok, false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        redirectToLogin(app, kickReason);
                    }
                });
            } else if (kickReason == 10001 || kickReason == 10005) { // Kicked off
                // Codes 10001 and 10005 also switch off the stored auto-login flag and redirect
                // without a dialog. Code 10003 does the same redirect but leaves that flag alone,
                // and codes not listed here do nothing.
                LocalPrefs.putBoolean("ease_auto_login", false);
                logoutFromChat();
                redirectToLogin(app, kickReason);
            } else if (kickReason == 10003) {
                logoutFromChat();
                redirectToLogin(app, kickReason);
            }
        }
    }
}
