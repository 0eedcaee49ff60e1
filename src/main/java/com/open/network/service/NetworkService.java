/*
 * Runs network tasks sent to it as intents by NetworkManager, or through NetworkServiceBinder when
 * bound. onStartCommand reads an integer type from the extras. It then either rebuilds header and
 * body Bundles from prefixed keys and starts a task, or cancels tasks by tag or all at once. HTTP
 * tasks go to the shared VolleyManager queue under their tag, and SOAP tasks go to the TaskThread
 * in soapManager. Forwarders post results and errors to the default EventBus as NetworkEvents
 * carrying the tag.
 */
package com.open.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.open.network.request.SessionRequest;
import com.open.network.request.VolleyManager;
import com.open.network.task.TaskThread;
import com.open.network.util.UrlUtils;

import java.util.Iterator;

public class NetworkService extends Service {

	/**
	 * Action, extra keys and type codes must equal the copies in NetworkManager, which writes the
	 * intents this service reads.
	 */
	private static final String ACTION_NETWORK_SERVICE = "com.open.network.service";
	private static final String TYPE = "type";
	private static final String TAG = "tag";
	private static final int TYPE_INVALIDATE = -1;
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
	 * Intent-path HTTP requests time out after 10 s and retry once; with a backoff multiplier of
	 * 1.0, Volley's DefaultRetryPolicy raises the timeout to 10 s + 10 s = 20 s for the retry.
	 */
	private static final int HTTP_TIMEOUT_MS = 10000;
	private static final int HTTP_MAX_RETRY = 1;
	private static final float HTTP_BACKOFF_MULT = 1.0f;

	/**
	 * Shared SOAP task queue, also used by NetworkServiceBinder; created in onCreate, which
	 * Android calls before onBind or onStartCommand.
	 */
	TaskThread soapManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder wrapping this service, so all binders share its soapManager.
		return new NetworkServiceBinder(this);
	}
	
    @Override
	public void onCreate() {		
		super.onCreate();
		
		soapManager = new TaskThread();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The null check covers Android restarting a sticky service with a null intent; intents
    	// with any other action do nothing.
    	if(intent != null && ACTION_NETWORK_SERVICE.equals(intent.getAction())) {
    		Bundle extras = intent.getExtras();
    		// A missing type reads as TYPE_INVALIDATE and falls to the default branch, doing
    		// nothing.
    		int type = extras.getInt(TYPE, TYPE_INVALIDATE);
    		switch(type) {
    			case TYPE_HTTP_REQUEST: {
    				String tag = intent.getStringExtra(TAG);
    				String url = intent.getStringExtra(HTTP_URL_KEY);
    				// A missing method reads as 0; any value other than Request.Method.POST takes
    				// the GET branch.
    				int method = intent.getIntExtra(HTTP_REQ_METHOD_KEY, 0);
    				/* get header and body; keys carry the prefix followed by '#' */
    				Iterator<String> it = extras.keySet().iterator();
    				Bundle header = new Bundle();
    				Bundle body = new Bundle();
    				while(it.hasNext()) {
    					String key = it.next();
    					if(key.startsWith(HTTP_HEADER_ITEM_PREFIX)) {
    						// The + 1 drops the '#' separator: extra 'httpheaderitem#Accept'
    						// becomes header key 'Accept'.
    						header.putString(key.substring(HTTP_HEADER_ITEM_PREFIX.length() + 1), extras.getString(key));
    					}
    					if(key.startsWith(HTTP_BODY_ITEM_PREFIX)) {
    						body.putString(key.substring(HTTP_BODY_ITEM_PREFIX.length() + 1), extras.getString(key));
    					}
    				}
    				HttpResponseForwarder listener = new HttpResponseForwarder(this, tag);
    				HttpErrorForwarder errorListener = new HttpErrorForwarder(this, tag);
    				// POST passes url unchanged; the GET branch instead appends body to it as a
    				// query string through UrlUtils.
    				if(method == Request.Method.POST) {
    					// The tag given as the second argument to addRequest is the one
    					// TYPE_HTTP_CANCEL later passes to cancelAll.
    					VolleyManager.getInstance(this).addRequest(new SessionRequest(
    					        Request.Method.POST,
    					        url, 
    					        header, 
    					        body, 
    					        listener, 
    					        errorListener)
    						.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT_MS, HTTP_MAX_RETRY, HTTP_BACKOFF_MULT)), tag);
    				} else {
    					VolleyManager.getInstance(this).addRequest(new SessionRequest(
    					        Request.Method.GET,
    					        UrlUtils.appendQuery(url, body), 
    					        header, 
    					        body, 
    					        listener, 
    					        errorListener)
    						.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT_MS, HTTP_MAX_RETRY, HTTP_BACKOFF_MULT)), tag);
    				}
    				
    				break;
    			}
    			case TYPE_SOAP_REQUEST: {
    				String tag = extras.getString(TAG);
    				String url = extras.getString(SOAP_URL_KEY);
    				String methodName = extras.getString(SOAP_METHOD_KEY);
    				String serviceNS = extras.getString(SOAP_NAMESPACE_KEY);
    				String headerName = extras.getString(SOAP_HEADER_NAME_KEY);
    				/* get header and body; keys carry the prefix followed by '#' */
    				Iterator<String> it = extras.keySet().iterator();
    				Bundle header = new Bundle();
    				Bundle body = new Bundle();
    				while(it.hasNext()) {
    					String key = it.next();
    					if(key.startsWith(SOAP_HEADER_ITEM_PREFIX)) {
    						header.putString(key.substring(SOAP_HEADER_ITEM_PREFIX.length() + 1), extras.getString(key));
    					}
    					if(key.startsWith(SOAP_BODY_ITEM_PREFIX)) {
    						body.putString(key.substring(SOAP_BODY_ITEM_PREFIX.length() + 1), extras.getString(key));
    					}
    				}
    				// An empty or missing url enqueues nothing, so no NetworkEvent is posted for
    				// that tag.
    				if(!TextUtils.isEmpty(url)) {
    					soapManager.enqueue(tag, url, methodName, serviceNS, headerName, 
        					header, body, 
        					new SoapResultForwarder(this, tag), 
        					new SoapErrorForwarder(this, tag));
    				}
    				
    				break;
    			}
    			case TYPE_HTTP_CANCEL: {
    				String tag = intent.getStringExtra(TAG);
					VolleyManager.getInstance(this).cancelAll(tag);					
    				break;
    			}
    			case TYPE_SOAP_CANCEL: {
    				String tag = intent.getStringExtra(TAG);
    				soapManager.cancelTask(tag);
    				break;
    			}
    			case TYPE_HTTP_CANCEL_ALL: {
					VolleyManager.getInstance(this).cancelAll();
    				break;
    			}
    			case TYPE_SOAP_CANCEL_ALL: {
    				soapManager.cancelAll();
    				break;
    			}
    			default: break;
    		}
    	}

        return super.onStartCommand(intent, flags, startId);
    }

}
