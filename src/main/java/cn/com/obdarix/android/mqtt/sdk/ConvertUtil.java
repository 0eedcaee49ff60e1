package cn.com.obdarix.android.mqtt.sdk;

import java.util.Map;

/**
 * Reads values of a map parsed by Gson, where a JSON number comes as Double.
 */
public class ConvertUtil {

	/**
	 * A number, or a text holding one, as int; 0 when the key is missing or the text is no number.
	 */
	public static int getInt(Map map, String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return (int) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The value's text, or "" when the key is missing.
	 */
	public static String getString(Map map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}
}
