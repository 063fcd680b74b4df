/*
 * Sends and registers in-process broadcasts through LocalBroadcastManager bound to the application
 * instance, so these intents never leave the app. The send methods build an Intent with just an
 * action, with an extras Bundle, or with one Serializable under the "data" key. Receivers added by
 * registerActions or registerAction are removed with unregisterReceiver2.
 */
package app.util2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirarix.baselib.BaseApplication;

import java.io.Serializable;

public class LocalBroadcastUtils {

    public static void sendAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);

        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
        // This one action also clears the application's isInForeground flag.
        if (action.equals("com.prirarix.whistle.close_myself")) {
            BaseApplication.instance.isInForeground = false;
        }
    }

    public static void sendActionWithExtras(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }

    public static void sendActionWithData(String action, Serializable data) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers read the payload back with getSerializableExtra("data").
        intent.putExtra("data", data);

        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }

    public static void registerActions(BroadcastReceiver receiver, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        // All actions go into one filter, so a single receiver handles every one of them.
        for (int i = 0; i < actions.length; i++) {
            intentFilter.addAction(actions[i]);
        }
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(receiver, intentFilter);
    }

    public static void registerAction(String action, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterReceiver2(BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers can unregister without checking first.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.instance).unregisterReceiver(receiver);
        }
    }

}
