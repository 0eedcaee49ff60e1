/*
 * Handles calls on a bound NetworkService. Each start method wraps the task tag in the Binder
 * forwarders and hands the task to the shared VolleyManager queue or the service's soapManager.
 * Results therefore reach the default EventBus as NetworkEvents, just as for intent-started tasks.
 * Cancel methods reach the same two queues, by tag or all at once.
 */
package com.open.network.service;

import android.os.Bundle;

import com.android.volley.Request;
import com.open.network.request.SessionRequest;
import com.open.network.request.VolleyManager;
import com.open.network.util.UrlUtils;

final class NetworkServiceBinder extends NetworkServiceStub {

	final NetworkService service;
	
	NetworkServiceBinder(NetworkService service) {
		this.service = service;
	}
	
	@Override
	public final void stopAllSoapTasks() {
		// Same effect as cancelAllSoapTask: both call soapManager.cancelAll.
		service.soapManager.cancelAll();
	}

	@Override
	public final void cancelSoapTask(String tag) {
		service.soapManager.cancelTask(tag);
	}

	@Override
	public final void startHttpTask(String tag, int method, String url, Bundle header, Bundle body) {
		BinderResponseForwarder listener = new BinderResponseForwarder(this, tag);
		BinderErrorResponseForwarder errorListener = new BinderErrorResponseForwarder(this, tag);
		// Unlike NetworkService, no retry policy is set here; GET still appends body to url
		// through UrlUtils, and a null body leaves url unchanged.
		if(method == Request.Method.POST) {
			VolleyManager.getInstance(service).addRequest(new SessionRequest(
			        Request.Method.POST,
			        url, 
			        header, 
			        body, 
			        listener, 
			        errorListener), tag);
		} else {
			VolleyManager.getInstance(service).addRequest(new SessionRequest(
			        Request.Method.GET,
			        UrlUtils.appendQuery(url, body), 
			        header, 
			        body, 
			        listener, 
			        errorListener), tag);
		}
	}

	@Override
	public final void startSoapTask(String tag, String url, String methodName, String serviceNS,
			String headerName, Bundle header, Bundle body) {
		service.soapManager.enqueue(tag, url, methodName, serviceNS, headerName, header,
				body, 
				new BinderResultForwarder(this, tag),
				new BinderErrorForwarder(this, tag));
	}

	@Override
	public final void cancelAllSoapTask() {
		service.soapManager.cancelAll();
	}

	@Override
	public final void cancelHttpTask(String tag) {
		VolleyManager.getInstance(service).cancelAll(tag);
	}

	@Override
	public final void cancelAllHttpTask() {
		VolleyManager.getInstance(service).cancelAll();
	}

}
