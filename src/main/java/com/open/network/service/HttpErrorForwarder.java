/*
 * Volley error listener for HTTP tasks started by intent in NetworkService: each failure is posted
 * to the default EventBus as a NetworkEvent holding the task tag, no response and the VolleyError.
 */
package com.open.network.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.open.network.event.NetworkEvent;

import de.greenrobot.event.EventBus;

/*
 * forwards task errors to the EventBus, tagged with the task tag
 */
final class HttpErrorForwarder implements Response.ErrorListener {
	
	private final String tag;
	
	final NetworkService service;

	HttpErrorForwarder(NetworkService service, String tag) {
		this.service = service;
		this.tag = tag;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		EventBus.getDefault().post(new NetworkEvent(tag, null, error));
	}

}
