/*
 * Checks the server's update info, decides between the update dialog and the one-time app guide,
 * and installs or re-downloads the update package. checkUpdate sets the shared forceUpdate flag
 * and then calls either showUpdateDialog or showUserGuide. In the update dialog, the button hashes
 * any package already at getApkPath against the server MD5. A match goes to startInstall;
 * otherwise the file is downloaded through NoticeHelper, with showDownloadProgress available to
 * report progress. Dismissing the update dialog falls through to the guide only when forceUpdate
 * is false, so checkUpdate must run before that listener fires.
 */
package app.notice.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.core.client.module.apps.guide.MyAppGuideDialogFragment;
import app.notice.ui.ClickListenerWrapper;
import app.notice.ui.ProgressDialog2;
import app.notice.ui.UpdateDialog;
import app.util2.GlobalPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 应用更新检查、下载进度通知与安装的工具类
 */
public class AppDialogs {

    /**
     * Set from the server response in checkUpdate; the update dialog's dismiss listener reads it
     * to decide whether the user may continue to the guide.
     */
    public static boolean forceUpdate;
    public static boolean downloading;
    public static String apkPath = "";

    /**
     * Every call posts under the fixed id 123123, so each progress value replaces the previous
     * notification instead of stacking new ones.
     */
    public static void showDownloadProgress(final Context ctx, final int progress) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            AppLogger.debug("UpdateUtils", "  nm is null");
            return;
        }

        // The progress bar max is 100, so callers pass a percentage; for example 42 fills the bar
        // to 42 and shows "42%".
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.notification_progress);
        remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");

        // From API 26, notifications need a channel. Re-creating a channel with the same id on
        // every progress tick leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = WhistleApplication.instance2.getPackageName() + "apk download";
            String channelName = "whistle" + "_chanel";

            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            // Vibration, lights and sound are all turned off so frequent progress updates stay
            // silent despite the high importance.
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
            Notification.Builder notification = new Notification.Builder(ctx, channel.getId()).setCustomContentView(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon));

            nm.notify(123123, notification.build());
        } else {
            nm.notify(123123, new Notification.Builder(ctx).setContent(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon)).build());
        }
    }

    /**
     * A failed or missing response only leads to the guide when show is false. A failed response
     * with show true does nothing.
     */
    public static void checkUpdate(final Activity activity, DataObject<UpdateInfo> response, boolean show) {
        if (response == null || !response.isOk()) {
            if (response != null) {
                AppLogger.debug("update", "get update info failed : error code is " + response.getStatus());
            }
            if (!show) {
                showUserGuide(activity);
            }
        } else {
            final UpdateInfo updateInfo = response.getData();
            if (updateInfo == null) {
                AppLogger.debug("update", "get update info failed : updateInfo is null");
                showUserGuide(activity);
                return;
            }
            forceUpdate = updateInfo.forceUpdate();
            // A version the user chose to ignore is stored in the "globle_sp" preferences. A match
            // skips the dialog even when show is true.
            String ignoreVersion = GlobalPrefs.app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE).getString("ignore_this_version", "");
            if (ignoreVersion.equals(updateInfo.getVersion())) {
                showUserGuide(activity);
            } else if (updateInfo.needUpdate()) {
                showUpdateDialog(activity, updateInfo, true);
            } else if (!show) {
                showUserGuide(activity);
            }
        }
    }

    /**
     * Creating the download directory here is a side effect, so callers can write to the returned
     * path directly.
     */
    public static String getApkPath(UpdateInfo updateInfo) {
        String path = WhistleUtils.getExternalFilesPath() + File.separator + "download";
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        // The version is trimmed, so " 2.1 " gives ".../download/whistle_kids_2.1.apk". A null
        // version falls back to "whistle_kids_.apk".
        if (updateInfo.getVersion() != null)
            path += File.separator + "whistle_kids_" + updateInfo.getVersion().trim() + ".apk";
        else
            path += File.separator + "whistle_kids_.apk";
        return path;
    }

    /**
     * Unlike startInstall, this skips the unknown-sources permission check and always launches the
     * installer with request code 1234.
     */
    public static void installApk(final Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Uri uri = WhistleUtils.getFileUriFromPath(activity, path);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, 1234);
    }

    @SuppressWarnings("all")
    public static void showUserGuide(Activity activity) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // The guide appears at most once per process, through the appTipsShown flag, and not
            // at all once the "has_show_user_guide_my_app" preference is true.
            if (!GlobalPrefs.getBoolean2("has_show_user_guide_my_app", false) && !mainActivity.appTipsShown) {
                mainActivity.appTipsShown = true;
                if (!mainActivity.isFinishing()) {
                    FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                    Lifecycle.State state = mainActivity.getLifecycle().getCurrentState();
                    // Reusing a fragment already registered under "app_tips" together with the
                    // isAdded check prevents a second copy from being added.
                    MyAppGuideDialogFragment fragment = (MyAppGuideDialogFragment) fragmentManager.findFragmentByTag("app_tips");
                    if (fragment == null) {
                        fragment = new MyAppGuideDialogFragment();
                    }
                    if (!fragment.isAdded()) {
                        fragment.setCancelable(false);
                        // A plain show() commits normally and can throw once the activity state
                        // has been saved. It is used only while resumed.
                        if (state == Lifecycle.State.RESUMED) {
                            fragment.show(fragmentManager, "app_tips");
                        } else {
                            // 页面不在前台时允许状态丢失地提交
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(fragment, "app_tips");
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    }

    /**
     * firstShow is passed unchanged to the download listener and to any re-shown dialog.
     */
    public static void showUpdateDialog(final Activity activity, final UpdateInfo updateInfo, final boolean firstShow) {
        final UpdateDialog dialog = new UpdateDialog(activity, updateInfo);
        ClickListenerWrapper listener = new ClickListenerWrapper(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is the same one the download writes to, so a finished earlier download
                // is found here and reused.
                String path = getApkPath(updateInfo);
                File file = new File(path);
                // 计算已下载安装包的 MD5
                String md5 = "";
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(file);
                    // A missing file makes the stream constructor throw. The catch then leaves md5
                    // empty, which forces the download branch.
                    MappedByteBuffer buffer = stream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(buffer);
                    // BigInteger hex drops leading zeros, so the digest is padded to 32
                    // characters to match a zero-padded server hash.
                    md5 = String.format("%032x", new BigInteger(1, digest.digest()));
                } catch (Exception e) {
                    e.printStackTrace();
                    md5 = "";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (file.exists() && md5.equals(updateInfo.getMd5())) {
                    startInstall(activity, path);
                } else {
                    // Dismissing triggers the dismiss listener, so a non-forced update shows the
                    // guide while the download proceeds.
                    dialog.dialog.dismiss();
                    if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
                        // With no network, a forced update reopens the dialog so the user cannot
                        // get past it. A non-forced update just returns.
                        if (updateInfo.forceUpdate()) {
                            showUpdateDialog(activity, updateInfo, firstShow);
                        }
                        return;
                    }
                    // The progress dialog's second argument is the negation of forceUpdate, so it
                    // can be dismissed only for optional updates.
                    ProgressDialog2 cd = new ProgressDialog2(activity, !updateInfo.forceUpdate());
                    path = getApkPath(updateInfo);
                    // The download result goes to AppUpdateDownloadListener, which receives the
                    // dialog, activity and firstShow to continue the flow.
                    NoticeHelper.startDownload(updateInfo.getUrl(), path, new AppUpdateDownloadListener(updateInfo, cd, activity, firstShow), true);
                }
            }
        });
        dialog.updateButton.setOnClickListener(listener);
        dialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!forceUpdate) {
                    showUserGuide(activity);

                }
            }
        });
    }

    /**
     * On API 26+, without permission to install unknown apps, the user is sent to that settings
     * screen with request code 1235 instead. The activity's result handling must then retry the
     * install.
     */
    public static void startInstall(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Uri uri = WhistleUtils.getFileUriFromPath(activity, path);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= 26 && !WhistleApplication.instance2.getPackageManager().canRequestPackageInstalls()) {
                Uri uri2 = Uri.parse("package:" + activity.getPackageName());
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri2);
                activity.startActivityForResult(intent2, 1235);
                return;
            }
        } else {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // Request code 1234 matches installApk, so both installer launches return through the same
        // result code.
        activity.startActivityForResult(intent, 1234);
    }

}
