/*
 * Sets up the process-wide state of the app when it starts and holds that state for the rest of
 * the app through the static instance and instance2 fields. onCreate restores the cloud config
 * from config.txt and installs a crash handler. In the main process it also starts the chat SDK on
 * an io thread, registers activity tracking, injects members and restores the signed-in user from
 * the "login" preferences. The user then flows through getCurrentUser, which falls back to a
 * shared default user, so sign-in state is tested by comparing references with
 * UserBean.getDefaultUser(). Logout clears caches and tells the server with an empty client id,
 * and only a successful reply clears the user and logs out of chat. The third-party SDKs start
 * only after the privacy agreement or for a user who is already signed in.
 */
package com.prirarix.whistle.common.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.annotation.RequiresApi;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppConfigBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import app.crash.CrashExceptionGuard;
import app.crash.CrashReportHandler;
import app.crash.CrashState;
import app.util2.LocalBroadcastUtils;
import app.util2.LanguageManager;
import app.util2.StorageUtils;
import app.notice.util.AppLogger;
import app.util2.ProcessUtils;
import app.inject.AppForegroundTracker;
import app.inject.ApplicationComponent;
import app.inject.AppComponent;
import app.inject.ApplicationModule;
import app.inject.SessionKickParams;
import app.database.LocalPrefs;
import app.prefs.AppConfig;
import app.feedback.FeedbackHelper;
import app.school.SchoolConfig;
import app.api.ApiClient;
import app.api.ApiCallback;
import app.api.ApiResultCallback;
import app.api.ApiRequest;
import app.album.picker.NotificationSounder;
import app.album.picker.NewAppRedDot;
import app.album.picker.SelectionCache;
import app.album.picker.GroupStore;
import app.album.picker.OfflineHelper;
import app.album.picker.ReceiverListToken;
import app.album.picker.LastSendListLoader;
import app.album.picker.NoticeManager;
import app.album.picker.CardCache;
import app.album.picker.AlbumPicker;
import app.album.picker.SyncListener;
import app.notice.util.AppLogger;
import app.notice.util.PermissionInterruptListener;
import app.widget.BottomToast;
import app.notice.util.CommonUtils;
import app.text.TextHelper;
import chat.LogoutListener;
import app.chat.init.ChatInitSource;
import app.chat.init.ChatInitConsumer;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends BaseApplication and backs its getters (getAppId, getAppKey, getServerUrl, getBaseUrl and
 * others) with the cloud config and the current user.
 */
public class WhistleApplication extends BaseApplication {
    public static final String TAG = WhistleApplication.class.getSimpleName();

    /**
     * The status starts as BACKGROUND and becomes READY near the end of the early part of
     * onCreate.
     */
    public WhistleApplication() {
        status = ApplicationStatus.BACKGROUND;
    }

