/*
 * Runs the app's launch screen. It holds startup until the user agrees to the privacy terms, then
 * either shows a cached school splash image or goes straight to a repeated-crash check and storage
 * setup, and finally picks the next screen: login, school selection or main. onCreate leads either
 * to the privacy dialog, whose onAgree callback resumes at initAppAndShowWelcome, or directly to
 * initAppAndShowWelcome. With no cached background, that method calls checkCrashAndInit, which
 * calls initEnvironment unless the crash dialog is shown. Routing runs in a callback on the shared
 * main-thread handler, which onBackPressed and onDestroy clear so pending splash or routing work
 * does not fire later.
 */
package com.prirarix.whistle.module.welcome.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.amap.api.location.AMapLocationClient;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.GuestLoginObservable;
import app.crash.CrashInfo;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.prefs.AppConfig;
import app.privacy.dialog.PrivacyDialogListener;
import app.privacy.dialog.PrivacyPolicyDialog;
import app.privacy.file.MoveDirectoryTask;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.util2.StorageUtils;
import app.welcome.startup.CloudConfigFailedRunnable;
import app.welcome.startup.CloudConfigFunction;
import app.welcome.startup.ClearCacheClickListener;
import app.welcome.startup.CrashFileFilter;
import app.welcome.startup.ExitDialogListener;
import app.welcome.startup.FadeInRunnable;
import app.welcome.startup.RetryClickListener;
import app.welcome.startup.SchoolConfigConsumer;
import app.welcome.startup.SchoolSyncFunction;
import app.welcome.startup.ShowDialogRunnable;
import app.welcome.startup.SplashImageLoadingListener;
import app.welcome.startup.StartMainRunnable;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.File;
import java.util.Date;

public class WelcomeActivity extends PermissionActivity implements PrivacyDialogListener {
    public static final int DEFAULT_ERROR = 0;
    public WhistleApplication whistleApplication;
    /**
     * Set in onCreate and set again in initAppAndShowWelcome, so the time onDestroy logs counts
     * from the later of the two, for example from the moment the user agrees to the privacy terms.
     */
    public long startTime = 0L;
    public View contentLayout;
    public ImageView welcomeImage;
    public ImageView iconImage;
    public ImageView textImage;
    /**
     * The three splash URLs are read from the "welcome_image_path" preferences and hold an empty
     * string when nothing was saved.
     */
    public String bgUrl;
    public String logoUrl;
    public String textUrl;
    /**
     * Assigned only as a side effect of the splash-cache check in initAppAndShowWelcome, and only
     * when bgUrl is non-empty; otherwise it stays null.
     */
    public DiskCache diskCache;
    /**
     * Bound to the main looper, so posted routing and splash runnables run on the UI thread, and
     * one removeCallbacksAndMessages(null) call cancels all of them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only a logged-in user (any user other than the default-user object, compared by reference)
     * is checked for recent crashes. Five or more crash files accepted by CrashFileFilter show a
     * two-button dialog and skip initEnvironment, so startup then depends on the retry or
     * clear-cache listener. For example, four recent files show no dialog and startup goes on.
     */
    public final void checkCrashAndInit() {
        boolean isHint = false;
        if (whistleApplication.getCurrentUser() != UserBean.getDefaultUser()) {
            File crashDir = new File(CrashInfo.getInstance().getCrashDirectory());
            if (crashDir.exists()) {
                // 最近30分钟内的崩溃记录
                Date expiredateTime = new Date(System.currentTimeMillis() - 1800000L);
                // CrashFileFilter receives the cutoff date and decides which files count as
                // recent.
                File[] list = crashDir.listFiles(new CrashFileFilter(this, expiredateTime));
                if (list.length >= 5) {
                    isHint = true;
                    WhistleUtils.createTwoButtonDialog(WelcomeActivity.this, "提示", getString(R.string.hint_always_crash), getString(R.string.ignore), getString(R.string.full_blood_resurrection), false, new RetryClickListener(this), new ClearCacheClickListener(this), 0);
                }
            }
        }
        if (!isHint) {
            initEnvironment();
        }
    }

