/*
 * Process-wide holder of one Volley RequestQueue. The queue is created lazily from the Context
 * passed on the first getInstance call, and later Context arguments are ignored. addRequest tags
 * each request with its origin, or "VolleyUtil" when that is blank, and enqueues it. cancelAll()
 * cancels every request, and cancelAll(tag) cancels only those with that tag. Both do nothing
 * until a first request has created the queue.
 */
package com.open.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static VolleyManager instance;
    private RequestQueue queue;
    private Context context;

    private VolleyManager(Context context) {
        this.context = context;
    }

    public synchronized static VolleyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleyManager.class) {
                if (instance == null) {
                    instance = new VolleyManager(context);
                }
            }
        }
        return instance;
    }

    private RequestQueue getQueue() {
        if (queue == null) {
            synchronized (VolleyManager.class) {
                if (queue == null) {
                    // First created by addRequest, which is why the cancel methods check for null.
                    queue = Volley.newRequestQueue(context);
                }
            }
        }
        return queue;
    }

    /**
     * 停止所有网络请求
     */
    public final void cancelAll() {
        if (null != queue) {
            queue.cancelAll(new CancelFilter(this));
        }
    }

    public final <T> void addRequest(
            Request<T> request,
            String from) {
        // This tag is what cancelAll(Object) matches, so cancel with the same from string, or
        // "VolleyUtil" for blank ones.
        request.setTag((TextUtils.isEmpty(from)) ? "VolleyUtil" : from);
        VolleyLog.d("Adding request to queue: %s", request.getUrl());
        getQueue().add(request);
    }

    public final void cancelAll(Object tag) {
        if (this.queue != null) {
            this.queue.cancelAll(tag);
        }
    }

}
