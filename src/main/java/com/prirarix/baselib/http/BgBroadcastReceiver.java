/*
 * Receives the alarm broadcast scheduled by BackgroundService and decides whether to start another
 * heartbeat cycle. It enqueues BackgroundService only when a network is connected,
 * WebSocketManager.connectEnable is true and the app is not in background; otherwise the cycle
 * ends here. A CONNECTIVITY_ACTION broadcast is only logged and then treated like any other
 * action.
 */
package com.prirarix.baselib.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirarix.baselib.BaseApplication;

import app.notice.util.AppLogger;

public class BgBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = BgBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = conn.getActiveNetworkInfo();
        boolean isOnline = networkinfo != null && networkinfo.isConnected();

        // HeartbeatHandler clears connectEnable after a missed check or a reconnect attempt, so
        // after a failure this receiver starts no cycle until that flag is set true again.
        if (!isOnline || !WebSocketManager.getInstance().connectEnable) {
            AppLogger.debug(TAG, "onReceive: network unavailable !");
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            AppLogger.debug(TAG, "onReceive: network state changed !");
        }
        AppLogger.debug(TAG, "onReceive: message -- " + action);

        if (BaseApplication.instance.appStateListener != null &&
            BaseApplication.instance.appStateListener.inBackground) {
            return;
        }
        Intent it = new Intent();
        // The job id must stay 1 for every enqueue of BackgroundService; the empty intent is
        // enough because onHandleWork ignores it.
        BackgroundService.enqueueWork(context, BackgroundService.class, 1, it);
    }
}
