/*
 * Wraps ContextCompat and ActivityCompat for runtime permission checks and keeps permissionNames,
 * the labels that permission dialogs show. hasPermissions needs every permission granted, while
 * isPermanentlyDenied looks for any one the system will no longer prompt for.
 */
package app.platform.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permission checks and the names the permission dialogs show.
 */
public class PermissionUtils {

    /**
     * Told whether the permissions asked for were granted.
     */
    public interface PermissionListener {
        void onRequestPermissionResult(boolean granted);
    }

    /**
     * Read and write permissions of one group map to the same label, e.g. READ_CONTACTS and
     * WRITE_CONTACTS. A permission that is not in the map gets null from get.
     */
    public static final Map<String, String> permissionNames = new HashMap<>();

    static {
        permissionNames.put(Manifest.permission.CAMERA, "相机");
        permissionNames.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        permissionNames.put(Manifest.permission.READ_CALENDAR, "日历");
        permissionNames.put(Manifest.permission.WRITE_CALENDAR, "日历");
        permissionNames.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");
        permissionNames.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        permissionNames.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        permissionNames.put(Manifest.permission.READ_CONTACTS, "通讯录");
        permissionNames.put(Manifest.permission.WRITE_CONTACTS, "通讯录");
        permissionNames.put(Manifest.permission.CALL_PHONE, "电话");
        permissionNames.put(Manifest.permission.READ_PHONE_STATE, "电话");
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list gives true, and the loop stops at the first permission not granted.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when a permission is denied and the system no longer asks the user for it.
     */
    public static boolean isPermanentlyDenied(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale is false both after the user chose not to be
            // asked again and before a permission was ever requested. The answer is therefore only
            // meaningful after a request has returned; called earlier, any ungranted permission
            // counts as permanently denied.
            if (!hasPermission(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
