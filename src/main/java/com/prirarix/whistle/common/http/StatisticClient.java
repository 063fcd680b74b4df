/*
 * Records foreground periods and reports them: a period opens when foregroundTime holds the
 * current milliseconds, and onAppBackground closes it into a UsedTimeBean in seconds, appends it
 * to usedTimeHistory and writes the whole list to LocalPrefs. upload posts that list. The
 * constructor reloads the stored list, so periods survive a restart until they are sent.
 */
package com.prirarix.whistle.common.http;

import android.os.Build;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.UsedTimeClearCallback;
import app.api.UsedTimeListTypeToken;
import app.api.UsedTimeUploadTypeToken;
import app.database.LocalPrefs;

/**
 * Usage statistics: how long the app was in the foreground (kept in "used_time_history" until the
 * server has it) and the device details sent with statistic requests.
 */
public class StatisticClient {
    public static final String TAG = "StatisticClient";
    public static StatisticClient instance;

    public final WhistleApplication application;
    public long foregroundTime;
    /**
     * Each entry holds seconds, not milliseconds; upload sends the list whole.
     */
    public List<UsedTimeBean> usedTimeHistory = new ArrayList<>();

    public static class UsedTimeBean {
        public long start_time;
        public long end_time;

        public UsedTimeBean(long startTime, long endTime) {
            this.start_time = startTime;
            this.end_time = endTime;
        }
    }

    /**
     * Builds the single instance from WhistleApplication.instance on the first call; because the
     * method is synchronized, two threads cannot both create one.
     */
    public static synchronized StatisticClient getInstance() {
        if (instance == null) {
            instance = new StatisticClient(WhistleApplication.instance);
        }
        return instance;
    }

    public StatisticClient(WhistleApplication application) {
        this.application = application;
        String json = LocalPrefs.getString2("used_time_history", null);
        if (!TextUtils.isEmpty(json)) {
            // The stored JSON is the list that onAppBackground serialises, with start_time and
            // end_time fields matching UsedTimeBean.
            List<UsedTimeBean> stored = WhistleUtils.gson.fromJson(json, new UsedTimeListTypeToken(this).getType());
            if (stored != null) {
                usedTimeHistory.addAll(stored);
            }
        }
    }

    public static void addDeviceInfo(HashMap<String, String> map) {
        map.put("device_brand", Build.BRAND);
        map.put("device_model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("app_version", WhistleUtils.getVersionName(WhistleApplication.instance));
    }

    public static void addCommonParams(HashMap<String, String> map) {
        addDeviceInfo(map);
        // opt_time is whole seconds: 12,345,678 ms gives "12345".
        map.put("opt_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Ends the current foreground period and stores it; with a callback the history is also
     * uploaded and the callback gets the reply.
     */
    public void onAppBackground(ApiCallback callback) {
        // A zero foregroundTime means no period is open, so a repeated call records nothing twice.
        // For example, foregroundTime 5,000 ms closed at 65,000 ms stores start 5 and end 65.
        if (foregroundTime > 0) {
            usedTimeHistory.add(new UsedTimeBean(foregroundTime / 1000, System.currentTimeMillis() / 1000));
            foregroundTime = 0;
            LocalPrefs.putString("used_time_history", WhistleUtils.gson.toJson(usedTimeHistory));
        }
        if (callback != null) {
            upload(callback);
        }
    }

    /**
     * Called before leaving the account: the time used so far is uploaded first.
     */
    public void onBackground(ApiCallback callback) {
        // When no period is running, one is opened at the current time, so onAppBackground then
        // records a period of about zero length instead of nothing.
        if (foregroundTime == 0) {
            foregroundTime = System.currentTimeMillis();
        }
        onAppBackground(callback);
    }

    public void upload(final ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The full history goes out every time, not only the period just closed.
        params.put("used_time", WhistleUtils.gson.toJson(usedTimeHistory));
        final UsedTimeClearCallback clear = new UsedTimeClearCallback(this);
        AsyncExecutors.execute(new ApiRequest(400048, "m=statistics&a=setUsedTime", params, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // The reply reaches the UsedTimeClearCallback before the caller's callback;
                // callback must be non-null, since it is called unconditionally.
                clear.onResponse(request);
                callback.onResponse(request);
            }
        }, new UsedTimeUploadTypeToken(this).getType(), HttpRequest.HttpMethod.POST));
    }
}
