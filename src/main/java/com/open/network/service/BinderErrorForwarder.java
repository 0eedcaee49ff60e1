package com.open.network.service;

import com.open.network.event.NetworkEvent;
import com.open.network.util.NetworkException;

import de.greenrobot.event.EventBus;

/*
 * forwards errors of tasks started through the binder to the EventBus,
 * tagged with the task tag
 */
final class BinderErrorForwarder implements ErrorCallback {
	
	private final String tag;
	
	final NetworkServiceBinder binder;
	
	BinderErrorForwarder(NetworkServiceBinder binder, String tag) {
		this.binder = binder;
		this.tag = tag;
	}
	
	@Override
	public final void onError(NetworkException ex) {
		// Posts a null result with the exception, so binder failures arrive under the same tag
		// scheme.
		EventBus.getDefault().post(new NetworkEvent(tag, null, ex));
	}
	
}
