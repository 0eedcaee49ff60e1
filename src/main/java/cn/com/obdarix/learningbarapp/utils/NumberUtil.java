package cn.com.obdarix.learningbarapp.utils;

import java.util.Locale;

public class NumberUtil {
	/** The int value of a number or of its text; 0 for null or text that is not an integer. */
	public static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Milliseconds as HH:mm:ss. */
	public static String timeFormat(int ms) {
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
