/*
 * Keeps one private SharedPreferences file and reads or writes single string and int values in it
 * by key. Each save commits synchronously before returning. Reads give an empty string or 0 for a
 * key that was never saved.
 */
package com.quanelio.makeupstylist.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存：应用与服务共用同一个 SharedPreferences 文件
 */
public class MakeUpPreferences {

	private static final String PREFERENCES_NAME = "makeup_stylist";

	private final SharedPreferences preferences;

	public MakeUpPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public String getStringValue(String key) {
		// CheckService depends on this empty default: it treats a missing user id or token as
		// signed out.
		return preferences.getString(key, "");
	}

	public int getIntValue(String key) {
		return preferences.getInt(key, 0);
	}
}
