/*
 * Volley string request that keeps one session cookie per host, shared by all instances.
 * parseNetworkResponse stores the value of a Set-Cookie header starting with "sessionid" in a
 * static map keyed by the URL's host. getHeaders later puts "sessionid=<value>" at the front of
 * the Cookie header of any request to that host. Headers and form parameters come from Bundles
 * when given, and otherwise from the StringRequest defaults.
 */
package com.open.network.request;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class SessionRequest extends StringRequest {
    // Guarded by synchronizing on the map itself.
    private static HashMap<String, String> sessionCookies = new HashMap<String, String>();
    private Bundle headers, params;

    public SessionRequest(int method, String url, Bundle headers, Bundle params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.headers = headers;
        this.params = params;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a fresh map so adding Cookie leaves the parent's map unchanged; a headers Bundle
        // replaces the parent's headers entirely.
        Map<String, String> headers = (this.headers != null) ? toMap(this.headers) : new HashMap<String, String>(super.getHeaders());
        String host = this.getHost();
        if (host != null) {
            String session;
            synchronized (sessionCookies) {
                session = sessionCookies.get(host);
            }
            // An empty stored session, for example from a cookie with no "=", adds no Cookie
            // header.
            if (session != null && session.length() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("sessionid");
                builder.append("=");
                builder.append(session);
                // Example: stored "abc" and an existing Cookie of "lang=en" give "sessionid=abc;
                // lang=en".
                if (headers.containsKey("Cookie")) {
                    builder.append("; ");
                    builder.append(headers.get("Cookie"));
                }
                headers.put("Cookie", builder.toString());
            }
        }
        return headers;
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        // A params Bundle replaces the parent's parameters instead of merging with them.
        return (this.params != null) ? toMap(params) : super.getParams();
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String host = this.getHost();
        Map<String, String> headers = response.headers;
        if ((host != null) && (headers.containsKey("Set-Cookie")) && headers.get("Set-Cookie").startsWith("sessionid")) {
            String cookie = headers.get("Set-Cookie");
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                // Example: "sessionid=xyz; Path=/" gives first part "sessionid=xyz" and session
                // "xyz"; a first part without "=" stores "".
                String[] splitSessionId = splitCookie[0].split("=", -1);
                String session = (splitSessionId.length > 1) ? splitSessionId[1] : "";
                synchronized (sessionCookies) {
                    sessionCookies.put(host, session);
                }
            }
        }
        // The response body is still parsed by StringRequest; only the headers are inspected here.
        return super.parseNetworkResponse(response);
    }

    /**
     * Reads each entry with getString, so a value that is not a String becomes null in the map.
     */
    private static Map<String, String> toMap(Bundle data) {
        Map<String, String> map = new HashMap<String, String>();
        if (data != null) {
            for (String key : data.keySet()) {
                map.put(key, data.getString(key));
            }
        }
        return map;
    }

    /**
     * Returns null for a malformed URL or one with no host, which turns off both storing and
     * sending the session.
     */
    private String getHost() {
        String host = null;
        try {
            URI u = new URI(this.getUrl());
            host = u.getHost();
        } catch (URISyntaxException ex) {

        }
        return host;
    }
}
