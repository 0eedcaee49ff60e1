/*
 * Two outcomes: success takes the parsed result, and failure takes a URL and the error.
 */
package com.open.network.event;

public interface Callback<T> {
    void success(T result);
    void failure(String url, Throwable error);
}
