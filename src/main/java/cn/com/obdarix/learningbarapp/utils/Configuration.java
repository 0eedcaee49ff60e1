package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.content.res.Resources;

import cn.com.obdarix.learningbarapp.R;

/**
 * The app's settings, kept as string resources (res/values/settings.xml).
 */
public class Configuration {
	private final Context mContext;

	private Configuration(Context context) {
		mContext = context.getApplicationContext();
	}

	public static Configuration getInstance(Context context) {
		return new Configuration(context);
	}

	public String getProperty(int resId) {
		return mContext.getString(resId);
	}

	public String getProperty(int resId, String def) {
		try {
			return mContext.getString(resId);
		} catch (Resources.NotFoundException e) {
			return def;
		}
	}

	/** A path of the sdk server made absolute with its base address. */
	public String getHttpUrl(int resId) {
		return mContext.getString(R.string.learningbar_sdk_http_url) + mContext.getString(resId);
	}
}
