/*
 * Callback through which queued SOAP tasks report a NetworkException failure.
 */
package com.open.network.service;

import com.open.network.util.NetworkException;

public interface ErrorCallback {
	
	public void onError(NetworkException ex);
	
}
