/*
 * Tracks activity lifecycle callbacks to tell when the app moves between foreground and
 * background. Start and stop counts decide when the app has gone to the background. The name of
 * the last paused activity decides whether a resume counts as a return to the foreground. On a
 * return it stamps the statistics client's foreground time, may post a usage record, and
 * broadcasts the change; on a background transition it tells the statistics client and broadcasts
 * too. A flag follows whether the disclaimer activity currently exists.
 */
package app.inject;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.http.StatisticClient;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.DisclaimerActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.SkeyUpdateCallback;
import app.api.UsedTimeUploadTypeToken;
import app.notice.util.AppLogger;
import app.util2.LocalBroadcastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = AppForegroundTracker.class.getSimpleName();
    /**
     * Counters are static, so every tracker instance shares them; the resume and pause counts are
     * only incremented here.
     */
    public static int resumeCount = 0;
    public static int pauseCount = 0;
    public static int startCount = 0;
    public static int stopCount = 0;
    public WhistleApplication app;
    public boolean disclaimerVisible;
    public String lastActivityName;

    public AppForegroundTracker(WhistleApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof DisclaimerActivity) {
            disclaimerVisible = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeCount++;

        // A resume counts as a foreground return only when nothing has paused yet or the resumed
        // activity has the same simple name as the last paused one. Example: A pauses and B
        // resumes, the names differ, so the method returns after counting. Later B pauses as the
        // app leaves and B resumes again, the names match, and the foreground path runs.
        if (!TextUtils.isEmpty(lastActivityName)) {
            String currentActName = activity.getClass().getSimpleName();
            if (!currentActName.equals(lastActivityName)) {
                return;
            }
        }

        StatisticClient clicent = StatisticClient.getInstance();
        AppLogger.debug(StatisticClient.TAG, " onAppForeground ");
        clicent.foregroundTime = System.currentTimeMillis();

        if (activity instanceof WelcomeActivity) {
            //启动页不走这个链
        } else if (app != null && app.cloudConfig != null && app.getCurrentUser() != UserBean.getDefaultUser()) { //云配置成功,并且不是游客
            AppLogger.debug(TAG, "send statistic data");
            StatisticClient stat = StatisticClient.getInstance();
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> funInfo = new HashMap<>();
            funInfo.put("opt_type", String.valueOf(2));
            funInfo.put("fun_info", "\u542f\u52a8");
            funInfo.put("interface_name", "m=statistics&a=setFunInfo");
            StatisticClient.addCommonParams(funInfo);
            // The function info map, with the common parameters merged in, is sent as one JSON
            // string under the optfun key, and the request runs asynchronously.
            params.put("optfun", WhistleUtils.gson.toJson(funInfo));
            Type type = new UsedTimeUploadTypeToken(stat).getType();
            AsyncExecutors.execute(new ApiRequest(400047, "m=statistics&a=setFunInfo", params,
                    new SkeyUpdateCallback(stat, null), type, HttpRequest.HttpMethod.POST));
        }
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_app_back_foreground_changed", Boolean.FALSE);
        AppLogger.debug(TAG, " ------- 前台了");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pauseCount++;
        lastActivityName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopCount++;
        // Background is reached once every started activity has stopped. Starting A and B gives 2
        // starts. Stopping A gives 1 stop, so nothing happens; stopping B makes 2 <= 2 and fires.
        if (startCount <= stopCount) {
            StatisticClient.getInstance().onAppBackground(null);
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_app_back_foreground_changed", Boolean.TRUE);
            AppLogger.debug(TAG, " ------- 后台了");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof DisclaimerActivity) {
            disclaimerVisible = false;
        }
    }
}
