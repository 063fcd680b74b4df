/*
 * Receives callbacks from the GTIntentService push SDK and turns pass-through messages into app
 * actions. onReceiveMessageData parses each payload as JSON and branches on its message type: gift
 * notices become a local broadcast, schedule and agenda reminders become status-bar notifications
 * built through the application's StatusBarManager, and any other message starts an account sync
 * by device token. The sync path shares two static flags, so service instances never run
 * overlapping syncs and a push that arrives during one triggers exactly one follow-up sync. The
 * SDK's other callbacks only log.
 */
package com.prirarix.whistle.common.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.prirarix.baselib.http.BaseHttpCallback;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.whistle.common.entity.GeTuiPayload;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.manager.NotificationSummaryInfo;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.core.base.util.FeatureSwitch;
import app.util2.LocalBroadcastUtils;
import calendar.agenda.ui.AgendaUtils;
import app.album.picker.InstanceHolder;
import app.notice.util.ResultCallback;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetuiIntentService extends GTIntentService {
    public static final String tag = GetuiIntentService.class.getSimpleName();
    /**
     * Static, so every instance of the service sees the same values; syncing is true between
     * startSync and its callback, and pendingSync records pushes that arrived during that window.
     */
    public static boolean pendingSync = false;
    public static boolean syncing = false;
    public WhistleApplication application;
    
    public GetuiIntentService() {
        // Read from a static application field when the SDK constructs the service, so application
        // is only as valid as that field is at construction time.
        application = WhistleApplication.instance2;
    }
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        AppLogger.info(tag, "onReceiveServicePid : " + pid);
    }
    
    @Override
    public void onReceiveClientId(Context context, String s) {
        AppLogger.info(tag, "onReceiveClientId -> " + "clientid = " + s);
        // The new client id is uploaded together with the application's pushId.
        application.uploadDeviceToken(s, application.pushId);
    }
    
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
                if (payload != null) {
                    // Decoded with the platform default charset before JSON parsing.
                    String data = new String(payload);
                    AppLogger.debug(tag, "received getui push (" + data + ")");
                    // A null result, such as from an empty JSON payload, skips all the typed
                    // branches and falls through to the sync check below.
                    GeTuiPayload pointC = WhistleUtils.gson.fromJson(data, GeTuiPayload.class);
                    if (pointC != null && "gift_notice".equals(pointC.getMsgType())) {
                        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_new_gift");
                    }else if(pointC != null && "schedule".equals(pointC.getMsgType())){
                        // Defaults used only until extraction succeeds; a null anywhere in the
                        // payload chain throws inside the try, so no notification is shown.
                        String id = "";
                        String title = "";
                        long remindTime = 0;
                        long startTime = 0;
                        try {
                            id = pointC.getPayload().getBody().getCustom().getMsg_id();
                            remindTime = pointC.getPayload().getBody().getCustom().getRemind_time();
                            startTime = pointC.getPayload().getBody().getCustom().getStart_time();
                            title = pointC.getPayload().getBody().getTitle();
                            // 显示日程提醒
                            showScheduleNotification(id, title, remindTime, startTime);
                        } catch (Exception e) {
                             
                            // Also catches a NumberFormatException from showScheduleNotification
                            // when the message id is not an int.
                            e.printStackTrace();
                        }
                    }else if(pointC != null && "reminder".equals(pointC.getMsgType())){
                         // A reminder without a payload, body or custom object is dropped.
                         if (pointC.getPayload() == null || pointC.getPayload().getBody() == null
                                 || pointC.getPayload().getBody().getCustom() == null) {
                             return;
                         }
                         String title = pointC.getPayload().getBody().getTitle();
                         String content = pointC.getPayload().getBody().getCustom().getContent();
                         String remind_type = pointC.getPayload().getBody().getCustom().getRemind_type();
                         // Reminders of any other remind_type are ignored without notifying.
                         if("agenda".equals(remind_type)){
                        	 // The current day as an eight-digit yyyyMMdd string goes in as the
                        	 // first argument, and info.id is later parsed as an int, so every
                        	 // agenda reminder on the same day passes the same notification id.
                        	 String dateString = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
                        	 NotificationSummaryInfo info = new NotificationSummaryInfo(dateString,title,content,0L);
                        	 StatusBarManager statusBarManager = application.statusBarManager;
                        	 // The notification is skipped for push type 1111, but the unread
                        	 // count below is updated either way.
                        	 if (statusBarManager.getPushType(statusBarManager.context) != 1111) {
                        		 String infoTitle = info.title;
                        		 String infoContent = info.content;
                        		 Intent intent = new Intent();
                        		 intent.setClass(statusBarManager.context, StatusBarManager.class);
                        		 intent.putExtra("type", 5);
                        		 intent.putExtra("msg_id", info.id);
                        		 intent.putExtra("message", "");
                        		 // The truncated current time serves as request code, so separate
                        		 // reminders get separate PendingIntents; FLAG_IMMUTABLE is
                        		 // required when targeting Android 12 and later.
                        		 PendingIntent service = PendingIntent.getService(statusBarManager.context,
                        				 (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        		 statusBarManager.showNotification(Integer.parseInt(info.id), infoTitle, infoTitle,
                        				 infoContent, service);
                        		 AppLogger.debug("StatusBarService", "showReminder  id " + info.id + " content: " + info.content);
                        		 statusBarManager.calendarMsgIds.add(info.id);
                        	 }
                        	 // Runs even when the notification was suppressed above.
                        	 application.userInfoStore.notifyUnreadCountChanged(false);
                         }
                    }
                     else if (application.getCurrentUser() != UserBean.getDefaultUser() && application.cloudConfig != null) {
                        // 同步进行中时只记下待同步，结束后再同步一次
                        if (!syncing) {
                            // Any other message type, or an unparsed payload, resyncs the account
                            // only when a non-default user is signed in and a cloud config is
                            // loaded.
                            startSync();
                        } else {
                            // The running sync's callback sees this flag and starts one more sync.
                            pendingSync = true;
                        }
                    }else {
                    	// Reached when the user is the default user or cloudConfig is null.
                    	AppLogger.debug(
                    			tag,
                    			"received getui push, but myInfo("
                    					+ application.getCurrentUser() + ") cloudConfig(" + application.cloudConfig
                    					+ ") are error,"
                    					+ "  so ignore this push!");
                    }
                }
    }
    
    /**
     * Clears pendingSync before fetching, so pushes that arrive during this fetch are what the
     * callback checks.
     */
    public final void startSync() {
        syncing = true;
        pendingSync = false;
        WhistleUtils.fetchAccountByToken(application.getDeviceToken(), new ResultCallback<InstanceHolder>() {
            @Override
            public void onResult(InstanceHolder result) {
                syncing = false;
                // syncing = false, 可能有个推push的同步请求，发现在同步中而没有处理，
                // 这里如果发现有pending的话就再同步一次
                if (pendingSync) {
                    startSync();
                }
            }
        });
    }
    
    public final void showScheduleNotification(String msgId, String title, final long remindTime,
                                          final long startTime) {
        // Returns before the merged-feature check, so with scheduling disabled neither a
        // notification nor an agenda fetch happens.
        if (!WhistleUtils.isScheduleEnabled()) {
            return; // 日程功能未开启，则日程提醒直接不弹
        }
        // Chooses between showing the notification directly from push data and fetching the agenda
        // item to schedule a local reminder.
        final boolean isMerged = FeatureSwitch.isEnabled(application);
        if (isMerged) {
            // Start time is carried as a string in content; msgId + "" yields "null" for a null
            // id, which Integer.parseInt below rejects.
            NotificationSummaryInfo info = new NotificationSummaryInfo(msgId + "", title, "" + startTime, remindTime);
            StatusBarManager statusBarManager = application.statusBarManager;
            if (statusBarManager.getPushType(statusBarManager.context) != 1111) {
                String infoTitle = info.title;
                // Start time arrives in seconds and is multiplied by 1000 for the millisecond
                // formatter, so 90 becomes 90000.
                String time = CommonUtils.formatTimestamp(Long.valueOf(info.content) * 1000L,
                        "yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
                Intent intent = new Intent();
                intent.setClass(statusBarManager.context, StatusBarManager.class);
                intent.putExtra("type", 4);
                intent.putExtra("msg_id", info.id);
                intent.putExtra("message", "");
                PendingIntent service = PendingIntent.getService(statusBarManager.context,
                        (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // msgId must parse as an int; otherwise NumberFormatException propagates to the
                // caller's catch.
                statusBarManager.showNotification(Integer.parseInt(info.id), infoTitle, infoTitle, time, service);
                statusBarManager.calendarMsgIds.add(info.id);
            }
            application.userInfoStore.notifyUnreadCountChanged(false);
        }else {
            // Passes remindTime and startTime through unchanged once the agenda item is fetched by
            // id.
            AgendaUtils.fetchAgenda(msgId, new BaseHttpCallback() {
                @Override
                public void afterReq(Object response) {
                    AgendaBean agendaBean = (AgendaBean) response;
                    // A null response schedules nothing.
                    if (agendaBean != null) {
                        AgendaUtils.scheduleRemind(agendaBean, remindTime, startTime);
                    }
                }
            });
        }
    }
    
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLogger.debug(tag, "receive online state chenged --> isOnline = " + online);
    }
    
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        AppLogger.info(tag, "onReceiveCommandResult : " + cmdMessage.getClientId());
    }
    
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        AppLogger.info(tag, "onNotificationMessageArrived : " + msg.getTitle());
    }
    
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        AppLogger.info(tag, "onNotificationMessageClicked : " + msg.getTitle());
    }
}
