/*
 * A background service that mirrors DownloadManager progress into one custom notification per
 * download. onStartCommand records a download id and posts a 0% notification. On every change, a
 * ContentObserver on the downloads provider re-queries each tracked id, updates its notification,
 * and drops ids that finished, failed or vanished. The service stops itself once the id list is
 * empty, triggered either by the observer or by a local broadcast carrying a notifyId. The
 * download id truncated to int serves as both notification id and PendingIntent request code, so
 * each update replaces that download's previous notification.
 */
package com.prirarix.whistle.module.browser.utils;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.view.OpenFileActivity;

import app.notice.util.AppLogger;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Des: 下载服务类
 */
public class DownloadService extends Service {
    /**
     * Registered in onCreate and unregistered in onDestroy. Its onChange runs on a Handler bound
     * to the thread that ran onCreate.
     */
    public DownloadObserver downloadObserver;

    /**
     * 下载id列表
     */
    public CopyOnWriteArrayList<Long> downloadIds;

    /**
     * 上次提示下载成功的时间
     */
    public long lastNotifyTime = 0;
    /**
     * Kept in a field so onDestroy can unregister the same receiver that onCreate registered.
     */
    public BroadcastReceiver stopReceiver;

    public static final int DEFAULT_NOTIFY_ID = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadObserver = new DownloadObserver(new Handler());
        // The observer is registered with notifyForDescendants set to true, so a change to any
        // single download's URI under my_downloads also triggers onChange.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        downloadIds = new CopyOnWriteArrayList<>();
        LocalBroadcastUtils.registerAction("com.prirarix.whistle.action_stop_download_service", stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // notifyId is widened to long before removal because the list holds Long values,
                // and remove(Object) with an Integer would match nothing. A missing extra gives
                // -1; when that matches no id, the service stops only if the list was already
                // empty.
                int notifyId = intent.getIntExtra("notifyId", -1);
                downloadIds.remove(Long.valueOf(notifyId));
                if (downloadIds.size() == 0) {
                    stopSelf();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastUtils.unregisterReceiver2(stopReceiver);
        getContentResolver().unregisterContentObserver(downloadObserver);
        AppLogger.debug("downloadUpdate", "onDestroy: " + "-- my service destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked. A missing downloadId extra is recorded as 0.
        if (intent != null) {

            long downloadId = intent.getLongExtra(
                    "downloadId", 0);
            downloadIds.add(downloadId);
            Notification notification;
            // The first 0% notification is posted under the download id cast to int, the same id
            // the observer reuses, so later progress replaces it instead of adding new
            // notifications.
            notification = buildProgressNotification(this, 0, new Long(downloadId).intValue(), "");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(new Long(downloadId).intValue(), notification);
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 创建本地通知栏进度通知
     */
    public static Notification buildProgressNotification(Context context, int progress, int notifyId, String filePath) {
        // Builds a notification whose progress bar has a maximum of 100 and whose text reads like
        // 42%. The tap intent opens OpenFileActivity with notifyId and filePath.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
        contentView.setProgressBar(R.id.pb_progress, 100, progress, false);
        contentView.setTextViewText(R.id.tv_progress, progress + "%");

        Intent session = new Intent(context, OpenFileActivity.class);
        session.putExtra("notifyId", notifyId);
        session.putExtra("filePath", filePath);
        // notifyId doubles as the request code, so each download gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras, so the latest call's filePath is what the
        // activity receives.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, session, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ONE_ID = WhistleApplication.instance.getPackageName() + "download service";
            // 通道名字
            String CHANNEL_ONE_NAME = "whistle_chanel";
            NotificationChannel notificationChannel = null;

            // The channel is created on every call, but Android keeps an existing channel's
            // importance and sound settings. Changing these values therefore affects only devices
            // where the channel does not yet exist. Vibration, lights and sound are off so
            // frequent progress updates stay silent.
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);

            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder builder = new Notification.Builder(context, notificationChannel.getId());
            builder.setCustomContentView(contentView)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)//点击是否自动删除
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.icon));

            // Before 100% there is no content intent, so tapping an in-progress notification opens
            // nothing.
            if (progress == 100) {
                builder.setContentIntent(pendingIntent);
            }
            notification = builder.build();

        } else {

            // Before Android O there are no channels, so the one-argument builder with setContent
            // produces the same layout.
            Notification.Builder builder = new Notification.Builder(context)
                    .setContent(contentView)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)//点击是否自动删除
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.icon));

            if (progress == 100) {
                builder.setContentIntent(pendingIntent);
            }

            notification = builder.build();
        }
        return notification;
    }

    public class DownloadObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            DownloadService that = DownloadService.this;


            ArrayList<Long> removeDownloadIds = new ArrayList<>();
            // The loop runs over a CopyOnWriteArrayList snapshot, so removeAll and stopSelf inside
            // it do not disturb the iteration. Each pass queries DownloadManager for one id.
            for (Long downloadId : that.downloadIds) {
                Cursor c = null;
                try {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    DownloadManager downloadManager = (DownloadManager) that.getSystemService(DOWNLOAD_SERVICE);
                    c = downloadManager.query(query);
                    // A null cursor leaves the id tracked. A cursor with no row means
                    // DownloadManager no longer has the id, and it is dropped below.
                    if (c != null && c.moveToFirst()) {
                        int downloadBytesIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int downloadBytesTotalIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        int downloadBytes = c.getInt(downloadBytesIdx);
                        int totalBytes = c.getInt(downloadBytesTotalIdx);
                        AppLogger.info("downloadUpdate: ", downloadBytes + " " + totalBytes + " " + status);
                        int num = 0;
                        // Status 8 is the finished case and is forced to 100. Otherwise the
                        // fraction is rounded to two decimals and scaled: 1234 of 5000 bytes gives
                        // 0.2468, formatted as 0.25, then 25. Locale.US keeps the decimal
                        // separator a dot so Float.valueOf can parse it, and an unknown total
                        // leaves 0.
                        if (8 == status) {//下载完要设为100
                            num = 100;
                        } else if (downloadBytes > 0 && totalBytes > 0) {
                            NumberFormat nf = NumberFormat.getInstance(Locale.US);//多位小数点
                            nf.setMaximumFractionDigits(2);
                            String percent = nf.format(downloadBytes * 1.0f / totalBytes);
                            AppLogger.info("downloadUpdate: ", "percent : " + percent);
                            num = (int) (Float.valueOf(percent) * 100);
                            AppLogger.info("downloadUpdate: ", "num : " + num);
                        }
                        String filePath = "";
                        String uriPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // Above Android M, the file path comes from the local URI column, and a
                        // missing URI leaves it empty. On M and below, the local filename column
                        // is read directly.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (uriPath != null) {
                                Uri djangoFileUri = Uri.parse(uriPath);
                                filePath = djangoFileUri.getPath();
                            }
                        } else {
                            filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        }

                        // Every change re-posts the notification under the same truncated id,
                        // replacing the previous one. filePath only matters once progress is 100.
                        Notification notification = buildProgressNotification(that, num, new Long(downloadId).intValue(), filePath);

                        ((NotificationManager) that.getSystemService(NOTIFICATION_SERVICE)).notify(new Long(downloadId).intValue(), notification);

                        // A finished id is removed only in the branch that shows the toast, which
                        // runs when more than 1000 ms have passed since the last toast. Otherwise
                        // the id stays tracked and is checked again on the next change.
                        if (8 == status) {
                            if (System.currentTimeMillis() - lastNotifyTime > 1000) {
                                BottomToast.showText(that, "下载成功！");
                                AppLogger.debug("downloadUpdate", "下载成功！" + status);
                                that.lastNotifyTime = System.currentTimeMillis();
                                removeDownloadIds.add(downloadId);
                            }
                        } else if (DownloadManager.STATUS_FAILED == status) {
                            // A failed download is dropped without a toast, and its notification
                            // keeps the progress just posted.
                            removeDownloadIds.add(downloadId);
                        }
                    } else if (c != null) {
                        removeDownloadIds.add(downloadId);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                // Removal and the empty check run after each id, so the service may stop partway
                // through the loop once the last tracked id is dropped.
                if (removeDownloadIds.size() > 0) {
                    that.downloadIds.removeAll(removeDownloadIds);
                }
                if (that.downloadIds.size() == 0) {
                    that.stopSelf();
                }
            }
        }
    }
}
