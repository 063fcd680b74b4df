/*
 * Finishes the activity it was constructed with when a broadcast arrives. A true boolean extra
 * named data also removes the task, while false or a missing extra only finishes the activity.
 */
package com.prirarix.baselib.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于结束当前Activity或任务的广播接收器
 */
public class CloseMySelfReceiver extends BroadcastReceiver {

    public Activity activity;

    public CloseMySelfReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Skipping a null or already finishing activity keeps repeated broadcasts from finishing
        // it twice.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        boolean type = intent.getBooleanExtra("data", false);

        if (type) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }

}
