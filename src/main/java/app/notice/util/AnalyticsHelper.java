/*
 * Builds parameter maps and forwards counting and duration events to MobclickAgent, logging each
 * call under tag r1 and prefixing every event id with "ws_", e.g. "081" is sent as "ws_081". The
 * parameter builders read the application id from the running application instance as the domain,
 * so that instance must exist before they run.
 */
package app.notice.util;

import android.content.Context;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsHelper {
    public static final String TAG;

    static {
        TAG = "r1";
        // Runs once when the class is first loaded, so the first use of any member switches debug
        // mode on.
        MobclickAgent.setDebugMode(true);
    }

    public static Map<String, String> appParams(AppBean appBean) {
        return eventParams(appBean.getApp_name());
    }

    /**
     * @return domain + appname
     */
    public static Map<String, String> eventParams(String appName) {
        Map<String, String> map = new HashMap<>();
        String domain = WhistleApplication.instance.getAppId();
        map.put("domain", domain);
        map.put("appname", appName);
        // Combined key, e.g. domain "a1" and app name "Mail" give "a1_Mail"; a null app name is
        // written as the text "null".
        map.put("domain_app", domain + "_" + appName);
        return map;
    }

    /**
     * @return domain
     */
    public static Map<String, String> domainParams() {
        Map<String, String> map = new HashMap<>();
        String domain = WhistleApplication.instance.getAppId();
        map.put("domain", domain);
        return map;
    }

    public static Map<String, String> hiddenInfoParams() {
        Map<String, String> map = new HashMap<>();
        map.put("hidden_info", WhistleApplication.instance.serviceProvider.buildHiddenInfo().toString());
        return map;
    }

    public static void onCountEvent(Context context, String eventId) {
        AppLogger.info(TAG, "onCountEvent " + eventId);
        MobclickAgent.onEvent(context, "ws_" + eventId);
    }

    public static void onCountEventWithParams(Context context, String eventId, Map<String, String> map) {
        AppLogger.info(TAG, "onCountEvent " + eventId + "    map:" + map);
        MobclickAgent.onEvent(context, "ws_" + eventId, map);
    }

    public static void onDurationEvent(Context context, String eventId, Map<String, String> map, int du) {
        AppLogger.info(TAG, "onDurationEvent " + eventId + "   du:" + du + "    map:" + map);
        // du is the numeric value attached to the event and is passed through unchanged.
        MobclickAgent.onEventValue(context, "ws_" + eventId, map, du);
    }
}
