/*
 * Callback through which a task delivers its result; SOAP tasks deliver Strings.
 */
package com.open.network.service;

public interface ResultCallback<T> {
	
	public void onResult(T result);
	
}
