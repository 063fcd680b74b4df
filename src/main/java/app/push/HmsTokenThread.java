/*
 * Fetches this app's Huawei push token on a background thread and registers it with the app and
 * the chat client. The app id comes from the manifest meta-data, minus any "appid=" prefix. A
 * non-empty token is stored on the application and sent to the chat server. An empty token, or any
 * exception, is only logged.
 */
package app.push;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.hyphenate.chat.EMClient;
import com.prirarix.whistle.common.app.WhistleApplication;

import app.notice.util.AppLogger;

public final class HmsTokenThread extends Thread {

    public final Activity activity;

    public HmsTokenThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // read the HMS app id from the manifest meta-data
        try {
            final ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null and the resulting exception is
            // caught and logged below.
            String appId = ai.metaData.getString("com.huawei.hms.client.appid");
            // Example: "appid=12345" becomes "12345". A value without the prefix is used as is.
            if (!TextUtils.isEmpty(appId) && appId.startsWith("appid=")) {
                appId = appId.replace("appid=", "");
            }
            AppLogger.debug(PushTag.TAG, "get appid:  " + appId);
            //输入token标识"HCM"
            final String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
            // Only a non-empty token is stored on the application and then forwarded to the chat
            // server.
            if (!TextUtils.isEmpty(token)) {
                WhistleApplication.instance.setPushId(token);
                EMClient.getInstance().sendHMSPushTokenToServer(token);
                AppLogger.info(PushTag.TAG, "get token:" + token);
            } else {
                AppLogger.info(PushTag.TAG, "get token: empty      " + token);
            }
        } catch (Exception e) {
            // Any failure, such as a missing package, a null bundle or the token call throwing,
            // ends the thread after this log line.
            AppLogger.info(PushTag.TAG, "getToken failed, " + e);
        }
    }
}
