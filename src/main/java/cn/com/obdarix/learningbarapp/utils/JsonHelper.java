package cn.com.obdarix.learningbarapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads typed values out of reply JSON. A null object, an absent key or JSON null gives the
 * default: "" for text, 0, false, and null for dates and sub-objects.
 */
public class JsonHelper {
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

	private static Object value(JSONObject json, String key) {
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		return json.opt(key);
	}

	public static String jsonToString(JSONObject json, String key) {
		Object v = value(json, key);
		return v == null ? "" : v.toString();
	}

	public static int jsonToInt(JSONObject json, String key) {
		Object v = value(json, key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean jsonToBoolean(JSONObject json, String key) {
		Object v = value(json, key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).intValue() == 1;
		}
		return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
	}

	/** A date written as text: yyyy-MM-dd[ HH:mm[:ss]], yyyy/MM/dd HH:mm:ss or /Date(ms)/. */
	public static Date jsonToDate(JSONObject json, String key) {
		String s = jsonToString(json, key).trim();
		if (s.length() == 0) {
			return null;
		}
		Matcher m = MS_DATE.matcher(s);
		if (m.matches()) {
			return new Date(Long.parseLong(m.group(1)));
		}
		for (String format : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			try {
				return sdf.parse(s);
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	/** A date given as epoch milliseconds, as a number or numeric text. */
	public static Date jsonToLongDate(JSONObject json, String key) {
		Object v = value(json, key);
		if (v instanceof Number) {
			return new Date(((Number) v).longValue());
		}
		try {
			return v == null ? null : new Date(Long.parseLong(v.toString().trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Date jsonToDateLong(JSONObject json, String key) {
		return jsonToLongDate(json, key);
	}

	/** Either form: epoch milliseconds or date text. */
	public static Date jsonToSpeakDate(JSONObject json, String key) {
		Date date = jsonToLongDate(json, key);
		return date != null ? date : jsonToDate(json, key);
	}

	public static JSONObject getSubObject(JSONObject json, String key) {
		Object v = value(json, key);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	public static JSONArray getSubArrayObject(JSONObject json, String key) {
		Object v = value(json, key);
		return v instanceof JSONArray ? (JSONArray) v : null;
	}
}
