/*
 * Reports Umeng custom events: buildDomainParams wraps one domain value into a single-entry
 * parameter map, and countEvent logs the event and map through AppLogger before sending them to
 * MobclickAgent.
 */
package app.util2;

import android.content.Context;

import app.text.TextHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟事件统计辅助工具类
 */
public abstract class AnalyticsHelper {

    public static final String TAG = "c";

    static { MobclickAgent.setDebugMode(true); }

    /**
     * 提供事件携带的参数
     *
     * @param domain 参数
     * @return 参数映射
     */
    public static Map<String, String> buildDomainParams(String domain) {
        return TextHelper.singletonMap("domain", domain);
    }

    /**
     * 友盟事件统计
     *
     * @param event 自定义事件
     */
    public static void countEvent(Context context, String event, Map<String, String> map) {
        AppLogger.info(TAG, "onCountEvent " + event + "    map:" + map);
        // The "ws_" prefix is added here, so callers pass the bare name; an event "login" is
        // reported as "ws_login".
        MobclickAgent.onEvent(context, "ws_" + event, map);
    }
}
