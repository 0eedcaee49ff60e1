package com.open.network.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.open.network.event.NetworkEvent;

import de.greenrobot.event.EventBus;

/*
 * forwards errors of tasks started through the binder to the EventBus,
 * tagged with the task tag
 */
final class BinderErrorResponseForwarder implements Response.ErrorListener {
	
	private final String tag;
	final NetworkServiceBinder binder;

	BinderErrorResponseForwarder(NetworkServiceBinder binder, String tag) {
		this.binder = binder;
		this.tag = tag;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// Volley error listener for binder requests; the VolleyError itself becomes the event's
		// error, with a null result.
		EventBus.getDefault().post(new NetworkEvent(tag, null, error));
	}

}
