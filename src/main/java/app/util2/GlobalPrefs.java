/*
 * Reads and writes booleans in the app-wide "globle_sp" preferences file, the same file
 * LanguageManager uses for its language setting.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirarix.baselib.BaseApplication;

public class GlobalPrefs {

    /**
     * Read once when the class loads, so BaseApplication.instance must already be set the first
     * time this class is used.
     */
    public static BaseApplication app = BaseApplication.instance;

    public static boolean getBoolean2(String key, boolean defValue) {
        SharedPreferences prefs = app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

}
