package com.open.network.service;

import com.android.volley.Response;
import com.open.network.event.NetworkEvent;

import de.greenrobot.event.EventBus;

/*
 * forwards results of tasks started through the binder to the EventBus,
 * tagged with the task tag
 */
final class BinderResponseForwarder implements Response.Listener<String> {

	private final String tag;
	
	final NetworkServiceBinder binder;
	
	BinderResponseForwarder(NetworkServiceBinder binder, String tag) {
		this.binder = binder;
		this.tag = tag;
	}
	
	@Override
	public final void onResponse(String response) {
		// Volley success listener for binder requests; posts the response string with a null error
		// under the caller's tag.
		EventBus.getDefault().post(new NetworkEvent(tag, response, null));
	}
	
}
