/*
 * Runs one-time start-up work for MainActivity: analytics set-up, push registration, two
 * connectivity receivers, cleanup of old log files, and finally a policy-consent report to MobSDK.
 * The steps run in order on whichever thread calls run(). The task writes the activity's
 * bgReceiver field and both registration flags, which it shares with the activity. An exception
 * while deleting logs is caught and logged, so the consent call at the end still runs.
 */
package app.chat.conversation;

import android.content.IntentFilter;

import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.prirarix.baselib.http.BgBroadcastReceiver;
import com.prirarix.whistle.common.app.GetuiIntentService;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.notice.util.AppLogger;
import app.push.HmsTokenThread;
import app.push.PushTag;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;

import java.io.File;

public final class AppInitTask implements Runnable {
    public final MainActivity activity;

    public AppInitTask(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        UMConfigure.init(mainActivity, 1, null);
        // Loop index for the log cleanup further down; it starts at 0 and is only advanced inside
        // that loop.
        int i = 0;
        UMConfigure.setLogEnabled(false);
        // Page collection mode is set after UMConfigure.init and logging are configured.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        // The push SDK registers the device; GetuiIntentService gets its client id and the pushes.
        PushManager.getInstance().initialize(mainActivity);
        PushManager.getInstance().registerPushIntentService(mainActivity, GetuiIntentService.class);
        // The Huawei token is fetched only when CommonUtils reports EMUI support, and on its own
        // thread, so run() does not wait for it.
        if (CommonUtils.isHuaweiEmuiSupported(mainActivity)) {
            AppLogger.info(PushTag.TAG, "get huawei token: begin");
            new HmsTokenThread(mainActivity).start();
        }
        mainActivity.bgReceiver = new BgBroadcastReceiver();
        // One connectivity-change filter serves both receivers; each flag is set to true right
        // after both registerReceiver calls.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mainActivity.registerReceiver(mainActivity.unmarkReceiver, filter);
        mainActivity.registerReceiver(mainActivity.bgReceiver, filter);
        mainActivity.bgReceiverRegistered = true;
        mainActivity.unmarkReceiverRegistered = true;
        // Cleanup only touches files directly in this directory whose names end in Log.txt;
        // subdirectories are not walked.
        String path = "/sdcard/adb-log";
        if (TextHelper.fileExists(path)) {
            try {
                File[] listFiles = new File(path).listFiles();
                int length = listFiles.length;
                while (i < length) {
                    File file = listFiles[i];
                    if (file.getName().endsWith("Log.txt")) {
                        file.delete();
                    }
                    i++;
                }
            } catch (Exception e) {
                // Any exception in the listing or the delete loop ends the cleanup, and its
                // message is logged under tag DelLog.
                AppLogger.error("DelLog", TextHelper.newStringBuilder("删除log 失败 --").append(e.getMessage()).toString());
            }
        }
        // Consent is submitted as true, and only after every other set-up step has run.
        MobSDK.submitPolicyGrantResult(true, null);
    }
}
