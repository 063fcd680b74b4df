package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.Set;

public class LocalPrefs{
	private static final String LOCAL_PREFERENCE_NAME = "local_";
	public static WhistleApplication app=WhistleApplication.instance;

	public static boolean contains(String key){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).contains(key);
	}
	
	public static boolean getBoolean(String key, boolean value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getBoolean(key, value);
	}

	public static int getInt(String key, int value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getInt(key, value);
	}

	public static long getLong(String key, long value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getLong(key, value);
	}

	public static String getString(String key, String value){
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getString(key, value);
	}

	public static Set<String> getStringSet(String key, Set<String> value) {
		return app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).getStringSet(key, value);
	}

	public static void remove(String key){
		SharedPreferences.Editor editor = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE).edit();
		editor.remove(key);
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
		editor.apply();
	}
	
	public static void putStringSet(String key, Set<String> value) {
		SharedPreferences.Editor editor;
		SharedPreferences share = app.getSharedPreferences(LOCAL_PREFERENCE_NAME+app.getUserIdOrNull(), Context.MODE_PRIVATE);
		share.edit().remove(key).commit();
		editor = share.edit();
		editor.putStringSet(key, value);
		editor.commit();
	}
}
