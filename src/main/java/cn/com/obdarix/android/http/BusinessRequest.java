/*
 * Holds one HTTP request's method, header map, form, query and file maps and body text. Only the
 * constructor sets them, and the getters read them back.
 */
package cn.com.obdarix.android.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.Map;

/**
 * One request's method and parameters: headers (handles), form fields, query string, files and a body text.
 */
public class BusinessRequest {

	/**
	 * The HTTP verb, from the xUtils HttpMethod enum.
	 */
	HttpMethod httpMethod;
	Map<String, Object> handles;
	Map<String, Object> bodyParams;
	Map<String, Object> queryParams;
	Map<String, File> fileParams;
	String bodyContent;

	/**
	 * Keeps the caller's maps by reference, not as copies, and checks no argument. A null map or
	 * body comes back as null from its getter.
	 */
	public BusinessRequest(HttpMethod httpMethod, Map<String, Object> handles, Map<String, Object> bodyParams,
			Map<String, Object> queryParams, Map<String, File> fileParams, String bodyContent) {
		this.httpMethod = httpMethod;
		this.handles = handles;
		this.bodyParams = bodyParams;
		this.queryParams = queryParams;
		this.fileParams = fileParams;
		this.bodyContent = bodyContent;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public Map<String, Object> getHandles() {
		return handles;
	}

	public Map<String, Object> getBodyParams() {
		return bodyParams;
	}

	public Map<String, Object> getQueryParams() {
		return queryParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	public String getBodyContent() {
		return bodyContent;
	}
}
