package cn.com.obdarix.android.utils;

public class ConvertUtil {

	/**
	 * The value's text, or "" for null.
	 */
	public static String getStr(Object value) {
		return value == null ? "" : value.toString();
	}
}
