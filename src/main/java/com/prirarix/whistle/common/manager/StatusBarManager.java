/*
 * Runs as an Android Service that posts notifications, cancels them by numeric id and routes start
 * intents to activities. The constructor takes everything from WhistleApplication.instance and
 * registers a cancel receiver, so the application must exist before this service is created. Ids
 * are tracked as strings in per-category lists that the cancel methods update. onStartCommand
 * reads a type extra to pick the activity to open and falls back to the welcome screen whenever
 * the app is not in the foreground.
 */
package com.prirarix.whistle.common.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.heytap.mcssdk.PushManager;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.http.BaseHttpCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.OSUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;
import com.vivo.push.PushClient;

import app.notice.util.CommonUtils;
import com.prirarix.whistle.common.utils.AppStateUtils;
import calendar.agenda.ui.AgendaUtils;
import app.notice.util.AppLogger;

import java.util.ArrayList;

public class StatusBarManager extends Service {
    public WhistleApplication app;
    public WhistleApplication context = WhistleApplication.instance;
    public int pushType = -1;
    /**
     * Cancels the notification whose id arrives as the msg_id string extra. A missing or empty
     * extra is ignored, and a non-numeric one is caught and printed. None of the id lists are
     * updated here.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("msg_id");
            if (!TextUtils.isEmpty(stringExtra)) {
                try {
                    int parseInt = Integer.parseInt(stringExtra);
                    StatusBarManager.this.noticeNotificationManager.cancel(parseInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public NotificationManager noticeNotificationManager;
    public NotificationChannel notificationChannel;
    /**
     * Ids are stored as decimal strings, so each cancel path converts with Integer.parseInt or
     * String.valueOf; for example, notification 42 is kept as "42".
     */
    public ArrayList<String> noticeMsgIds = new ArrayList<>();
    public ArrayList<String> calendarMsgIds = new ArrayList<>();
    public ArrayList<String> smsMsgIds = new ArrayList<>();
    public ArrayList<String> systemMsgIds = new ArrayList<>();

