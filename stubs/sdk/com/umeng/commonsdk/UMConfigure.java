// Stand-in for the Umeng common SDK (UMConfigure); not the vendor's code.
// Analytics cannot be set up here, so every call is accepted and does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
