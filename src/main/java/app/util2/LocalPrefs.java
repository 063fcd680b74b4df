/*
 * Keeps values in a preferences file named "local_" plus BaseApplication's app key, so each app
 * key gets its own file. Booleans are stored directly. Lists are written as a Gson JSON string by
 * putLocalList and parsed back by getLocalList.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.text.TextHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.BaseApplication;

import java.lang.reflect.Type;
import java.util.List;

public class LocalPrefs {

    public static Gson gson = new Gson();

    public static boolean getLocalBoolean(Context context, String key, boolean defValue) {
        Context ctx = context;
        SharedPreferences prefs = ctx.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static String getLocalPrefsName() {
        String prefix;
        prefix = "local_";
        // Example: app key "abc" gives the file name "local_abc".
        return TextHelper.newStringBuilder(prefix).append(BaseApplication.instance.getAppKey()).toString();
    }

    public static <T extends List> T getLocalList(Context context, String key, T transferList) {
        SharedPreferences prefs = context.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE);
        String json = prefs.getString(key, "");

        // A missing or empty string returns null rather than an empty list, so callers must check
        // for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type type = new TypeToken<T>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void putLocalBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);

        // commit blocks until the write finishes.
        editor.commit();
    }

    public static <T> void putLocalList(Context context, String key, List<T> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE).edit();
        // Serialized with the shared Gson, the same instance getLocalList reads it back with.
        String str = gson.toJson(list);
        editor.putString(key, str);

        editor.commit();
    }

}
