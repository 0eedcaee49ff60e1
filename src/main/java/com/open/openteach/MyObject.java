/*
 * Hands the session to the page in the library WebView: init uses the given handler to run a
 * JavaScript call to setContactInfo with a JSON string holding sessionId and token, built when the
 * object is constructed.
 */
package com.open.openteach;

import android.os.Handler;
import android.webkit.WebView;

import cn.com.obdarix.learningbarapp.R;

public class MyObject {

	private WebView webView = null;
	private Handler handler = null;
	public String cookie = "{\"sessionId\": \"" + MyApplication.SessionID + "\", \"token\": \"11111\"}";

	public MyObject(EBooksLibraryActivity mainActivity, Handler handler) {
		webView = (WebView) mainActivity.findViewById(R.id.webview_main);
		this.handler = handler;
	}

	public void init() {

		handler.post(new Runnable() {
			public void run() {
				webView.loadUrl("javascript:setContactInfo('" + cookie + "')");
			}
		});
	}
}
