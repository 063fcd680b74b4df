/*
 * Tracks whether the device has finished joining one Wi-Fi network, identified by networkId. The
 * inner receiver handles supplicant state broadcasts. Under the shared lock, it sets connected and
 * signals condition once the current connection has that networkId and its state is COMPLETED, so
 * a thread waiting on condition can wake. networkId has to be set before the matching broadcast
 * arrives.
 */
package com.prirarix.whistle.module.browser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.prirarix.whistle.module.browser.sdk.ConnectWifiCommand;

import app.notice.util.AppLogger;
import app.text.TextHelper;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WifiConnector {

    public final String tag = ConnectWifiCommand.class.getSimpleName();

    public Context context;
    public WifiManager wifiManager;
    public WiFiConncetReceiver connectReceiver;
    public boolean connected = false;
    public Lock lock;
    public Condition condition;
    public int networkId = -1;

    public WifiConnector(Context context) {

        this.context         = context;
        this.lock            = new ReentrantLock();
        this.condition       = lock.newCondition();
        this.wifiManager     = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.connectReceiver = new WiFiConncetReceiver();
    }

    public static enum SecurityMode {

        OPEN("open"),

        WEP("wep"),

        WPA_PSK("wpa-psk"),

        WPA_EAP("wpa-eap"),

        WPA2_PSK("wpa2-psk"),

        IEEE8021X("ieee8021x");

        public String mode;

        private SecurityMode(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Matching on the mode string ignores case; null, empty or unknown input yields OPEN, so
         * "WPA2-PSK" gives WPA2_PSK and "wpa3" gives OPEN.
         */
        static public SecurityMode wrap(String m) {

            if(TextUtils.isEmpty(m)) {
                return OPEN;
            }

            SecurityMode modes[] = SecurityMode.values();
            for (int i = 0; i < modes.length; ++i) {

                SecurityMode mode = modes[i];
                if (mode.mode.equalsIgnoreCase(m)) {
                    return mode;
                }
            }
            return OPEN;
        }
    }

    public interface  ConnectListener {
        void onConnectResult(boolean success);
    }

    public class WiFiConncetReceiver extends BroadcastReceiver {

        public WiFiConncetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Other actions return here before the lock is taken.
            if(!WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                return;
            }
            lock.lock();

            WifiInfo info = wifiManager.getConnectionInfo();
            AppLogger.debug(tag, TextHelper.newStringBuilder("WifiConnectReceiver onReceive : networkId ?= ").append(info.getNetworkId() == networkId).append(" supplicantState = ").append(info.getSupplicantState()).toString());
            // Both checks are needed, so a COMPLETED state for some other network does not wake
            // waiters.
            if(info.getNetworkId() == networkId && info.getSupplicantState() == SupplicantState.COMPLETED) {

                // connected is written under the lock before signalAll, so a woken waiter that
                // re-checks it under the same lock sees true.
                connected = true;
                condition.signalAll();
            }

            lock.unlock();
        }
    }
}
