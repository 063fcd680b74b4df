/*
 * Reads and writes key-value settings in private SharedPreferences files, committing synchronously
 * except in putStringAsync. The methods without a Context pick a file per signed-in user by
 * appending the user id to "local_", so one user's values are not seen by another. The methods
 * taking a Context use a file named from the app key instead. Objects and lists are kept as JSON
 * strings through Gson.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

import app.text.TextHelper;

public class LocalPrefs{
	private static final String LOCAL_PREFERENCE_NAME = "local_";
	/**
	 * Read once when the class loads, so later changes to WhistleApplication.instance are not seen
	 * here.
	 */
	public static WhistleApplication app=WhistleApplication.instance;

	public static boolean contains(String key){
		// When getUserIdOrNull returns null, string concatenation gives "local_null", so all
		// signed-out use shares that one file.
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).contains(key);
	}
	
	public static boolean getBoolean(String key, boolean value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getBoolean(key, value);
	}

	/**
	 * Returns value when the key is absent; a key stored with another type makes SharedPreferences
	 * throw ClassCastException.
	 */
	public static int getInt2(String key, int value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getInt(key, value);
	}

	public static long getLong2(String key, long value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getLong(key, value);
	}

	public static String getString2(String key, String value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getString(key, value);
	}

	public static Set<String> getStringSet2(String key, Set<String> value) {
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getStringSet(key, value);
	}

	public static void remove2(String key){
		SharedPreferences.Editor editor = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).edit();
		editor.remove(key);
		// commit writes to disk before returning, so the calling thread waits for it.
		editor.commit();
	}

	public static void putBoolean(String key, boolean value){
		SharedPreferences.Editor editor = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putInt(String key, int value){
		SharedPreferences.Editor editor = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putLong(String key, long value){
		SharedPreferences.Editor editor = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putObject(String key, Object object){
		// Stored under key as a JSON string through putString, using WhistleUtils.gson rather than
		// this class's gson field.
		putString(key, WhistleUtils.gson.toJson(object));		
	}

	public static void putString(String key, String value){
		SharedPreferences.Editor editor = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putStringAsync(String key, String value) {
		SharedPreferences.Editor editor = app
				.getSharedPreferences(LOCAL_PREFERENCE_NAME + app.getUserIdOrNull(),
						Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// apply updates memory at once and writes to disk in the background, giving no success
		// result.
		editor.apply();
	}
	
	public static void putStringSet(String key, Set<String> value) {
		SharedPreferences.Editor editor;
		SharedPreferences share = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE);
		// The key is removed in its own commit before the new set is written in a second one, so a
		// read between the two sees no value.
		share.edit().remove(key).commit();
		editor = share.edit();
		editor.putStringSet(key, value);
		editor.commit();
	}

	/**
	 * Shared by getLocalList and putLocalList for the app-key file.
	 */
	public static Gson gson = new Gson();

	public static boolean getLocalBoolean(Context context, String key, boolean defValue) {
		Context ctx = context;
		// The file name depends on the app key, so stored values are separate for each key.
		SharedPreferences prefs = ctx.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE);
		// defValue is returned when the key has never been written.
		return prefs.getBoolean(key, defValue);
	}

	public static String getLocalPrefsName() {
		String prefix;
		prefix = "local_";
		// For example, app key "abc" gives the preferences file "local_abc".
		return TextHelper.newStringBuilder(prefix).append(BaseApplication.instance.getAppKey()).toString();
	}

	public static <T extends List> T getLocalList(Context context, String key, T transferList) {
		SharedPreferences prefs = context.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE);
		String json = prefs.getString(key, "");

		// A missing or empty entry returns null, not an empty list.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// T is erased here, so the token carries no element type and Gson builds its default list
		// elements instead of the caller's class.
		Type type = new TypeToken<T>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	/**
	 * Writes to the same app-key file that getLocalBoolean reads, not the per-user file.
	 */
	public static void putLocalBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);

		editor.commit();
	}

	public static <T> void putLocalList(Context context, String key, List<T> list) {
		SharedPreferences.Editor editor = context.getSharedPreferences(getLocalPrefsName(), Context.MODE_PRIVATE).edit();
		// Stored as a JSON string that getLocalList reads back under the same key.
		String str = gson.toJson(list);
		editor.putString(key, str);

		editor.commit();
	}

}
