package com.lidroid.xutils.http.client;

/** Stand-in for xUtils (com.lidroid.xutils, served by no registry): only the request methods. */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
