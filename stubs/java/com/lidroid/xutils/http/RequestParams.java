package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for xUtils (com.lidroid.xutils): the query, header and body (text, file or a whole entity) parameters of a request. */
public class RequestParams {

	public final Map<String, String> query = new LinkedHashMap<String, String>();
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public final Map<String, Object> body = new LinkedHashMap<String, Object>();
	public HttpEntity bodyEntity;

	public void addQueryStringParameter(String name, String value) {
		query.put(name, value);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		body.put(name, file);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}
}
