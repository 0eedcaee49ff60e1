package com.open.network.service;

import com.android.volley.Response;
import com.open.network.event.NetworkEvent;

import de.greenrobot.event.EventBus;

/*
 * forwards task results to the EventBus, tagged with the task tag
 */
final class HttpResponseForwarder implements Response.Listener<String> {

	private final String tag;
	
	final NetworkService service;
	
	HttpResponseForwarder(NetworkService service, String tag) {
		this.service = service;
		this.tag = tag;
	}
	
	@Override
	public final void onResponse(String response) {
		// Runs as Volley's success listener and posts the response string with a null error under
		// the request's tag.
		EventBus.getDefault().post(new NetworkEvent(tag, response, null));
	}
	
}
