package com.prirarix.whistle.start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.igexin.sdk.message.GTTransmitMessage;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.GetuiIntentService;
import com.prirarix.whistle.module.stepcount.AutoSaveReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs without a screen: pushes, the missed messages they fetch, the step-count alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static List<String> listen(Context context, String action) {
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return received;
    }

    private static void push(Context context, String json) {
        new GetuiIntentService().onReceiveMessageData(context, new GTTransmitMessage(json.getBytes(StandardCharsets.UTF_8)));
        AppRun.settle();
    }

    // S54, S56: a push makes the app fetch the messages it missed, store them and notify;
    // a gift push tells the open pages instead
    @Test
    public void aPushFetchesMissedMessagesAndAGiftPushTellsThePages() throws Exception {
        Activity main = AppRun.login();
        // the push SDK hands over the device's client id first
        new GetuiIntentService().onReceiveClientId(main, "cid-20260001");
        AppRun.settle();
        int fetched = AppRun.server.calls.getOrDefault("m=orginfo&a=reSendMsgInfo", 0);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(notifications).getAllNotifications().size();
        push(main, "{\"msgType\":\"notice\"}");
        assertEquals(fetched + 1, (int) AppRun.server.calls.get("m=orginfo&a=reSendMsgInfo"));
        assertTrue(shadowOf(notifications).getAllNotifications().size() > shown);

        List<String> gifts = listen(main, "com.prirarix.whistle.action_receive_new_gift");
        push(main, "{\"msgType\":\"gift_notice\"}");
        assertEquals(1, gifts.size());
        assertEquals(fetched + 1, (int) AppRun.server.calls.get("m=orginfo&a=reSendMsgInfo"));
    }

    // S57: the step alarm asks for the count to be saved and arms itself again a minute later
    @Test
    public void theStepAlarmSavesAndRearms() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        List<String> saves = listen(app, "com.prirarix.whistle.action_save_current_steps");
        AutoSaveReceiver receiver = new AutoSaveReceiver();
        receiver.onReceive(app, new Intent("another"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(saves.isEmpty());
        receiver.onReceive(app, new Intent("com.prirarix.whistle.auto_save_steps"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, saves.size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(android.os.SystemClock.elapsedRealtime() + 60_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }
}
