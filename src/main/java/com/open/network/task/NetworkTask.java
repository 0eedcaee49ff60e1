/*
 * AsyncTask that makes one remote call through HttpUtils.execute on a background thread and
 * reports to a TaskListener on the UI thread. performRequest stores any exception in error instead
 * of throwing it. onPostExecute then makes one callback: cancellation as a NetworkFailure first,
 * then a stored error, otherwise the response string.
 */
package com.open.network.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.open.network.util.HttpUtils;
import com.open.network.util.NetworkFailure;

public final class NetworkTask extends AsyncTask {
    private String tag, url, methodName, namespace, headerName;
    private TaskListener callback;
    private Bundle headerItems, bodyItems;
    private Throwable error = null;
    /**
     * Set by onCancelled, which TaskThread.cancelTask calls directly; that call does not stop
     * doInBackground, so this flag is what makes onPostExecute report cancellation.
     */
    private boolean cancelled = false;

    public NetworkTask(String tag,
                       String url,
                       String methodName,
                       String namespace,
                       String headerName,
                       Bundle headerItems,
                       Bundle bodyItems,
                       TaskListener callback) {
        this.tag = tag;//tag是一次请求的唯一标识
        this.url = url;
        this.methodName = methodName;
        this.namespace = namespace;
        this.headerName = headerName;
        this.headerItems = headerItems;
        this.bodyItems = bodyItems;
        this.callback = callback;
    }

    public final String getTag() {
        return this.tag;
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

    @Override
    public final void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Null when the request threw, in which case error is set and this value is not passed on.
        String output = (String) result;
        // Checked before error, so a cancelled task reports NetworkFailure even if its request
        // also failed.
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
            // The tag is not sent; it only identifies the task. The request goes to url.
            response = HttpUtils.execute(this.url, this.methodName, this.namespace, this.headerName, this.headerItems, this.bodyItems);
        } catch (Exception ex) {
            // Kept for onPostExecute rather than thrown, so any failure reaches the listener
            // through onError.
            error = ex;
        }
        return response;
    }
}
