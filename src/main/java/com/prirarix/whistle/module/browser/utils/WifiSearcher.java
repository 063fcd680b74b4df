/*
 * Runs one wifi scan and hands its outcome to a single ResultListener; the two constructors taking
 * caller listener types only wrap them into one. startScan switches wifi on and asks WifiManager
 * for a scan. When the results broadcast reaches scanReceiver, it reads the list, sets
 * scanFinished under lock and wakes every thread waiting on condition, then reports outside the
 * lock. Only the first broadcast after construction or reset counts; later ones return early until
 * reset clears the flag.
 */
package com.prirarix.whistle.module.browser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One wifi scan for the browser commands: WifiScanTask starts it and waits on condition until
 * scanReceiver has the results, which go to the caller's listener.
 */
public class WifiSearcher {

    /**
     * Each constant carries its own message, readable through the public field or getErrMsg.
     */
    public enum ErrorType {
        SEARCH_WIFI_TIMEOUT("扫描wifi超时"),
        NO_WIFI_FOUND("未扫描到wifi");

        public final String errMsg;

        ErrorType(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }

    /**
     * Listener of ConnectWifiCommand.
     */
    public interface SearchListener {
        void onSearchSuccess(List<ScanResult> results);

        void onSearchFailed(ErrorType type);
    }

    /**
     * Listener of GetWifiScanListCommand.
     */
    public interface ScanListener {
        void onScanResult(List<ScanResult> scanResults);

        void onScanError(ErrorType errorType);
    }

    /**
     * Where this searcher reports, whichever listener the caller gave.
     */
    public interface ResultListener {
        void onSearchResult(List<ScanResult> results);

        void onSearchError(ErrorType type);
    }

    public final Context context;
    public final WifiManager wifiManager;
    public final ResultListener listener;
    public final Lock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    /**
     * Guarded by lock: false until the first broadcast is handled, so a second broadcast returns
     * before reaching the listener.
     */
    public boolean scanFinished;

    public final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ScanResult> results = wifiManager.getScanResults();
            lock.lock();
            try {
                if (scanFinished) {
                    return;
                }
                scanFinished = true;
                // signalAll rather than signal, so every thread waiting for this scan resumes, not
                // just one.
                condition.signalAll();
            } finally {
                lock.unlock();
            }
            // The listener is called after unlock, so its code never runs while lock is held. A
            // null list and an empty list both become NO_WIFI_FOUND.
            if (results == null || results.isEmpty()) {
                listener.onSearchError(ErrorType.NO_WIFI_FOUND);
            } else {
                listener.onSearchResult(results);
            }
        }
    };

    /**
     * Adapts a SearchListener: results go to onSearchSuccess and errors to onSearchFailed.
     */
    public WifiSearcher(Context context, final SearchListener searchListener) {
        this(context, new ResultListener() {
            @Override
            public void onSearchResult(List<ScanResult> results) {
                searchListener.onSearchSuccess(results);
            }

            @Override
            public void onSearchError(ErrorType type) {
                searchListener.onSearchFailed(type);
            }
        });
    }

    /**
     * Adapts a ScanListener: results go to onScanResult and errors to onScanError.
     */
    public WifiSearcher(Context context, final ScanListener scanListener) {
        this(context, new ResultListener() {
            @Override
            public void onSearchResult(List<ScanResult> results) {
                scanListener.onScanResult(results);
            }

            @Override
            public void onSearchError(ErrorType type) {
                scanListener.onScanError(type);
            }
        });
    }

    public WifiSearcher(Context context, ResultListener listener) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    /**
     * Forgets an earlier scan, so the next results count again.
     */
    public void reset() {
        // Cleared under the same lock the receiver checks it with, so a reset and a broadcast
        // cannot interleave on the flag.
        lock.lock();
        try {
            scanFinished = false;
        } finally {
            lock.unlock();
        }
    }

    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Switches wifi on and asks for a scan.
     */
    public void startScan() {
        // The booleans from setWifiEnabled and startScan are not checked; the only outcome this
        // class reports is the broadcast handled by scanReceiver.
        enableWifi();
        wifiManager.startScan();
    }
}
