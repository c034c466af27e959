/*
 * Static helpers that read and write string, long and boolean values in one private
 * SharedPreferences file, so every caller sees the same set of keys.
 */
package com.nd.sdp.uc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

	/**
	 * 专门用于保存一些SharedPreferences数据。
	 */
	private static final String PREF_NAME = "SP_ShareData";

	/**
	 * commit() writes synchronously and returns whether the write reached storage, and each put
	 * method passes that result back to its caller.
	 */
	static public boolean putString(Context context, String name, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		return editor.commit();
	}

	/**
	 * Returns def when the key is absent; a key stored under a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	static public String getString(Context context, String name, String def) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(name, def);
	}


	static public boolean putLong(Context context, String name, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(name, value);
		return editor.commit();
	}

	static public long getLong(Context context, String name, long def) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getLong(name, def);
	}

	static public boolean putBoolean(Context context, String name, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(name, value);
		return editor.commit();
	}

	static public boolean getBoolean(Context context, String name, boolean def) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(name, def);
	}

}
