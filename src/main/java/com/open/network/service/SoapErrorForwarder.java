package com.open.network.service;

import com.open.network.event.NetworkEvent;
import com.open.network.util.NetworkException;

import de.greenrobot.event.EventBus;

/*
 * forwards task errors to the EventBus, tagged with the task tag
 */
final class SoapErrorForwarder implements ErrorCallback {
	
	private final String tag;

	final NetworkService service;
	
	SoapErrorForwarder(NetworkService service, String tag) {
		this.service = service;
		this.tag = tag;
	}
	
	@Override
	public final void onError(NetworkException ex) {
		// Posts a null result together with the exception, and the tag ties the failure to its
		// task.
		EventBus.getDefault().post(new NetworkEvent(tag, null, ex));
	}
	
}
