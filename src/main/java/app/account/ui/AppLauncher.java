/*
 * Opens an app entry the user picked. onClick either starts the app center screen, clearing the
 * new-app red-dot state, or calls launchApp. launchApp saves the app at the front of a persisted
 * recent-use list, then tries in turn an installed package, a WeChat mini program, an H5 or
 * external URL and finally an Android package URL. When handled stays false, or the app is flagged
 * to open in the system browser, it reports a page view whose AppPopularityCallback may then call
 * openInBrowser.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.OpenWithBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;
import com.prirarix.whistle.module.browser.utils.BrowserUtils;
import com.prirarix.whistle.module.browser.view.WebAppConfigBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.album.picker.NewAppRedDot;
import app.api.ApiClient;
import app.database.LocalPrefs;
import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import browser.url.AppUrlHelper;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Click listener bound to one activity and one app entry.
 */
public class AppLauncher implements View.OnClickListener {

    public static final String TAG = AppLauncher.class.getSimpleName();

    public final Activity activity;

    public final AppBean appBean;

    public AppLauncher(Activity activity, AppBean appBean) {
        this.activity = activity;
        this.appBean = appBean;
    }

    @Override
    public void onClick(View v) {
        // Entries of type "app_center" are the app-center shortcut rather than a launchable app.
        if ("app_center".equals(appBean.getType())) {
            //应用中心
            Intent intent = new Intent(activity, MoreAppListActivity.class);
            activity.startActivity(intent);
            // Opening the app center clears the pending new-app ids both in memory and in stored
            // preferences, then hides the red dot.
            NewAppRedDot helper = WhistleApplication.instance.pendingHelper;
            helper.newAppIds.clear();
            LocalPrefs.remove2("COLLECTION_NEW_APP_IDS");
            helper.setRedDotShown(false);
        } else {
            launchApp(activity, appBean);
        }
    }

