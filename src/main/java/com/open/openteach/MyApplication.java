package com.open.openteach;

/**
 * Who is logged in to the e-book server: set by the logins, read by the library screens.
 */
public class MyApplication {
	public static String UserId;
	public static String SessionID;
}
