package com.lidroid.xutils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils, served by no registry): sends each request with
 * HttpURLConnection on a thread of its own (query string on the URL; a POST body as a form, as
 * multipart/form-data when it holds a file, or the entity set as the whole body) and hands the UTF-8
 * reply text, or the failure, to the callback on that thread. Nothing is cached.
 */
public class HttpUtils {

	/**
	 * The expiry is ignored and no reply is cached in this stub, unlike xUtils, which keeps GET
	 * replies in its HTTP cache for the expiry given here.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		// Each call gets a new thread in this stub, and onSuccess or onFailure runs on that
		// thread, unlike xUtils, which hands the result to its callbacks on the main (UI) thread.
		new Thread(() -> {
			try {
				String text = execute(method, url, params);
				callBack.onSuccess((T) text);
			} catch (Exception e) {
				callBack.onFailure(e, e.toString());
			}
		}).start();
	}

	private static String execute(HttpMethod method, String url, RequestParams params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.query.entrySet()) {
			query.append(query.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		for (Map.Entry<String, String> e : params.headers.entrySet()) {
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		if (method == HttpMethod.POST) {
			conn.setDoOutput(true);
			byte[] body;
			if (params.bodyEntity != null) {
				conn.setRequestProperty("Content-Type", params.bodyEntity.getContentType().getValue());
				body = EntityUtils.toByteArray(params.bodyEntity);
			} else {
				body = params.body.values().stream().anyMatch(v -> v instanceof File)
						? multipart(conn, params.body) : form(conn, params.body);
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (status >= 300) {
			throw new java.io.IOException("HTTP " + status + ": " + text);
		}
		return text;
	}

	private static byte[] form(HttpURLConnection conn, Map<String, Object> body) throws Exception {
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Object> e : body.entrySet()) {
			s.append(s.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode((String) e.getValue()));
		}
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] multipart(HttpURLConnection conn, Map<String, Object> body) throws Exception {
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : body.entrySet()) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			if (e.getValue() instanceof File) {
				File f = (File) e.getValue();
				head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream";
				out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(f.toPath()));
			} else {
				out.write((head + "\r\n\r\n" + e.getValue()).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
