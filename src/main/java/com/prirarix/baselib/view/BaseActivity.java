/*
 * Base screen that subclasses extend to get a localized context, a window without a title, enter
 * and exit transitions, status-bar styling on each setContentView, and registration for a local
 * close broadcast. attachBaseContext chooses the locale before onCreate runs. onCreate then fills
 * baseApp and context, injects routed fields, applies window flags, and calls the overridable
 * hooks beforeSetContentView and showEnterAnimation in that order. Resume state is kept in
 * isResume and baseApp.currentActivity, and one stored listener receives onActivityResult
 * callbacks. Touch dispatch can optionally hide the soft keyboard when a down event lands outside
 * the focused EditText.
 */
package com.prirarix.baselib.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;
import com.prirarix.baselib.listener.CloseMySelfReceiver;
import com.umeng.analytics.MobclickAgent;

import lib.base.core.host.ActivityHost;
import app.page.MvpPresenter;
import app.page.MvpView;
import app.notice.util.AppLogger;
import app.util2.GlobalPrefs;
import app.util2.LanguageManager;
import app.util2.LocalBroadcastUtils;
import app.notice.util.CommonUtils;

import java.util.Locale;

/**
 * Activity基类
 */
public class BaseActivity<V, T extends MvpPresenter<V>>
        extends BaseMvpActivity<V, T> implements ActivityHost {
    /**
     * Set to this activity in onCreate and null before that.
     */
    public Context context;
    public static final int ANIM_BOTTOM_IN = 1;
    public static final int ANIM_RIGHT_IN = 2;
    public static final int ANIM_ALPHA_IN = 3;
    /**
     * Application instance, cast in onCreate. setStatusBar, the keyboard-hiding Runnable and
     * onResume all read it, so none of them may run before onCreate.
     */
    public BaseApplication baseApp;
    /**
     * Holds the last non-null listener passed to startActivityForResult. Nothing here clears it,
     * so it also receives results from later requests.
     */
    private PreferenceManager.OnActivityResultListener listener;
    /**
     * False by default; setHideIMEWithoutEt turns on keyboard hiding in dispatchTouchEvent.
     */
    private boolean isHideIMEWithoutEt;
    /**
     * Created once per activity with this activity as its argument. It is registered in onCreate
     * and unregistered in onDestroy, both only when shouldCloseByBroadcast returns true.
     */
    private CloseMySelfReceiver closeReceiver = new CloseMySelfReceiver(this);
    /**
     * True from onResume until the next onPause or onStop.
     */
    private boolean isResume = false;

    /**
     * Generic shortcut over findViewById. The result type is inferred from the assignment, so
     * asking for the wrong type fails with ClassCastException at the caller.
     */
    public <I extends View> I $(int id) {
        return super.findViewById(id);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the incoming context before the framework attaches it, so every resource this
        // activity loads afterwards uses the chosen locale.
        super.attachBaseContext(getCustomContext(newBase));
    }

    /**
     * In the test environment, LanguageManager.wrapContext decides the locale. Otherwise the
     * context is forced to Locale.CHINA.
     */
    public Context getCustomContext(@NonNull Context context) {
        Context newCtx;
        if (BaseApplication.instance.isTestEnvironment()) {
            newCtx = LanguageManager.wrapContext(context);
        } else {
            newCtx = LanguageManager.createLocalizedContext(context, Locale.CHINA);
        }
        return newCtx;
    }

    /**
     * Uses the same test and non-test split as getCustomContext, but reads language_select from
     * the globle_sp preferences directly, with 1 as the default. It calls super.attachBaseContext
     * itself, and a ContextWrapper accepts a base context only once, so it cannot be combined with
     * attachBaseContext on the same instance.
     */
    public void attachLastLocaleContext(@NonNull Context context) {
        if (BaseApplication.instance.isTestEnvironment()) {
            LanguageManager.getInstance(context);
            int languageType = GlobalPrefs.app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE)
                    .getInt("language_select", 1);
            // 0: 跟随系统, 2: 英文, 其他: 中文
            Locale configLocale;
            // For example, 2 gives Locale.ENGLISH and 0 gives the system locale. The default 1, or
            // any other value such as 3, gives Locale.CHINA.
            switch (languageType) {
                case 2:
                    configLocale = Locale.ENGLISH;
                    break;
                case 0:
                    configLocale = LanguageManager.getSystemLocale();
                    break;
                default:
                    configLocale = Locale.CHINA;
                    break;
            }
            Resources resources = context.getResources();
            // Copies the current configuration so that only the copy gets the new locale and the
            // shared Resources object is left unchanged.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(configLocale);
            super.attachBaseContext(context.createConfigurationContext(configuration));
        } else {
            super.attachBaseContext(LanguageManager.createLocalizedContext(context, Locale.CHINA));
        }
    }

    /**
     * True only after onResume and before the next onPause or onStop.
     */
    public boolean isAlreadyResumed() {
        return isResume;
    }

    /**
     * Subclasses return false to skip the close broadcast. onCreate and onDestroy both consult
     * this method, so it must give the same answer for the whole life of the activity.
     */
    public boolean shouldCloseByBroadcast() {
        return true;
    }

    public boolean checkStatusBarWhileLifecycleChanged() {
        return true;
    }

    /**
     * Runs from onCreate after super.onCreate. requestWindowFeature works only before any content
     * is added, so overrides that request window features belong here.
     */
    public void beforeSetContentView() {
        // 设置没有标题栏
        // 去掉activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * Chooses the transition pair that showEnterAnimation and showExitAnimation apply; the default
     * is right-in.
     */
    public int getAnimType() {
        return ANIM_RIGHT_IN;
    }

    public void smoothSwitchScreen() {

    }

    /**
     * Called from onCreate, so it replaces the transition of the launch that opened this screen. A
     * value other than the three constants leaves the platform default in place.
     */
    public void showEnterAnimation() {
        if (getAnimType() == ANIM_RIGHT_IN) {
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (getAnimType() == ANIM_BOTTOM_IN) {
            overridePendingTransition(R.anim.act_bottom_in, 0);
        } else if (getAnimType() == ANIM_ALPHA_IN) {
            overridePendingTransition(R.anim.act_alpha_in, 0);
        }
    }

    /**
     * Called from finish right after super.finish, which is when overridePendingTransition applies
     * to a closing activity. For example, ANIM_BOTTOM_IN gives the revealed screen no animation
     * and plays act_bottom_out for this one.
     */
    public void showExitAnimation() {
        if (getAnimType() == ANIM_RIGHT_IN) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else if (getAnimType() == ANIM_BOTTOM_IN) {
            overridePendingTransition(0, R.anim.act_bottom_out);
        } else if (getAnimType() == ANIM_ALPHA_IN) {
            overridePendingTransition(0, R.anim.act_alpha_out);
        }
    }

    @Override
    public T initPresenter() {
        // Returns null, so subclasses that need a presenter must override it.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // baseApp and context are set, and route parameters injected, before super.onCreate, so
        // code run by the parent's onCreate already sees them.
        baseApp = (BaseApplication) getApplicationContext();
        context = this;
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        if (isFullScreenEnable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Forces an opaque black navigation bar on every screen; TitleBarActivity.fullThisScreen
        // sets the same colour again.
        getWindow().setNavigationBarColor(0xFF000000);
        beforeSetContentView();
        showEnterAnimation();
        if (shouldCloseByBroadcast()) {
            LocalBroadcastUtils.registerActions(closeReceiver,
                    "com.prirarix.whistle.close_myself");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldCloseByBroadcast()) {
            LocalBroadcastUtils.unregisterReceiver2(closeReceiver);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads apply the status-bar style after the content is set, then clear the
        // decor background so the layout's own background is what shows.
        super.setContentView(layoutResID);
        // 沉浸式状态栏
        setStatusBar();
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // 沉浸式状态栏
        setStatusBar();
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // 沉浸式状态栏
        setStatusBar();
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    /**
     * Passes the inverse of the debug flag as the dark-mode argument. It reads baseApp, so it is
     * valid only after onCreate.
     */
    public void setStatusBar() {
        // 沉浸式状态栏
        CommonUtils.setStatusBarDarkMode(this, !baseApp.isDebugMode());
    }

    /**
     * When a subclass returns true, onCreate sets FLAG_FULLSCREEN before any layout is built.
     */
    public boolean isFullScreenEnable() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        showExitAnimation();
    }

    /**
     * debug log
     */
    @Override
    public void finalize() throws Throwable {
        // The garbage collector runs finalize at an unspecified time, if ever, so this log line
        // only marks that an instance was collected.
        super.finalize();
        AppLogger.debug("MemoryAnalysis",
                new StringBuilder().append("Activity ")
                        .append(getClass().getSimpleName())
                        .append(" is recycled")
                        .toString());
    }

    /**
     * 触摸输入框以外的位置时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN events are checked, and every event still goes on to super, so hiding
        // the keyboard never consumes the touch.
        if (isHideIMEWithoutEt && MotionEvent.ACTION_DOWN == event.getAction()) {
            // 获得当前得到焦点的View，一般情况下就是EditText
            final View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                // 延迟隐藏软键盘
                baseApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View content = findViewById(android.R.id.content);
                        // The root must be focusable in touch mode, or requestFocus fails while
                        // the user is touching the screen.
                        content.setFocusable(true);
                        content.setFocusableInTouchMode(true);
                        content.requestFocus();
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v = getCurrentFocus();
                        if (v != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }, 100);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void setHideIMEWithoutEt(boolean isHideIMEWithoutEt) {
        this.isHideIMEWithoutEt = isHideIMEWithoutEt;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; a null or any other view returns false.
        // Example: an EditText at window position (100, 200) and 300x50 in size has strict bounds
        // x 100 to 400 and y 200 to 250. A touch at (50, 220) lies outside, so the method returns
        // true. Because the comparisons are strict, a touch exactly on an edge also counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        AppLogger.debug("caca", "onActivityResult llllll");
        // The stored listener receives every result, whatever the requestCode, before super
        // handles it.
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, PreferenceManager.OnActivityResultListener listener) {
        // Passing a null listener keeps any earlier listener instead of clearing it.
        if (listener != null) {
            this.listener = listener;
        }
        // Launches with the plain two-argument form; the listener is only remembered locally.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Each resume makes this the application's current activity. Only the next activity to
        // resume replaces it.
        baseApp.currentActivity = this;
        // Starts the analytics session; the onPause call below ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        MobclickAgent.onPause(this);
    }
}
