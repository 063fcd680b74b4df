/*
 * Runs one blocking Wi-Fi scan on the calling thread. It resets the searcher, registers its
 * scan-results receiver, starts a scan and waits up to 20 seconds on the searcher's lock and
 * condition. If scanFinished is still false after the wait, the listener gets a
 * SEARCH_WIFI_TIMEOUT error. Finally it releases the lock and unregisters the receiver.
 */
package browser.url;

import android.content.IntentFilter;

import com.prirarix.whistle.module.browser.utils.WifiSearcher;

import java.util.concurrent.TimeUnit;

public class WifiScanTask implements Runnable {

    public final WifiSearcher searcher;

    public WifiScanTask(WifiSearcher wifiSearcher) {
        this.searcher = wifiSearcher;
    }

    @Override
    public void run() {
        // Reset runs before the receiver is registered, so results from an earlier scan are
        // dropped before new ones can arrive.
        this.searcher.reset();
        WifiSearcher wifiSearcher = this.searcher;
        // Registered before startScan so that a quickly delivered SCAN_RESULTS broadcast is not
        // missed.
        wifiSearcher.context.registerReceiver(wifiSearcher.scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        this.searcher.wifiManager.startScan();
        this.searcher.lock.lock();
        try {
            // Cleared under the lock, so only a completion reported during this wait sets it back
            // to true.
            this.searcher.scanFinished = false;
            this.searcher.condition.await(20, TimeUnit.SECONDS);
            // A timeout and a signal that comes without scanFinished set both end up here as a
            // timeout error.
            if (!this.searcher.scanFinished) {
                this.searcher.listener.onSearchError(WifiSearcher.ErrorType.SEARCH_WIFI_TIMEOUT);
            }
        } catch (InterruptedException e) {
            // After an interruption no timeout error is sent, though the lock is still released
            // and the receiver unregistered.
            e.printStackTrace();
        }
        this.searcher.lock.unlock();
        try {
            // Any error from unregistering is printed and not passed on.
            this.searcher.context.unregisterReceiver(this.searcher.scanReceiver);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