    /**
     * Builds the app's URL for outside-network or normal access, adds auth params and hands it to
     * whichever activity handles ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it.
     */
    public static void openInBrowser(Context context, AppBean appBean, boolean outsideNetwork) {
        String url;
        if (outsideNetwork) {
            url = AppUrlHelper.resolveAppUrlOut(appBean);
        } else {
            url = AppUrlHelper.resolveAppUrl(appBean);
        }
        // If appending auth params throws, url keeps the resolved value without the params.
        try {
            url = AppUrlHelper.appendAuthParams(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            url = "";
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no activity can take the intent, a toast is shown instead of the exception
        // propagating.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.open_browser_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null app returns at once, before anything is recorded.
     */
    public static void launchApp(Context context, final AppBean appBean) {
        if (appBean == null) {
            return;
        }
        boolean handled = false;
        // open_with holds a JSON string; a browser value of "default" sets openWithBrowser, which
        // later decides whether a page view is reported and the system browser used.
        OpenWithBean obj = WhistleUtils.gson.fromJson(appBean.getOpen_with(), OpenWithBean.class);
        appBean.setOpenWithBrowser(obj != null && "default".equals(obj.getBrowser()));
        AppLogger.debug(TAG, " ------- start  open app  app name:  " + appBean.getApp_name()
                + "     app id : " + appBean.getApp_id()
                + "     app url : " + appBean.getUrl()
                + "     user id : " + WhistleApplication.instance.getUserIdOrNull()
                + "     school code : " + WhistleApplication.instance.getAppId());
        //最近使用应用
        List<AppBean> recentUseServiceList =
                WhistleUtils.gson.fromJson(LocalPrefs.getString2("key_recent_use_service_list",
                        ""), new AppBeanListTypeToken().getType());
        // Gson gives null for the empty default string, so a first launch starts from a fresh
        // list.
        if (recentUseServiceList == null) {
            recentUseServiceList = new ArrayList<>();
        }
        AppLogger.info(TAG, "save recent use app :" + appBean.getApp_id());
        AppLogger.info(TAG, "save recent use app list :" + recentUseServiceList.size());
        //查询应用是否已存在
        AppBean tempApp = null;
        // Finds the last stored entry with the same app id; only that entry is removed below.
        for (AppBean service : recentUseServiceList) {
            if (service.getApp_id().equals(appBean.getApp_id())) {
                tempApp = service;
            }
        }
        if (tempApp != null) {
            AppLogger.info(TAG, "save recent use app tempApp : " + tempApp.getApp_id() +
                    "---------app name :   " + tempApp.getApp_name());
            recentUseServiceList.remove(tempApp);
        }
        AppLogger.info(TAG, "recent list size : " + recentUseServiceList.size());
        // Inserting at index 0 keeps the list most-recent-first; with the removal above, reopening
        // an app moves it to the front instead of adding it twice.
        recentUseServiceList.add(0, appBean);
        //限制最近加入8个
        if (recentUseServiceList.size() > 8) {
            // Keeps the newest eight, e.g. a ninth app at the front pushes out the entry at index
            // 8.
            recentUseServiceList = recentUseServiceList.subList(0, 8);
        }
        // Saving before broadcasting lets receivers reload the updated list from preferences.
        LocalPrefs.putObject("key_recent_use_service_list", recentUseServiceList);
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_recent_use_app_sp_changed");
        //如果有第三方的包名
        String packageName = appBean.getAndroid_pakage_name();
        WhistleApplication application = WhistleApplication.instance;
        // `break launch` leaves the launch attempts and goes to the page-view step below with
        // handled still false.
        launch:
        {
            // An installed package takes the native path; the launch intent carries the base URL
            // as "verify" and the app id as "domain".
            if (!TextUtils.isEmpty(packageName) && WhistleUtils.isAppInstalled(application, packageName)) {
                if (!WhistleUtils.isAppInstalled(application, packageName)) {
                    BottomToast.showText(application, "未安装应用！");
                } else {
                    try {
                        PackageManager packageManager = application.getPackageManager();
                        // getLaunchIntentForPackage returns null for a package without a launcher
                        // activity; the exception that follows is caught and shown as a
                        // launch-failed toast.
                        Intent apploadit = packageManager.getLaunchIntentForPackage(packageName);
                        apploadit.putExtra("verify", application.getBaseUrl());
                        apploadit.putExtra("domain", application.getAppId());
                        application.startActivity(apploadit);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BottomToast.showText(application, "启动失败！");
                    }
                }
            } else {
                // Without a native package, a non-empty mini program id is tried before any URL.
                String wxProgramId = appBean.getWxProgramId();
                if (!TextUtils.isEmpty(wxProgramId)) {
                    //创建微信api
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
                    // 将应用的appId注册到微信
                    api.registerApp("WX_APP_ID_PLACEHOLDER");

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = wxProgramId;
                    String url = appBean.getWxProgramUrl();
                    // An empty path is passed on unchanged.
                    if (!TextUtils.isEmpty(url)) {
                        // The verify parameter starts the query with "?" when the path has none;
                        // otherwise "&" is added unless the path already ends with "&".
                        if (!url.contains("?")) {
                            url = url + "?verify=" + application.getBaseUrl();
                        } else if (!url.endsWith("&")) {
                            url = url + "&verify=" + application.getBaseUrl();
                        } else {
                            url = url + "verify=" + application.getBaseUrl();
                        }
                    }
                    req.path = url;
                    req.miniprogramType = appBean.getWxProgramType();//可选打开 开发版，体验版和正式版
                    // A true result ends the launch; false falls through to the URL paths or the
                    // hint below.
                    boolean reqResult = api.sendReq(req);
                    AppLogger.debug(TAG, "open wechat miniprogram : " + reqResult);
                    if (reqResult) {
                        break launch;
                    }
                    // With neither a web URL nor a package URL there is no fallback, so a hint
                    // dialog naming the app is shown and the launch ends.
                    if (TextUtils.isEmpty(appBean.getUrl())
                            && TextUtils.isEmpty(appBean.getAndroid_pakage_url())) {
                        String tip = context.getString(R.string.core_tips_without_wx, appBean.getApp_name());
                        //如果未安装微信需要提示
                        WhistleUtils.createSingleButtonDialog(context, context.getString(R.string.hint),
                                tip, context.getString(R.string.know), true, null);
                        break launch;
                    }
                }
                // An external scheme is opened directly; anything else is an H5 app, opened only
                // once the CAS check calls back into OpenH5AppCallback.
                String appUrl = AppUrlHelper.resolveAppUrl(appBean);
                if (!TextUtils.isEmpty(appUrl)) {
                    if (BrowserUtils.isExternalScheme(appUrl)) {
                        BrowserUtils.openUrl(context, appUrl);
                    } else {
                        //H5应用
                        ApiClient.getInstance().checkCas(new OpenH5AppCallback(context, appBean));
                        // Marking handled means a page view is reported only if the app also opens
                        // in the system browser.
                        handled = true;
                    }
                } else {
                    // With no app URL, the Android package URL opens in the in-app web browser,
                    // type 1 for business apps and 0 for others.
                    String androidPakageUrl = appBean.getAndroid_pakage_url();
                    if (TextUtils.isEmpty(androidPakageUrl)) {
                        Toast.makeText(context, R.string.app_open_error, Toast.LENGTH_SHORT).show();
                    } else {
                        WebAppConfigBean webAppConfigBean = new WebAppConfigBean();
                        webAppConfigBean.setContext(context).setUrl(androidPakageUrl)
                                .setType(appBean.isBusiness() ? 1 : 0);
                        WhistleUtils.openWebBrowser(webAppConfigBean);
                        handled = true;
                    }
                }
            }
        }
        // Runs after the package, mini program, external-scheme and error paths, and after any
        // path when the app opens in the system browser.
        if (!handled || appBean.isOpenWithBrowser()) {
            WeakReference contextRef = new WeakReference(context);
            //增加此应用打开数量
            if (appBean.getType().equals("app_center")) {
                return;
            }
            UserBean currentUser = WhistleApplication.instance.getCurrentUser();
            // The default user or an empty user id means nobody is logged in, so no page view is
            // reported.
            if (currentUser == UserBean.getDefaultUser() || TextUtils.isEmpty(currentUser.getUser_id())) {
                return;
            }
            String uid = WhistleApplication.instance.getCurrentUser().getUser_id();
            boolean openWithBrowser = appBean.isOpenWithBrowser();
            // Business apps report type 3, others 1; the callback opens the system browser only
            // when openWithBrowser is true, and holds the context weakly so a closed screen isn't
            // kept alive.
            ApiClient.getInstance().setAppPV(uid, appBean.isBusiness() ? 3 : 1, appBean.getApp_id(),
                    new AppPopularityCallback(null, false, contextRef,
                            openWithBrowser, appBean));
        }
    }
}
