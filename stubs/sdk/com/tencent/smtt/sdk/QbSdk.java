// Stand-in for the Tencent X5 SDK's set-up (com.tencent.smtt.sdk.QbSdk); not the vendor's code.
// The X5 core is fetched from the vendor at run time and can't be had here: it is never loaded,
// so the app's pages use the system WebView, as they do on a phone without the core.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    /** Reports the set-up finished without the X5 core. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static boolean canLoadX5(Context context) {
        return false;
    }
}