    public StatusBarManager() {
        hashCode();
        this.app = WhistleApplication.instance;
        this.noticeNotificationManager = (NotificationManager) this.app.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            // Importance 4 is IMPORTANCE_HIGH and -16711936 is opaque green; the package name
            // doubles as the channel id that showNotification later passes to its builder.
            this.notificationChannel = new NotificationChannel(this.app.getPackageName(), "whistle_chanel", 4);
            this.notificationChannel.enableVibration(true);
            this.notificationChannel.setShowBadge(true);
            this.notificationChannel.enableLights(true);
            this.notificationChannel.setLightColor(-16711936);
            this.noticeNotificationManager.createNotificationChannel(this.notificationChannel);
        }
        new Notification(R.drawable.icon, "", System.currentTimeMillis());
        WhistleApplication.instance.registerReceiver(this.cancelReceiver, new IntentFilter("com.prirarix.whistle.cancel_notification"));
    }

    /**
     * Cancels every calendar notification, then empties the list; a stored id that is not numeric
     * throws NumberFormatException before the list is cleared.
     */
    public void cancelOngoing() {
        for (String str : this.calendarMsgIds) {
            this.noticeNotificationManager.cancel(Integer.parseInt(str));
        }
        this.calendarMsgIds.clear();
    }

    /**
     * Type 2 also drops the id from the notice list and type 3 from the calendar list; any other
     * type only cancels.
     */
    public void cancelNotification(int notificationId, int type) {
        this.noticeNotificationManager.cancel(notificationId);
        if (type == 2) {
            this.noticeMsgIds.remove(String.valueOf(notificationId));
        } else if (type == 3) {
            this.calendarMsgIds.remove(String.valueOf(notificationId));
        }
    }

    /**
     * Posting with an id already in use replaces that notification, and auto-cancel removes it
     * once the user taps it.
     */
    public final void showNotification(int notificationId, String ticker, String contentTitle, String contentText, PendingIntent contentIntent) {
        Notification build = null;
        if (Build.VERSION.SDK_INT >= 26) {
            Notification.Builder builder = new Notification.Builder(this.app, this.notificationChannel.getId()).setSmallIcon(R.drawable.notification_notice_head_h).setTicker(ticker).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).setAutoCancel(true).setWhen(System.currentTimeMillis());
            builder.setLargeIcon(BitmapFactory.decodeResource(this.app.getResources(), R.drawable.icon));
            build = builder.build();
        } else {
            // Below API 26 the priority is set to 1 and then to 2, so PRIORITY_MAX is what sticks.
            // Defaults 1 is DEFAULT_SOUND, the lights blink green 500 ms on and 500 ms off, and
            // visibility 0 is VISIBILITY_PRIVATE.
            build = new NotificationCompat.Builder(this.app).setTicker(ticker).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).setAutoCancel(true).setPriority(1).setWhen(System.currentTimeMillis()).setDefaults(1).setPriority(2).setLights(-16711936, 500, 500).setLargeIcon(BitmapFactory.decodeResource(this.app.getResources(), R.drawable.icon)).setVisibility(0).setSmallIcon(R.drawable.notification_notice_head_h).build();
        }
        this.noticeNotificationManager.notify(notificationId, build);
    }

    // 1111 when a vendor push channel is usable and a push id exists, otherwise 1110; cached after the first call.
    public final int getPushType(Context context) {
        int i = this.pushType;
        if (i != -1) {
            return i;
        }
        // Starts from 1110 and moves to 1111 when the ROM type matches MIUI, CommonUtils reports
        // EMUI support, or either PushClient or PushManager reports support.
        this.pushType = 1110;
        String name = OSUtils.ROM_TYPE.MIUI.getName();
        if (name.equals(CommonUtils.getRomType(context)) || CommonUtils.isHuaweiEmuiSupported(context) || PushClient.getInstance(context).isSupport() || PushManager.isSupportPush(context)) {
            this.pushType = 1111;
        }
        // A supported device still falls back to 1110 when app.pushId is empty. Because the result
        // is cached, a push id obtained later does not change it.
        this.pushType = (this.pushType == 1110 || !TextUtils.isEmpty(this.app.pushId)) ? this.pushType : 1110;
        return this.pushType;
    }

    /**
     * Copies the start intent so its extras reach the opened activity, then picks the target from
     * the type extra, which defaults to 0. Background goes to WelcomeActivity, 0 to notice detail,
     * 2 to app message detail and 3 to system messages. Type 4 reopens the current activity and
     * type 5 shows the main calendar tab; other types open nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug("StatusBarService", "StatusBarService onStartCommand" + hashCode());
        Intent intent2 = new Intent(intent);
        intent2.setClass(this.app, StatusBarManager.class);
        BaseApplication baseapplication = (WhistleApplication) getApplicationContext();
        int intExtra = intent.getIntExtra("type", 0);
        if (!baseapplication.isInForeground) {
            intent2.setClass(this, WelcomeActivity.class);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a
            // Service context.
            intent2.addFlags(268435456);
            startActivity(intent2);
        } else if (intExtra == 0) {
            intent2.setClass(this, NoticeDetailActivity.class);
            intent2.addFlags(268435456);
            startActivity(intent2);
        } else if (2 == intExtra) {
            intent2.setClass(this, AppMessageDetailActivity.class);
            intent2.addFlags(268435456);
            startActivity(intent2);
        } else if (3 == intExtra) {
            intent2.setClass(this, SystemMessagesActivity.class);
            intent2.addFlags(268435456);
            startActivity(intent2);
        } else if (4 == intExtra) {
            Activity activity = this.app.currentActivity;
            if (activity != null) {
                intent2.setClass(this, activity.getClass());
                intent2.addFlags(268435456);
                startActivity(intent2);
                // After the current screen is reopened, a reminder is rescheduled only when
                // schedules are enabled and that screen is not MainActivity. The agenda is fetched
                // by msg_id, and missing times default to 0.
                if (WhistleUtils.isScheduleEnabled() && !(this.app.currentActivity instanceof MainActivity)) {
                    final String stringExtra = intent.getStringExtra("msg_id");
                    final long longExtra = intent.getLongExtra("remind_time", 0L);
                    final long longExtra2 = intent.getLongExtra("start_time", 0L);
                    if (!TextUtils.isEmpty(stringExtra)) {
                        AgendaUtils.fetchAgenda(stringExtra, new BaseHttpCallback() {
                            @Override
                            public void afterReq(Object result) {
                                AgendaBean agendabean = (AgendaBean) result;
                                if (agendabean != null) {
                                    AgendaUtils.scheduleRemind(agendabean, longExtra, longExtra2);
                                }
                            }
                        });
                    }
                }
            }
        } else if (5 == intExtra) {
            Activity activity2 = this.app.currentActivity;
            // MainActivity is restarted with FLAG_ACTIVITY_CLEAR_TOP (67108864) unless it is
            // already current and the app is in the foreground; in that case the calendar tab is
            // shown in place.
            if (!(activity2 instanceof MainActivity) || AppStateUtils.isAppInBackground(this.app)) {
                intent2.setClass(this, MainActivity.class);
                intent2.addFlags(67108864);
                intent2.addFlags(268435456);
                startActivity(intent2);
            } else {
                ((MainActivity) activity2).showCalendarTab();
            }
        }
        // Runs after routing for every type 2 start, including the background path, and removes
        // the first id string that matches.
        if (2 == intExtra) {
            String stringExtra2 = intent.getStringExtra("msg_id");
            this.noticeMsgIds.remove(stringExtra2);
        }
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it
        // unless new start intents are pending.
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }
}
