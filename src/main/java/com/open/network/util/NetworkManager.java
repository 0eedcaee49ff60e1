/*
 * Client side of NetworkService: each method sends an Intent with the shared action and an integer
 * type through startService. Start methods make a random UUID tag and register an EventReceiver
 * for it. They then flatten the header and body maps into prefixed extras, which onStartCommand
 * splits back into Bundles. Cancel methods send only the type and, for single tasks, the tag, so
 * cancelling one task needs the tag it was started with.
 */
package com.open.network.util;

import android.content.Context;
import android.content.Intent;

import com.open.network.event.Callback;
import com.open.network.event.EventReceiver;
import com.open.network.service.NetworkService;

import java.util.Map;
import java.util.UUID;

public class NetworkManager {

	/**
	 * Keys and type codes must match NetworkService's copies exactly, or the service ignores or
	 * misreads the intent.
	 */
	private static final String ACTION_NETWORK_SERVICE = "com.open.network.service";
	private static final String TYPE = "type";
	private static final String TAG = "tag";
	private static final int TYPE_HTTP_REQUEST = 1;
	private static final int TYPE_SOAP_REQUEST = 2;
	private static final int TYPE_HTTP_CANCEL = 3;
	private static final int TYPE_SOAP_CANCEL = 4;
	private static final int TYPE_HTTP_CANCEL_ALL = 5;
	private static final int TYPE_SOAP_CANCEL_ALL = 6;
	private static final String HTTP_URL_KEY = "httpurl";
	private static final String HTTP_REQ_METHOD_KEY = "httpmethod";
	private static final String HTTP_HEADER_ITEM_PREFIX = "httpheaderitem";
	private static final String HTTP_BODY_ITEM_PREFIX = "httpbodyitem";
	private static final String SOAP_URL_KEY = "soapurl";
	private static final String SOAP_METHOD_KEY = "soapmethod";
	private static final String SOAP_NAMESPACE_KEY = "soapnamespace";
	private static final String SOAP_HEADER_NAME_KEY = "soapheadername";
	private static final String SOAP_HEADER_ITEM_PREFIX = "soapheaderitem";
	private static final String SOAP_BODY_ITEM_PREFIX = "soapbodyitem";
	
	/**
	 * Context used to start the service; start methods take a separate context that only the
	 * EventReceiver gets.
	 */
	private Context context;
	
	public NetworkManager(Context context) {
		this.context = context;
	}
	
	public void cancelAllHttpTask() {
		Intent intent = new Intent(context, NetworkService.class);
		intent.setAction(ACTION_NETWORK_SERVICE);
		intent.putExtra(TYPE, TYPE_HTTP_CANCEL_ALL);
		context.startService(intent);
	}
	
	public void cancelAllSoapTask() {
		Intent intent = new Intent(context, NetworkService.class);
		intent.setAction(ACTION_NETWORK_SERVICE);
		intent.putExtra(TYPE, TYPE_SOAP_CANCEL_ALL);
		context.startService(intent);
	}
	
	public void cancelHttpTask(String tag) {
		Intent intent = new Intent(context, NetworkService.class);
		intent.setAction(ACTION_NETWORK_SERVICE);
		intent.putExtra(TYPE, TYPE_HTTP_CANCEL);
		intent.putExtra(TAG, tag);
		context.startService(intent);
	}
	
	public void cancelSoapTask(String tag) {
		Intent intent = new Intent(context, NetworkService.class);
		intent.setAction(ACTION_NETWORK_SERVICE);
		intent.putExtra(TYPE, TYPE_SOAP_CANCEL);
		intent.putExtra(TAG, tag);
		context.startService(intent);
	}
	
	public <T> EventReceiver<T> startHttpTask(Context context, Class<T> eventType, int method, String url, Map<String, String> header, Map<String, String> body, Callback<T> callback) {
		// A random UUID per task keeps the events of concurrent tasks apart, since the forwarders
		// tag every NetworkEvent with it.
		String tag = UUID.randomUUID().toString();
		EventReceiver<T> receiver = new EventReceiver<T>(context, eventType, tag, callback);
		// Registered before the intent is sent, so the receiver is in place before the service can
		// post a result.
		receiver.register();
		Intent intent = new Intent(this.context, NetworkService.class);
		intent.setAction(ACTION_NETWORK_SERVICE);
		Intent param = new Intent();
		param.putExtra(TYPE, TYPE_HTTP_REQUEST);
		param.putExtra(TAG, tag);
		// method follows INetworkService, 0 for GET and 1 for POST; the service treats any value
		// but POST as GET.
		param.putExtra(HTTP_REQ_METHOD_KEY, method);
		param.putExtra(HTTP_URL_KEY, url);
		if(header != null) {
			for(String key : header.keySet()) {
				// Key 'Accept' becomes extra 'httpheaderitem#Accept', and the service strips the
				// prefix and '#' to restore it; a null map adds no extras.
				param.putExtra(HTTP_HEADER_ITEM_PREFIX + "#"+ key, header.get(key));
			}
		}
		if(body != null) {
			for(String key : body.keySet()) {
				param.putExtra(HTTP_BODY_ITEM_PREFIX + "#"+ key, body.get(key));
			}
		}
		intent.putExtras(param);
		this.context.startService(intent);
		return receiver;
	}
	
	public <T> EventReceiver<T> startSoapTask(Context context, Class<T> eventType, String url, String methodName, String serviceNS, String headerName, Map<String, String> header, Map<String, String> body, Callback<T> callback) {
		String tag = UUID.randomUUID().toString();
		EventReceiver<T> receiver = new EventReceiver<T>(context, eventType, tag, callback);
		receiver.register();
		Intent intent = new Intent(this.context, NetworkService.class);
		intent.setAction(ACTION_NETWORK_SERVICE);
		Intent param = new Intent();
		param.putExtra(TYPE, TYPE_SOAP_REQUEST);
		param.putExtra(TAG, tag);
		// An empty or null url makes the service skip the task, so the receiver gets no event.
		param.putExtra(SOAP_URL_KEY, url);
		param.putExtra(SOAP_METHOD_KEY, methodName);
		param.putExtra(SOAP_NAMESPACE_KEY, serviceNS);
		param.putExtra(SOAP_HEADER_NAME_KEY, headerName);
		if(header != null) {
			for(String key : header.keySet()) {
				param.putExtra(SOAP_HEADER_ITEM_PREFIX + "#"+ key, header.get(key));
			}
		}
		if(body != null) {
			for(String key : body.keySet()) {
				param.putExtra(SOAP_BODY_ITEM_PREFIX + "#"+ key, body.get(key));
			}
		}
		intent.putExtras(param);
		this.context.startService(intent);
		return receiver;
	}
	
}
