/*
 * Runs one heartbeat cycle per enqueued job and keeps the cycle going. onHandleWork sends a
 * WebSocket heartbeat, then arms a one-shot alarm that fires BgBroadcastReceiver four minutes
 * later, and that receiver enqueues this service again. The loop ends whenever ForegroundTracker
 * reports the app in background, because the early return skips both the heartbeat and the next
 * alarm.
 */
package com.prirarix.baselib.http;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.prirarix.baselib.BaseApplication;

public class BackgroundService extends JobIntentService {
    public static final String TAG = BackgroundService.class.getSimpleName();

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate: ");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // The incoming intent is not read; only the foreground state decides whether this cycle
        // runs.
        if (BaseApplication.instance.appStateListener != null &&
            BaseApplication.instance.appStateListener.inBackground) {
            return;
        }
        Log.e(TAG, "onHandleWork:   " + Thread.currentThread().getName());
        WebSocketManager.getInstance().sendHeartbeat();

        // 1000 * 60 * 4 = 240000 ms. RTC uses wall-clock time and does not wake a sleeping device.
        // Each cycle uses the same intent and request code 0, so set replaces any alarm still
        // pending for it instead of adding a second one.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(this, BgBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (1000 * 60 * 4),
            pendingIntent);
    }
}
