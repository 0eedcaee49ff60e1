package com.open.network.service;

import com.open.network.event.NetworkEvent;

import de.greenrobot.event.EventBus;

/*
 * forwards task results to the EventBus, tagged with the task tag
 */
final class SoapResultForwarder implements ResultCallback<String> {
	
	private final String tag;
	
	final NetworkService service;
	
	SoapResultForwarder(NetworkService service, String tag) {
		this.service = service;
		this.tag = tag;
	}

	@Override
	public final void onResult(String result) {
		// Posts the result with a null error, so subscribers can tell success from failure and
		// match it by tag.
		EventBus.getDefault().post(new NetworkEvent(tag, result, null));
	}
}
