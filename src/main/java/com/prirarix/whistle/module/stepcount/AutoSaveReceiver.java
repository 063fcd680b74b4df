/*
 * Turns a self-rescheduling wakeup alarm into a step-save request once a minute: each matching
 * broadcast sends a local save action, then re-arms the same alarm for 60 seconds later.
 */
package com.prirarix.whistle.module.stepcount;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.util2.LocalBroadcastUtils;
import app.notice.util.AppLogger;

public class AutoSaveReceiver extends BroadcastReceiver {
    public static final String TAG = AutoSaveReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, so only this alarm restarts the cycle.
        if (!"com.prirarix.whistle.auto_save_steps".equals(action)) {
            return;
        }
        AppLogger.debug(TAG, "received alarm event ");
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_save_current_steps");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AutoSaveReceiver.class);
        alarmIntent.setAction("com.prirarix.whistle.auto_save_steps");
        // The request code and intent match the scheduled alarm, so cancel removes any pending
        // copy and at most one stays queued.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        // Counted from boot time, for example 1,000,000 ms becomes 1,060,000 ms.
        long triggerTime = SystemClock.elapsedRealtime() + 60 * 1000;
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
    }
}
