// Stand-in for the Alibaba Baichuan feedback SDK (FeedbackAPI); not the vendor's code.
// The feedback service is not available here: calls are accepted and no feedback page opens.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import org.json.JSONObject;

public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
    }

    // The listener is kept nowhere: no feedback page exists that could ask for a permission.
    public static void setPermissionInterrupt(String permission, Object listener) {
    }

    public static void setAppExtInfo(JSONObject extInfo) {
    }

    public static void openFeedbackActivity() {
    }
}
