package cn.com.obdarix.learningbarapp.utils;

public class Constants {
	/** Index letters of the friend list. */
	public static String[] CHAR_ARRAY = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** The user's notice settings, read at login. */
	public static boolean IS_SHOW_NOTICE = true;
	public static boolean IS_SHOW_VOICE = true;
	public static boolean IS_SHOW_VIBRATTION = true;
}
