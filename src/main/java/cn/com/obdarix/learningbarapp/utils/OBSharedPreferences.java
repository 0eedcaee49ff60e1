/*
 * Wraps one private preferences file; each getInstance call makes a new wrapper over the
 * application context, and all of them read the same file. Missing keys read as fixed defaults: 0
 * for numbers, an empty string for text.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. Settings that were never written read as on.
 */
public class OBSharedPreferences {
	private static final String NAME = "learningbar";
	private final SharedPreferences mPreferences;

	private OBSharedPreferences(Context context) {
		// The application context is used so no wrapper keeps an activity alive.
		mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static OBSharedPreferences getInstance(Context context) {
		return new OBSharedPreferences(context);
	}

	public int getIntValue(String key) {
		return mPreferences.getInt(key, 0);
	}

	public long getLongValue(String key) {
		return mPreferences.getLong(key, 0);
	}

	public String getStringDefaultValue(String key) {
		return mPreferences.getString(key, "");
	}

	public boolean getSettingBooleanValue(String key) {
		return mPreferences.getBoolean(key, true);
	}

	public void putIntValue(String key, int value) {
		// apply updates memory at once and writes to disk in the background, so an immediate read
		// sees the value but the write itself reports no failure.
		mPreferences.edit().putInt(key, value).apply();
	}

	public void putLongValue(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public void putStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public void putBooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * Removes every key, so all settings read as on again afterwards.
	 */
	public void clearSharedPreferences() {
		mPreferences.edit().clear().apply();
	}
}
