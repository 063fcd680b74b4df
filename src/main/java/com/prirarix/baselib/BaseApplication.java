/*
 * Application base class that sets up app-wide services in onCreate and exposes global state
 * through public fields and a static instance. The configuration getters here return empty
 * strings, false or null, so subclasses supply real values by overriding them. onCreate publishes
 * the instance and registers the ForegroundTracker whose inBackground flag the heartbeat service
 * and receiver read. It also initializes routing and icon fonts, and creates the handlers only in
 * the main process.
 */
package com.prirarix.baselib;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirarix.baselib.widget.WhistleIconFont;

import app.whistle.base.BaseLib;
import app.loader.security.CoroutineUtils;
import app.util2.ForegroundTracker;
import app.util2.ProcessUtils;

public class BaseApplication extends MultiDexApplication {

    public boolean isInForeground = false;

    public String language = "zh";

    // 全局异步线程
    @Deprecated
    public Handler workerHandler;
    public Handler mainHandler;

    /** 网络服务器地址 */
    public String serverUrl = "";

    public String userName;

    public String getServerUrl() {
        return serverUrl;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Does nothing at this level, so a token is only kept if a subclass overrides this.
     */
    public void setToken(String token) {
    }

    public ForegroundTracker appStateListener;

    public static BaseApplication instance;

    public String getAppName() {
        return "";
    }

    public String getBaseUrl() {
        return "";
    }

    public String getAppId() {
        return "";
    }

    public String getAppKey() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isLoginRequired() {
        return false;
    }

    public boolean isTestEnvironment() {
        return false;
    }

    public boolean hasConfigDomain() {
        try {
            // Reads the CONFIG_DOMAIN meta-data entry from this package's manifest; an empty value
            // or a NameNotFoundException gives false.
            return !TextUtils.isEmpty(
                getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("CONFIG_DOMAIN"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached during the rest of onCreate can use
        // BaseApplication.instance.
        instance = this;
        CoroutineUtils.sharedConfig = BaseLib.sharedConfig;
        // The tracker receives every activity lifecycle event, and its inBackground flag gates the
        // heartbeat loop in BackgroundService and BgBroadcastReceiver.
        appStateListener = new ForegroundTracker();
        registerActivityLifecycleCallbacks(appStateListener);
        RouterRegister.register();
        ARouter.init(this);

        com.mikepenz.iconics.Iconics.init(getApplicationContext());
        WhistleIconFont font = new WhistleIconFont();
        com.mikepenz.iconics.Iconics.registerFont(font);

        // Only the main process gets the worker thread and both handlers; in any other process
        // workerHandler and mainHandler stay null.
        if (ProcessUtils.isMainProcess(this)) {
            HandlerThread workThread = new HandlerThread("global_worker_thread");
            workThread.start();
            workerHandler = new Handler(workThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Returns null here; a subclass that needs a default channel on API 26+ overrides it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannel createDefaultChannel() {
        return null;
    }

    /**
     * Not assigned anywhere in this class.
     */
    public Activity currentActivity;
}
