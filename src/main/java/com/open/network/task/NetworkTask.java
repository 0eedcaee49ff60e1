package com.open.network.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.open.network.util.HttpUtils;
import com.open.network.util.NetworkFailure;

/**
 * AsyncTask that runs one HTTP call through HttpUtils and reports to its TaskListener in
 * onPostExecute.
 */
public final class NetworkTask extends AsyncTask {
    private String url, host, method, token, body;
    private TaskListener callback;
    private Bundle params, headers;
    private Throwable error = null;
    private boolean cancelled = false;

    public NetworkTask(String url,
                       String host,
                       String method,
                       String token,
                       String body,
                       Bundle params,
                       Bundle headers,
                       TaskListener callback) {
        this.url = url;//url实际上是一次请求的唯一标识
        this.host = host;
        this.method = method;
        this.token = token;
        this.body = body;
        this.params = params;
        this.headers = headers;
        this.callback = callback;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return performRequest();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }

    /**
     * TaskThread calls this directly to mark the task cancelled. It only sets the flag and does
     * not stop a request already in progress.
     */
    @Override
    public final void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String output = (String) result;
        // Cancellation wins over both error and result, so the caller gets a NetworkFailure even
        // if the request succeeded.
        if (cancelled) {
            if (callback != null) {
                callback.onError(this, new NetworkFailure());
            }
        } else if (error != null) {
            if (callback != null) {
                callback.onError(this, error);
            }
        } else {
            if (callback != null) {
                callback.onResult(this, output);
            }
        }
    }

    private String performRequest() {
        String response = null;
        try {
            // The url is not sent; it only identifies the task. The request goes to host.
            response = HttpUtils.execute(this.host, this.method, this.token, this.body, this.params, this.headers);
        } catch (Exception ex) {
            // Any exception is kept for onPostExecute instead of being thrown, and the response
            // stays null.
            error = ex;
        }
        return response;
    }
}
