package com.prirarix.whistle.start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.huawei.hms.aaid.HmsInstanceId;
import com.igexin.sdk.PushManager;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;
import com.prirarix.whistle.module.stepcount.AutoSaveReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import stub.AppCenterApi;
import stub.MainApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs in the background: pushes and the missed messages they (or a pull) fetch, push tokens, the step-count alarm. */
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

    // a notice another user sends reaches the device as a push; the app fetches
    // the messages it missed, stores them and notifies; a gift's push tells the open pages instead
    @Test
    public void aPushFetchesMissedMessagesAndAGiftPushTellsThePages() throws Exception {
        Activity main = AppRun.login();
        // the push SDK registered the device, and the app gave the backend its client id
        String clientId = PushManager.getInstance().getClientid(main);
        assertNotNull(clientId);
        assertEquals(clientId, ((MainApi) AppRun.server.apis[0]).clientIds.get("20260001"));
        int fetched = AppRun.server.calls.getOrDefault("m=orginfo&a=reSendMsgInfo", 0);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(notifications).getAllNotifications().size();
        Map<String, String> notice = new HashMap<>();
        notice.put("title", "实验室安全检查");
        notice.put("msg_content", "{\"message\":[\"周四下午检查各实验室\"],\"img_path\":[],\"et_link\":[\"\"],\"file\":[]}");
        notice.put("recv_auth_user_list", "{\"user\":[\"1001\"]}");
        assertEquals(0, AppRun.asOtherUser("t2004", "m=authority&a=sendAuthMsgInfo", notice).get("errcode").getAsInt());
        assertEquals(fetched + 1, (int) AppRun.server.calls.get("m=orginfo&a=reSendMsgInfo"));
        assertTrue(shadowOf(notifications).getAllNotifications().size() > shown);
        assertTrue(String.valueOf(shadowOf(notifications).getAllNotifications()), shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras).contains("实验室安全检查")));

        List<String> gifts = listen(main, "com.prirarix.whistle.action_receive_new_gift");
        AppCenterApi.user(AppRun.server.areaData("apps"), new String[]{"binjiang", "t2004"}).addProperty("score", 50);
        Map<String, String> gift = new HashMap<>();
        gift.put("gift_id", "gf1");
        gift.put("recv_user_id", "1001");
        assertEquals(0, AppRun.asOtherUser("t2004", "m=gift&a=sendGift", gift).get("errcode").getAsInt());
        assertEquals(1, gifts.size());
        assertEquals(fetched + 1, (int) AppRun.server.calls.get("m=orginfo&a=reSendMsgInfo"));
    }

    // pulling the system messages down asks the backend, with the device's token, for what
    // the device missed
    @Test
    public void pullingTheSystemMessagesFetchesWhatTheDeviceMissed() throws Exception {
        AppRun.login();
        SystemMessagesActivity messages = AppRun.launch(SystemMessagesActivity.class);
        int fetched = AppRun.server.calls.getOrDefault("m=orginfo&a=reSendMsgInfo", 0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(messages.refreshLayout)).onRefresh();
        AppRun.settle();
        assertEquals(fetched + 1, (int) AppRun.server.calls.get("m=orginfo&a=reSendMsgInfo"));
    }

    // on a Huawei phone with HMS Core the main screen asks HMS for a push token for the app
    // id the manifest names, and hands it to the backend with the device's client id
    @Test
    public void onAHuaweiPhoneTheHmsTokenReachesTheBackend() throws Exception {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1");
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        hmsCore.versionCode = 60000300;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hmsCore);
        Activity main = AppRun.login();
        MainApi backend = (MainApi) AppRun.server.apis[0];
        String clientId = PushManager.getInstance().getClientid(main);
        // the token and the client id are uploaded on their own threads: wait for both
        for (int i = 0; i < 200 && (backend.pushIds.getOrDefault("20260001", "").isEmpty() || !clientId.equals(backend.clientIds.get("20260001"))); i++) {
            Thread.sleep(50);
            AppRun.settle();
        }
        String token = HmsInstanceId.getInstance(main).getToken("104520318", "HCM");
        assertEquals(token, backend.pushIds.get("20260001"));
        assertEquals(clientId, backend.clientIds.get("20260001"));
    }

    // the step alarm asks for the count to be saved and arms itself again a minute later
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
