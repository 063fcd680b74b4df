// Stand-in for the AMap location SDK (AMapLocationClient); not the vendor's code.
// It reports the phone's location as a setting gives it: the system property whistle.location,
// "latitude,longitude" (set by the start script and by tests). Each startLocation() reports one
// result to the listener on the main thread; with no location set it reports a failure (error code 1).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Every call yields at most one result, whatever options were set, while the real client keeps
     * reporting at its interval unless set to locate once. Calling stopLocation or onDestroy
     * before the posted run drops the result.
     */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    started = false;
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    /** The location the setting gives, or a failure when none (or no readable one) is set. */
    private static AMapLocation locate() {
        String[] parts = System.getProperty("whistle.location", "").split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            AMapLocation location = new AMapLocation(0, "success");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        } catch (RuntimeException e) {
            return new AMapLocation(1, "no location is set on this device");
        }
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