    /**
     * Makes sure the storage directories exist. If storage is missing, it posts an error dialog
     * and stops. Otherwise it posts the routing step on the handler.
     */
    public final void initEnvironment() {
        AppLogger.debug("WelcomeActivity", "initEnviroment enter");

        boolean r = true;
        int resultErrorCode = 0;

        //检测SD卡
        // 0 成功， 1, 没找到SD卡， 2: 找到了SD卡， 但相关目录被占用，或创建失败
        AppLogger.debug("WelcomeActivity", "checkSDCard enter");
        // Error code 1 means storage is not available; 0 means all directories were handled.
        if (!StorageUtils.isStorageAvailable()) {
            resultErrorCode = 1;
        } else {
            String path = WhistleUtils.getExternalFilesPath() + "/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File thumb_dir = new File(WhistleUtils.getImagesDir());
            if (!thumb_dir.exists()) {
                thumb_dir.mkdirs();
            }
            File file = new File(path + ".nomedia");
            if (!file.exists()) {
                file.mkdirs();
            }
            AppLogger.debug("WelcomeActivity", "checkSDCard leave");
        }

        if (resultErrorCode != 0) { // 检测SD卡 失败
            // The key "errorCode" is the one onCreateDialog reads back to choose the message and
            // the exit listener.
            Bundle bundle = TextHelper.newBundleWithInt("errorCode", resultErrorCode);
            runOnUiThread(new ShowDialogRunnable(this, bundle));
            r = false;
            AppLogger.debug("WelcomeActivity", "initEnviroment leavel, checkSDCard return false, so result is false");
        } else {
            AppLogger.debug("WelcomeActivity", "initEnviroment leavel, result is true");
        }

        if (!r) {
            return;
        }

        // Even with zero delay, posting moves routing to a later main-loop turn, after
        // initEnvironment has returned.
        handler.postDelayed(new Runnable() {

            @SuppressLint("CheckResult")
            @Override
            public void run() {
                final Intent intent = new Intent();
                // Copying the launch intent's extras passes any incoming parameters on to
                // whichever screen is started next.
                intent.putExtras(getIntent());
                //隐式跳转兼容规则:要将监听intent数据转移到跳转intent中
                if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                    intent.setData(getIntent().getData());
                    intent.setAction(Intent.ACTION_VIEW);
                }
                //若本地用户对象记录已登陆但是skey为空,需重置用户对象信息
                if (whistleApplication.getCurrentUser() != UserBean.getDefaultUser()) {
                    if (TextUtils.isEmpty(whistleApplication.getCurrentUser().getSkey())) {
                        whistleApplication.onUserChanged(null);
                    }
                }
                // A logged-out user goes down one of three paths. With a configured domain, the
                // school info is fetched before login. With a config file, the cloud config is
                // fetched before login. With neither, the school-selection screen is opened by
                // class name.
                if (whistleApplication.getCurrentUser() == UserBean.getDefaultUser()) {
                    if (whistleApplication.hasConfigDomain()) {
                        String code = WhistleUtils.getConfigDomain(whistleApplication);
                        // The target class is set before the request, so the success callback only
                        // has to start the intent.
                        intent.setClass(WelcomeActivity.this, LoginActivity.class);
                        ApiClient.getInstance().getSchoolInfo(code, new ApiCallback() {
                            @Override
                            public void onResponse(ApiRequest request) {
                                DataObject dataObject = ((DataObject) request.data);
                                if (dataObject.isOk()) {
                                    GetSchoolCloudConfigResultBean bean = (GetSchoolCloudConfigResultBean) dataObject.getData();
                                    // Only the first item of the result is used, and it is saved
                                    // with saveConfig(true) before navigating, so the login screen
                                    // sees the stored config.
                                    whistleApplication.setCloudConfig(bean.getItems().get(0));
                                    whistleApplication.saveConfig(true);
                                    startOnUiThread(WelcomeActivity.this,intent);
                                } else {
                                    AppLogger.debug("WelcomeActivity", TextHelper.newStringBuilder("fetch cloud config failed, the reason is ").append(dataObject.getMsg()).toString());
                                    // When the request fails, CloudConfigFailedRunnable runs on
                                    // the UI thread and this callback starts no screen.
                                    runOnUiThread(new CloudConfigFailedRunnable(WelcomeActivity.this));
                                }
                            }
                        });
                    } else if (whistleApplication.hasConfigFile()) {
                        CommonUtils.getSchoolCloudConfig(whistleApplication.getAppId(), false).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                DataObject dataObject = (DataObject) o;
                                // The emitted item is not inspected: every item the observable
                                // emits leads to LoginActivity.
                                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                                startOnUiThread(WelcomeActivity.this,intent);
                            }
                        });
                    } else {
                        try {
                            // The screen is looked up by name at runtime. If the class is not
                            // found, the stack trace is printed and the intent is still started
                            // without a target class.
                            Class clazz = Class.forName("com.fenvolix.school.activity.SelectSchoolActivity");
                            intent.setClass(WelcomeActivity.this, clazz);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        startOnUiThread(WelcomeActivity.this,intent);
                    }
                } else {
                    // A logged-in user with no stored cloud config goes straight to MainActivity.
                    // Otherwise an auto-login chain runs first.
                    CloudConfig cloudConfig = whistleApplication.cloudConfig;
                    if (cloudConfig == null) {
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        startOnUiThread(WelcomeActivity.this,intent);
                        return;
                    }
                    String schoolCode = cloudConfig.getDomain();
                    AppLogger.debug("WelcomeActivity", "start auto login schoolCode: " + schoolCode);
                    // The steps run in order: a guest login, then CloudConfigFunction, then
                    // SchoolSyncFunction for the stored domain, each starting after the previous
                    // one emits. SchoolConfigConsumer receives the prepared intent to finish
                    // navigation.
                    new ObservableCreate<>(new GuestLoginObservable())
                            .flatMap(new CloudConfigFunction(WelcomeActivity.this))
                            .flatMap(new SchoolSyncFunction(WelcomeActivity.this, schoolCode))
                            .subscribe(new SchoolConfigConsumer(WelcomeActivity.this,intent));
                }
            }
        }, 0);
    }

    /**
     * Lets callbacks that may run off the main thread, such as network responses, start the next
     * screen through StartMainRunnable on the UI thread.
     */
    public static void startOnUiThread(WelcomeActivity activity,Intent intent) {
        activity.runOnUiThread(new StartMainRunnable(activity,intent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pending routing or fade runnables are dropped so that no screen is started after the
        // user backs out.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whistleApplication = (WhistleApplication) getApplicationContext();
        // When this activity sits on top of an existing task, it is not the real launch. It only
        // hands VIEW data to CommonUtils.handleViewIntent and finishes without the splash.
        if (!isTaskRoot()) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                if (getIntent().getData() != null) {
                    CommonUtils.handleViewIntent(getIntent());
                }
            }
            finish();
            return;
        }
        // Migration of old files is started before the privacy check, so it runs on every root
        // launch.
        minFileOpt();
        startTime = System.currentTimeMillis();
        // 设置全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        whistleApplication.currentActivity = this;

        boolean isAgree = AppConfig.getInstance(getApplicationContext()).getBoolean(getString(R.string.sp_key_privacy_agree), false);
        UserBean currentUser = whistleApplication.currentUser;
        // A null user and the default-user object both count as logged out.
        boolean isLogin = currentUser != null && currentUser != UserBean.getDefaultUser();
        //拦截逻辑：boolean='未同意用户协议' 和  boolean='用户未登陆'
        if (!isAgree && !isLogin) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Lifecycle.State state = getLifecycle().getCurrentState();
            // An existing dialog is reused by its tag, for example after the activity is
            // recreated, and the isAdded check keeps a second copy from being shown.
            PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) fragmentManager.findFragmentByTag("privacy_tips");
            if (dialog == null) {
                dialog = new PrivacyPolicyDialog();
            }
            dialog.setCancelable(false);
            // isAtLeast(INITIALIZED) holds in every lifecycle state except DESTROYED.
            if (!dialog.isAdded() && state.isAtLeast(Lifecycle.State.INITIALIZED)) {
                dialog.show(fragmentManager, "privacy_tips");
            }
        } else {
            initAppAndShowWelcome();
        }
    }

    /**
     * 将低版本遗留的本地文件迁移到应用私有目录
     */
    private void minFileOpt() {
        boolean isMoveFlag = false;
        // Any permission state other than DENIED allows the old config directory to be inspected.
        // Only a directory with at least one entry triggers the move.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            File oldFile = StorageUtils.getConfigDir();
            if (oldFile.exists()) {
                File[] files = oldFile.listFiles();
                isMoveFlag = files.length != 0;
            }
        }
        if (isMoveFlag) {
            File oldFile = StorageUtils.getConfigDir();
            // The directory is listed again here. It was non-empty moments before, so it is
            // deleted only if it was emptied in between.
            if (oldFile.exists() && oldFile.listFiles().length == 0) {
                oldFile.delete();
                return;
            }
            // getExternalFilesDir can return null. In that case no move thread is started and the
            // old files stay where they are.
            File localDir = getExternalFilesDir("local");
            if (localDir != null) {
                // 线程移动低版本文件
                new Thread(new MoveDirectoryTask(oldFile, localDir)).start();
            }
        }
    }

    /**
     * Runs only after consent, either from onCreate or from onAgree. It reports the consent to the
     * location and Mob SDKs, records whether external storage is mounted, and marks the
     * application as running. It then checks whether the saved background URL has a file in the
     * image disk cache.
     */
    public final void initAppAndShowWelcome() {
        MobSDK.submitPolicyGrantResult(true);
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StorageUtils.useExternal = true;
        } else {
            StorageUtils.useExternal = false;
        }

        startTime = System.currentTimeMillis();
        AnalyticsHelper.onCountEvent(this, "014");

        whistleApplication.isInForeground = true;
        whistleApplication.setApplicationStatus(WhistleApplication.ApplicationStatus.RUNNING);

        SharedPreferences preference = getSharedPreferences("welcome_image_path", Context.MODE_PRIVATE);
        bgUrl = preference.getString("school_url_bg", "");
        logoUrl = preference.getString("school_url_logo", "");
        textUrl = preference.getString("school_url_txt", "");

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The check short-circuits. An empty bgUrl skips the cache lookup, and a cache entry
        // counts only if its file exists on disk.
        boolean isExists = !TextUtils.isEmpty(bgUrl) && (diskCache = imageLoader.getDiskCache()).get(bgUrl) != null
                && diskCache.get(bgUrl).exists();

        if (isExists) {
            // A layout inflation error is logged and swallowed, so the findViewById calls below
            // may then return null.
            try {
                setContentView(R.layout.welcome_layout);
            } catch (Throwable e) {
                AppLogger.debug("mq", "WelcomeActivity setContentView occurred error");
                e.printStackTrace();
            }
            contentLayout = findViewById(R.id.rl_act_welcome_content);
            welcomeImage = (ImageView) findViewById(R.id.welcome_image);
            iconImage = (ImageView) findViewById(R.id.iv_welcome_icon);
            textImage = (ImageView) findViewById(R.id.iv_welcome_txt);
            //设置图片加载时的属性，包括图片是否缓存等
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheInMemory(true)
                    .build();
            //加载图片成功后的逻辑
            long bgLoadTime = System.currentTimeMillis();
            // These options copy the base options and add a 500 ms fade. They are handed to the
            // loading listener rather than used for the background itself.
            DisplayImageOptions schoolOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions).displayer(new FadeInBitmapDisplayer(500)).build();
            // The background load start time is passed to the listener along with the fade
            // options.
            ImageLoader.getInstance().displayImage(bgUrl, welcomeImage, displayOptions, new SplashImageLoadingListener(this, bgLoadTime, schoolOptions));
            // FadeInRunnable runs 1500 ms later whether or not the image has finished loading,
            // unless back or destroy clears the handler first.
            handler.postDelayed(new FadeInRunnable(this), 1500);
        } else {
            checkCrashAndInit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler here keeps posted routing or fade work from running against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        long end = System.currentTimeMillis();
        AppLogger.debug("WelcomeActivity", TextHelper.newStringBuilder("onDestroy enter     total time : ").append((end - startTime)).append("ms").toString());
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        String title = "";
        String msg = "";
        int errorCode = bundle.getInt("errorCode");
        title = getString(R.string.error);
        if (errorCode == 2) {
            msg = getString(R.string.sdcard_mkdir_busy);
        } else {
            msg = getString(R.string.sdcard_not_available);
        }
        return new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(R.string.ok,
                new ExitDialogListener(this, errorCode)).create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These analytics calls are paired with MobclickAgent.onResume, so each visible period is
        // reported as one session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Stores the agreement flag as true, starts the third-party SDKs and continues startup.
     */
    @Override
    public void onAgree() {
        // The flag is saved first so that onCreate skips the privacy dialog on the next launch.
        // apply() writes in the background while the third-party SDKs start and startup continues.
        AppConfig.getInstance(getApplicationContext()).preferences.edit().putBoolean(getString(R.string.sp_key_privacy_agree), true).apply();
        whistleApplication.initThirdPartySdks();
        initAppAndShowWelcome();
    }

}
