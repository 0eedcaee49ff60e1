/*
 * Builds GET urls by appending Bundle entries as an unencoded key=value query.
 */
package com.open.network.util;

import android.os.Bundle;

import java.util.Iterator;

public final class UrlUtils {
	
	private static String buildQuery(Bundle params) {
		StringBuffer query = new StringBuffer();
		if(params != null) {
			Iterator<String> it = params.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				if(query.length() > 0) {
					query.append("&");
				}
				// Entries join with '&' in key iteration order: a=1 and b=2 give 'a=1&b=2'.
				query.append(key).append("=").append(params.getString(key));
			}
		}
		return query.toString();
	} 
	
	public static String appendQuery(String url, Bundle params) {
		// Null params return url unchanged; otherwise a '?' is added even when params is empty.
		if(params != null) {
			StringBuilder builder = new StringBuilder(String.valueOf(url));
			builder.append("?").append(buildQuery(params));
			return builder.toString();
		}
		return url;
	}
	
}
