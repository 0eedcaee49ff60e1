package com.open.network.service;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Binder contract served by NetworkServiceStub. Each method maps to one transaction code there,
 * and both sides must agree on argument order.
 */
public interface INetworkService extends IInterface {
	/**
	 * start a soap call
	 * @param tag
	 * @param url, service url
	 * @param methodName, service method
	 * @param serviceNS, service namespace
	 * @param headerName, soap header key
	 * @param header, soap header keypairs
	 * @param body, soap body keypairs
	 */
	void startSoapTask(String tag, String url, String methodName, String serviceNS, String headerName, Bundle header, Bundle body);
	/**
	 * start a http call
	 * @param tag
	 * @param method, 0 for GET, 1 for POST
	 * @param header, http header values
	 * @param body, http body values
	 */
	void startHttpTask(String tag, int method, String url, Bundle header, Bundle body);
	/* below are control commands */
	void stopAllSoapTasks();
	/**
	 * The tag is the one given when the task was started.
	 */
	void cancelSoapTask(String tag);
	void cancelAllSoapTask();
	void cancelHttpTask(String tag);
	void cancelAllHttpTask();
	
	
	
}
