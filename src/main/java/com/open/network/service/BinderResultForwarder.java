package com.open.network.service;

import com.open.network.event.NetworkEvent;

import de.greenrobot.event.EventBus;

/*
 * forwards results of tasks started through the binder to the EventBus,
 * tagged with the task tag
 */
final class BinderResultForwarder implements ResultCallback<String> {
	
	private final String tag;
	
	final NetworkServiceBinder binder;
	
	BinderResultForwarder(NetworkServiceBinder binder, String tag) {
		this.binder = binder;
		this.tag = tag;
	}
	
	@Override
	public final void onResult(String respXml) {
		// Posts the SOAP reply with a null error, shaped the same as an event from the intent
		// path.
		EventBus.getDefault().post(new NetworkEvent(tag, respXml, null));
	}
	
}
