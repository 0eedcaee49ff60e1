/*
 * Classifies the active connection from the connectivity service as not connected, wifi, or a
 * mobile class chosen by its subtype; checkNet is true for any connected kind.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class OBNetUtil {
	public static final int NO_NETWORK = 0;
	public static final int WIFI = 1;
	public static final int MOBILE_3G = 2;
	public static final int MOBILE_2G = 3;

	public static boolean checkNet(Context context) {
		return getAPNType(context) != NO_NETWORK;
	}

	/** 0 no network, 1 wifi, 2 3G/4G, 3 2G. */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network instead of failing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NO_NETWORK;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		// Only the five listed subtypes give 2G; any other connected type that is not wifi,
		// whatever its subtype, reports as 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return MOBILE_2G;
		default:
			return MOBILE_3G;
		}
	}
}
