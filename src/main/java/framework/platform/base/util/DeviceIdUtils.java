/*
 * Reads the device's ANDROID_ID from the secure settings through the context's content resolver
 * and returns it as a string.
 */
package framework.platform.base.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id: its ANDROID_ID.
 */
public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
