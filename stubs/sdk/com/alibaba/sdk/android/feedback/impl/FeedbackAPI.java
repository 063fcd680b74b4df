// Stand-in for the Alibaba Baichuan feedback SDK (FeedbackAPI); not the vendor's code.
// The feedback service is not available here: no feedback page opens; what the app hands over is
// kept (the extra info, how often the page was asked for), as the SDK would pass it to its page.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import org.json.JSONObject;

public class FeedbackAPI {
    public static JSONObject appExtInfo;
    public static int opened;

    public static void init(Application application, String appKey, String appSecret) {
    }

    // The listener is kept nowhere: no feedback page exists that could ask for a permission.
    public static void setPermissionInterrupt(String permission, Object listener) {
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void openFeedbackActivity() {
        opened++;
    }
}
