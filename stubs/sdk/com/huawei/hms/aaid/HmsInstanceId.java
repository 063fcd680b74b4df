// Stand-in for the Huawei HMS push SDK (HmsInstanceId); not the vendor's code.
// It plays HMS Core's token service: a token is given only for the app id that the app's manifest
// names (meta-data com.huawei.hms.client.appid, "appid=" prefix allowed); it is made once per app id
// and kept in the app's preferences. Any other app id fails, as HMS refuses it.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * scope is ignored here; the library sends it to HMS Core with the token request.
     */
    public String getToken(String appId, String scope) throws Exception {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String registered = info.metaData == null ? null : info.metaData.getString("com.huawei.hms.client.appid");
        if (registered != null && registered.startsWith("appid=")) {
            registered = registered.substring("appid=".length());
        }
        if (registered == null || appId == null || !registered.equals(appId)) {
            throw new Exception("907135000: the app id " + appId + " is not the one the app registered");
        }
        SharedPreferences prefs = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString(appId, null);
        if (token == null) {
            token = "hms" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(appId, token).apply();
        }
        return token;
    }
}