    /**
     * Skips everything while signed out, so a signed-out token is neither stored nor sent.
     * Otherwise the token is written synchronously with commit to the "gt_device_token"
     * preferences, so getDeviceToken can read it back after a restart. It is also cached in the
     * field and sent with the student number and push id through setClientId, whose reply is
     * ignored.
     */
    public void uploadDeviceToken(final String deviceToken, String pushId) {
        if (getCurrentUser() == UserBean.getDefaultUser())
            return;
        SharedPreferences sp = getSharedPreferences("gt_device_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("device_token", deviceToken);
        editor.commit();
        this.deviceToken = deviceToken;
        // 提交到服务器
        ApiClient.getInstance().setClientId(getCurrentUser().getStudent_number(), deviceToken, pushId, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
            }
        });

    }

    /**
     * The class itself sets only BACKGROUND (in the constructor) and READY (in onCreate); any
     * other value comes through setApplicationStatus.
     */
    public enum ApplicationStatus {
        READY,
        RUNNING,
        BACKGROUND,
        FOREGROUND
    }

    public int startCount = 0;

    public ApplicationStatus status;

    public void setApplicationStatus(ApplicationStatus status) {
        this.status = status;
    }

    public IMSettingManager imSettingManager;
    public NativeAppManager nativeAppManager;

    /**
     * Both statics are assigned the same object in onCreate; initThirdPartySdks and
     * onConfigurationChanged read instance2.
     */
    public static WhistleApplication instance, instance2;
    /**
     * Can be null until getCurrentUser or onUserChanged runs; read it through getCurrentUser to
     * get the default-user fallback.
     */
    public UserBean currentUser;
    public CloudConfig cloudConfig;
    public AppForegroundTracker activityTracker;
    public FeedbackHelper serviceProvider;
    public OfflineHelper offlineHelper;
    public CardCache cardCache;
    public NewAppRedDot pendingHelper;
    public NotificationSounder notificationSounder;
    public GroupStore noticeCache;

    /**
     * Built in onCreate only in the main process, so it stays null in other processes.
     */
    public ApplicationComponent appComponent; // ApplicationComponent for Dagger

    public String deviceToken;

    public NoticeManager userInfoStore;

    public LastSendListLoader sendListHelper;

    public AlbumPicker albumPicker = null;
    public boolean firstLaunch = true;
    public Handler handler = null;

    public String pushId;
    public String pushAlias;
    public StatusBarManager statusBarManager;

    public String pendingTitle = "";
    public int smsTemplateFlag;
    public boolean hasClassAuth;
    /**
     * Startup font scale and locale, compared in onConfigurationChanged to detect a user change of
     * either.
     */
    public float lastFontScale;
    public Locale lastLocale;
    public boolean flag;

    public SelectionCache deviceInfo = null;

    /**
     * A null config is stored but leaves serverUrl unchanged, so the last server address stays in
     * effect.
     */
    public void setCloudConfig(CloudConfig cloudConfig) {
        this.cloudConfig = cloudConfig;
        if(cloudConfig != null){
            serverUrl = cloudConfig.getUrl_main_server();
        }
    }

    /**
     * A school was picked: its config is kept in config.txt for the next start.
     */
    public void setSchoolChosen(boolean chosen) {
        // Only true has an effect, and it overwrites config.txt with the current cloudConfig;
        // false leaves any existing file in place.
        if (chosen) {
            saveConfig(true);
        }
    }

    public boolean hasConfigFile() {
        File root = getFilesDir();
        File configFile = new File(root, "config.txt");
        return configFile.exists();
    }

    /**
     * Lazily reads the token saved by uploadDeviceToken; it returns null when no token was ever
     * stored and the field was not set.
     */
    public String getDeviceToken() {
        if (deviceToken == null) {
            SharedPreferences sp = getSharedPreferences("gt_device_token", Context.MODE_PRIVATE);
            deviceToken = sp.getString("device_token", null);
        }
        return deviceToken;
    }

    /**
     * Serializes cloudConfig to JSON (a null config gives the JSON text null). A missing file is
     * created and filled; with update true it is then rewritten, so a missing file plus update
     * true writes the same content twice. An existing file with update false stays untouched.
     */
    public void saveConfig(boolean update) {
        File root = getFilesDir();
        File configFile = new File(root, "config.txt");
        String configJson = WhistleUtils.gson.toJson(this.cloudConfig);
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
                PrintWriter printWriter = new PrintWriter(configFile);
                printWriter.write(configJson);
                printWriter.flush();
                printWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (update) {
            try {
                PrintWriter printWriter = new PrintWriter(configFile);
                printWriter.write(configJson);
                printWriter.flush();
                printWriter.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The order matters here. The config is restored before anything reads serverUrl, and members
     * are injected before onUserChanged uses imSettingManager, userInfoStore and sendListHelper.
     * Only after the user is restored is the privacy check made, so a signed-in user can enable
     * the SDKs.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if (ProcessUtils.isMainProcess(this)) {
            // 环信 ChatSDK 初始化
            Observable chatInitObservable = new ObservableCreate<>(ChatInitSource.INSTANCE);
            // Chat SDK setup runs off the main thread; subscribe and observe both use the io
            // scheduler, so ChatInitConsumer also runs there.
            Scheduler scheduler = io.reactivex.schedulers.Schedulers.io();
            chatInitObservable.subscribeOn(scheduler).observeOn(scheduler).subscribe(new ChatInitConsumer(this));
        }

        // Set after the chat init is subscribed, so that background work can start before these
        // statics are filled.
        instance = instance2 = this;
        this.serviceProvider = createServiceProvider();

        File root = getFilesDir();
        File configFile = new File(root, "config.txt");
        // Reads the whole file line by line into one string and parses it as CloudConfig; any read
        // or parse failure is only printed, which leaves cloudConfig null.
        if (configFile.exists()) {
            try {
                String content = "";
                BufferedReader reader = new BufferedReader(new FileReader(configFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    content += line + "\n";
                }

                CloudConfig cloudConfig = WhistleUtils.gson.fromJson(content, CloudConfig.class);
                setCloudConfig(cloudConfig);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // register crash handler
        CrashReportHandler crashHandler = new CrashReportHandler();
        // CrashState.exiting acts as a once-only guard: the first onCreate in a process installs
        // the handler, and later calls skip it.
        if (!CrashState.exiting) {
            CrashState.exiting = true;
            CrashState.handler = crashHandler;

            Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionGuard());
        }

        // The returned path is discarded; the call is made only for its effect when the log level
        // is below 3.
        if (AppLogger.logLevel < 3) {
            StorageUtils.getLogDirectory();
        }

        //初始化日志导出目录
        Context context = instance2;
        List<String> logCache = AppLogger.logCache;
        boolean debuggable;
        // Tests the FLAG_DEBUGGABLE bit of the application flags; if reading the flags throws, the
        // app is treated as not debuggable, so no log directory is created.
        try {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            debuggable = false;
        }
        if (debuggable) {
            File logDir = new File(StorageUtils.getLogDirectory());
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }

        // Captured once here; onConfigurationChanged compares later values against these.
        lastFontScale = getResources().getConfiguration().fontScale;
        lastLocale = getResources().getConfiguration().locale;

        Log.d("whistlepush", TextHelper.newStringBuilder("Application   ").append(ProcessUtils.getProcessName()).append(" oncreate").append(this.hashCode()).toString());
        status = ApplicationStatus.READY;
        // This block runs only in the main process, so currentUser is still null at the privacy
        // check below in other processes.
        if (ProcessUtils.isMainProcess(this)) {
            registerActivityLifecycleCallbacks(activityTracker = new AppForegroundTracker(instance2));
            ImageLoaderUtils.initImageLoader(this);

            AppComponent.Builder appComponentBuilder = new AppComponent.Builder();
            appComponentBuilder.module = new ApplicationModule();
            AppComponent daggerComponent = new AppComponent(appComponentBuilder);
            appComponent = daggerComponent;
            // Injection runs before onUserChanged, which dereferences imSettingManager and
            // userInfoStore.
            daggerComponent.applicationInjector.injectMembers(this);

            UserBean userBean = loadUserFromPrefs();

            onUserChanged(userBean);
        }
        // The SDKs start when the privacy flag is stored as true. Without it they start only for a
        // restored user who is not the default one; for example, a fresh install before agreement
        // skips them.
        if (AppConfig
                .getInstance(this)
                .getBoolean(getString(R.string.sp_key_privacy_agree), false)) {
            initThirdPartySdks();
        } else {
            if (currentUser != null && currentUser != UserBean.getDefaultUser()) {
                initThirdPartySdks();
            }
        }
        // Runs on every start regardless of the privacy flag, with the app key and channel read
        // from manifest meta-data.
        UMConfigure.preInit(this, WhistleUtils.getMetaDataString(this, "UMENG_APPKEY"), WhistleUtils.getMetaDataString(this, "UMENG_CHANNEL"));
    }

    /**
     * A non-null user is saved and IM settings are reloaded. Storage is switched to that user's
     * student number, and the profile is saved only while the app is in the foreground. Old data
     * is then migrated, and the per-user permission flags are reloaded from LocalPrefs with their
     * defaults. A null user removes the stored login, clears the cached groups and resets the chat
     * notifier.
     */
    public void onUserChanged(UserBean userBean) {
        currentUser = userBean;
        saveUserToPrefs(userBean);
        if (userBean != null) {
            userBean.getStudent_number();
            imSettingManager.loadSettings();
            // Failures while switching storage or saving the profile are printed and do not stop
            // the steps below.
            try {
                userInfoStore.switchUserStorage(userBean.getStudent_number());
                if (isInForeground) {
                    userInfoStore.saveUserInfo(userBean.getStudent_number(), userBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 将旧的发送列表转换为按行存储的列表（最多10条）
            String lastSendList = LocalPrefs.getString2("last_send_list", null);
            // Each receiver is flattened with convert2List, and only the first 10 lines are kept:
            // 3 receivers giving 4 lines each make 12 lines, of which 10 are stored. Removing the
            // old key makes this run once.
            if (!TextUtils.isEmpty(lastSendList)) {
                List<ReceiverBean> receivers = WhistleUtils.gson.fromJson(lastSendList, new ReceiverListToken(sendListHelper).getType());
                ArrayList lines = new ArrayList<>();
                for (ReceiverBean receiverBean : receivers) {
                    lines.addAll(receiverBean.convert2List());
                }
                List lineList = lines.subList(0, Math.min(lines.size(), 10));
                LocalPrefs.putString("last_send_line_list", WhistleUtils.gson.toJson(lineList));
                LocalPrefs.remove2("last_send_list");
            }
            // The defaults here (true, false, false, false) match the field initializers, so a
            // user with no stored flags gets the same values as a fresh start.
            canSendNotice = LocalPrefs.getBoolean("can_send_notice", true);
            hasOfficialAuth = LocalPrefs.getBoolean("has_official_auth", false);
            canSendSms = LocalPrefs.getBoolean("can_send_sms", false);
            sendSmsOpen = LocalPrefs.getBoolean("send_sms_open", false);
        } else {
            // Logout path: noticeCache must already be set, and the chat notifier is reset only if
            // both EaseUI and its notifier exist.
            this.noticeCache.groupList.clear();
            if(EaseUI.getInstance() != null && EaseUI.getInstance().getNotifier() != null){
                EaseUI.getInstance().getNotifier().reset();
            }
        }
    }

    /**
     * The token upload is skipped while signed out, and the stored token may be null if none was
     * saved. statusBarManager is checked for null because it may not be set yet.
     */
    public void setPushId(String pushId) {
        this.pushId = pushId;
        uploadDeviceToken(getDeviceToken(), pushId);
        if (statusBarManager != null) {
            statusBarManager.pushType = 1111;
        }

    }

    /**
     * Unlike onUserChanged, this does not switch storage or reload settings; it saves the profile
     * whatever the foreground state, and a failure is only logged.
     */
    public void updateUserInfo(UserBean userBean) {
        currentUser = userBean;
        saveUserToPrefs(userBean);
        try {
            userInfoStore.saveUserInfo(userBean.getStudent_number(), userBean);
        } catch (Exception e) {
            AppLogger.debug(TAG, "updateMyInfo error, catched exception");
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to the logout request; SessionKickParams keeps it for the chat logout.
     */
    public abstract class LogoutHandler extends ApiResultCallback {
        /**
         * Gives handler code a reference to the application that created it.
         */
        public final WhistleApplication application = WhistleApplication.this;
    }

    /**
     * This returns without calling the listener when there is no network. Notifications, the image
     * memory cache and the card cache and its stored keys are cleared before the sign-in check. So
     * a user who is already signed out still gets them cleared and gets onSuccess at once, but
     * skips the cookie and sync-flag clearing at the end.
     */
    public void logout2(final Activity activity, final SyncListener listener) {
        if (!WhistleUtils.checkNetworkAndToast(this, true)) {
            return;
        }
        AppLogger.debug("StatusBarService", "StatusBarService clearNotification");
        statusBarManager.noticeNotificationManager.cancelAll();

        try {
            ImageLoader.getInstance().clearMemoryCache();
            if(this.cardCache != null){
                this.cardCache.cardList = null;
                LocalPrefs.remove2("key_card_app_list");
                this.cardCache.cardInfos.clear();
                LocalPrefs.remove2("key_card_data_list");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getCurrentUser() == UserBean.getDefaultUser()) {
            listener.onSuccess();
            return;
        }

        // Sends empty device token and push id for the student number to unbind push. Only a
        // successful reply clears the user and signs out of chat; a failure just reports
        // onFailure.
        ApiClient.getInstance(this).setClientId(getCurrentUser().getStudent_number(), "", "", new LogoutHandler() {

            @Override
            public void onFailure(ApiRequest request) {
                super.onFailure(request);
                listener.onFailure();
            }

            @Override
            public void onSuccess(ApiRequest request) {
                WhistleApplication.this.onUserChanged(null);
            /*
             * 退出环信SDK登录
             */
                SessionKickParams logoutCallback = new SessionKickParams(this, listener, activity);
                // The chat logout result goes through LogoutListener, which wraps this handler,
                // the caller's listener and activity, so the final callback to the caller comes
                // from that path.
                EMClient.getInstance().logout(true, new LogoutListener(logoutCallback));

            }

        });
        // These run right after the request is sent, without waiting for the reply, so cookies and
        // the three sync flags are cleared even if the server call later fails.
        CookieManager.getInstance().removeAllCookies(null);
        LocalPrefs.remove2("key_has_sync_send_notice_list");
        LocalPrefs.remove2("key_has_sync_received_notice_list");
        LocalPrefs.remove2("key_has_sync_collect_notice_list");
    }

    /**
     * Loads the user from preferences on first use. If none is stored, the shared default user is
     * cached instead, so this returns that object rather than null while signed out.
     */
    public UserBean getCurrentUser() {
        if (currentUser == null) {
            currentUser = loadUserFromPrefs();
        }
        // The fallback is cached in currentUser, so later calls return the same default object and
        // reference comparisons keep working until onUserChanged replaces it.
        if (currentUser == null) {
            // 替代null的实现（NullObjectPattern）
            currentUser = UserBean.getDefaultUser();
        }
        return currentUser;
    }

    /**
     * Cached on first call, so every later call returns the same SelectionCache object.
     */
    public SelectionCache getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = SelectionCache.getInstance();
        }
        return deviceInfo;
    }

    /**
     * Stores the user as JSON, Base64-encoded and prefixed with "magic", under "info"; null
     * removes the entry. commit writes synchronously, so loadUserFromPrefs right after sees the
     * change.
     */
    public final void saveUserToPrefs(UserBean user) {
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (user != null) {
            String info = WhistleUtils.gson.toJson(user);
            editor.putString("info", "magic" + Base64.encodeToString(info.getBytes(), Base64.DEFAULT));
        } else {
            editor.remove("info");
        }
        editor.commit();
    }

    /**
     * Strips the 5-character "magic" prefix and decodes Base64; a value without the prefix is
     * parsed as plain JSON. Returns null when the entry is missing or empty.
     */
    public final UserBean loadUserFromPrefs() {
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String info = sp.getString("info", null);
        if (!TextUtils.isEmpty(info)) {
            if (info.startsWith("magic")) {
                info = info.substring(5);
                info = new String(Base64.decode(info.getBytes(), Base64.DEFAULT));
            }
            return WhistleUtils.gson.fromJson(info, UserBean.class);
        }
        return null;
    }

    /**
     * Called once from onCreate to fill serviceProvider; it returns a new SchoolConfig.
     */
    public FeedbackHelper createServiceProvider() {
        return new SchoolConfig();
    }

    /**
     * Any font scale change from the startup value ends the process with System.exit(0). A locale
     * change rewraps the context only when isTestEnvironment is true and the language setting is
     * 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (lastFontScale != newConfig.fontScale) { // 注意：字体发生了修改
            System.exit(0); //强制重启
        }

        if (!lastLocale.equals(newConfig.locale)) { // 如果手机改变了语言
            if (isTestEnvironment() && LanguageManager.getInstance(instance2).getLanguageSetting() == 0) {
                LanguageManager.wrapContext(instance2);
            }
        }
    }

    @Override
    public String getAppId() {
        // The domain from the cloud config, or null before any config is loaded.
        return cloudConfig == null ? null : cloudConfig.getDomain();
    }

    @Override
    public String getAppKey() {
        // Empty string while signed out, otherwise the user id.
        return getCurrentUser() == UserBean.getDefaultUser() ? "" : getCurrentUser().getUser_id();
    }

    @Override
    public String getServerUrl() {
        // Returns the current user's student number; getCurrentUser is never null, so the call
        // cannot fail on a null user.
        return getCurrentUser().getStudent_number();
    }

    @Override
    public String getBaseUrl() {
        // Null while signed out, otherwise the user's verify value.
        return getCurrentUser() == UserBean.getDefaultUser() ? null : getCurrentUser().getVerify();
    }

    @Override
    public String getAppName() {
        // Returns a fixed string constant, independent of any state.
        return "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBANorqOTNUJuwYEXCE3FI+ggExNmbY8JchKJfHrecvJ4o168sRzoF4/590mtSnUg4q8oFtguWT/aj2WIfn2X5kmMCAwEAAQ==";
    }

    /**
     * For a local-ground config, any non-empty reset URL enables the feature. Otherwise the same
     * field is read as a flag and only "1" enables it. Without a config or app config the result
     * is false.
     */
    public boolean isResetPwdEnabled(){
        AppConfigBean appConfigBean;
        if(cloudConfig != null && (appConfigBean = cloudConfig.getApp_cfg()) != null) {
            return appConfigBean.isLocalGround() ? !TextUtils.isEmpty(appConfigBean.getReset_pwd_url()) : "1".equals(appConfigBean.getReset_pwd_url());
        }
        return false;
    }

    /**
     * Notice and official authority broadcast only when their value actually changes, while the
     * SMS flag changes silently. All three are written to LocalPrefs on every call, even when
     * nothing changed.
     */
    public void updatePermissions(boolean canSendNotice, boolean officialAuthority, boolean canSendSms) {
        if (this.canSendNotice != canSendNotice) {
            this.canSendNotice = canSendNotice;
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_notice_authority_changed");
        }

        if (this.hasOfficialAuth != officialAuthority) {
            this.hasOfficialAuth = officialAuthority;
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_official_authority_changed");
        }

        if (this.canSendSms != canSendSms) {
            this.canSendSms = canSendSms;
        }
        LocalPrefs.putBoolean("can_send_sms", this.canSendSms);
        LocalPrefs.putBoolean("can_send_notice", this.canSendNotice);
        LocalPrefs.putBoolean("has_official_auth", this.hasOfficialAuth);
    }

    /**
     * These defaults hold until onUserChanged reloads them from LocalPrefs for a signed-in user.
     */
    public boolean canSendNotice = true;
    public boolean canSendSms = false;
    public boolean hasOfficialAuth = false;
    public boolean sendSmsOpen = false;

    /**
     * Reads the boolean resource R.bool.is_dark_theme through instance2, so it needs onCreate to
     * have run.
     */
    @Override
    public boolean isDebugMode() {
        return instance2.getResources().getBoolean(R.bool.is_dark_theme);
    }

    @Override
    public String getChannel() {
        // Returns the current user's identity, or that of the default user while signed out.
        return getCurrentUser().getIdentity();
    }

    @Override
    public boolean isTestEnvironment() {
        // False until a cloud config is loaded; otherwise its language-open flag.
        // onConfigurationChanged uses this to decide on locale handling.
        return cloudConfig == null ? false : cloudConfig.isLanguageOpen();
    }

    /**
     * Shares the inherited language field with setToken, so this returns the last value passed to
     * setToken.
     */
    @Override
    public String getLanguage() {
        return this.language;
    }

    /**
     * Returns the channel held by statusBarManager, which must be set before this is called.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public NotificationChannel createDefaultChannel() {
        return statusBarManager.notificationChannel;
    }

    @Override
    public void setToken(String token) {
        this.language = token;
    }

    /**
     * 如果未登录，则返回 null
     */
    public String getUserIdOrNull() {
        // Reference comparison with the shared default user decides sign-in.
        return getCurrentUser() == UserBean.getDefaultUser() ? null : getCurrentUser().getUser_id();
    }

    /**
     * True exactly when getCurrentUser falls back to the default user.
     */
    @Override
    public boolean isLoginRequired() {
        return UserBean.getDefaultUser() == getCurrentUser();
    }

    /**
     * Reads the feedback SDK id and secret from manifest meta-data. Only when both are present and
     * non-empty does it initialize the SDK and route the album, audio_record and camera permission
     * requests through the shared listener. Each missing piece shows a bottom toast instead.
     */
    public void initThirdPartySdks() {
        Application context = WhistleApplication.instance2;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object feedbackAppId = applicationInfo.metaData.get("BAICHUAN_APP_ID");
                AppLogger.debug(TAG, "baichuan appKey: " + feedbackAppId);
                if (feedbackAppId != null && !TextUtils.isEmpty(feedbackAppId.toString())) {
                    Object feedbackAppSecret = applicationInfo.metaData.get("BAICHUAN_APP_SECRET");
                    AppLogger.debug(TAG, "baichuan appSecret: " + feedbackAppId);
                    if (feedbackAppSecret != null && !TextUtils.isEmpty(feedbackAppSecret.toString())) {
                        // Init failures are logged and do not stop the QbSdk setup below.
                        try {
                            FeedbackAPI.init(WhistleApplication.instance2, feedbackAppId.toString(), feedbackAppSecret.toString());
                            PermissionInterruptListener listener = PermissionInterruptListener.INSTANCE;
                            FeedbackAPI.setPermissionInterrupt("album", listener);
                            FeedbackAPI.setPermissionInterrupt("audio_record", listener);
                            FeedbackAPI.setPermissionInterrupt("camera", listener);
                        } catch (Exception e) {
                            AppLogger.debug(TAG, TextHelper.newStringBuilder("FeedbackAPI init error: ").append(e.getMessage()).toString());
                        }
                    } else {
                        BottomToast.prepare("callFeedbackActivity BAICHUAN_APP_SECRET is null", 0).show();
                    }
                } else {
                    BottomToast.prepare("callFeedbackActivity BAICHUAN_APP_ID is null", 0).show();
                }
            } else {
                BottomToast.prepare("callFeedbackActivity appInfo is null", 0).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            BottomToast.prepare("callFeedbackActivity catch NameNotFoundException", 0).show();
        }

        // QbSdk setup is limited to the main process; it allows core downloads without Wi-Fi and
        // only logs the two init callbacks.
        if (ProcessUtils.isMainProcess(WhistleApplication.this)) {
            QbSdk.setDownloadWithoutWifi(true);

            QbSdk.initX5Environment(this,  new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    AppLogger.debug("TbsTest", "onCoreInitFinished:  -----");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    AppLogger.debug("TbsTest", "onViewInitFinished:  ------ : " + b);
                }
            });
        }


    }
}
