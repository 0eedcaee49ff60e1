/*
 * Request filter whose apply accepts every request, so cancelling with it empties the whole queue;
 * the stored manager is never read.
 */
package com.open.network.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class CancelFilter implements RequestQueue.RequestFilter {
    final VolleyManager manager;

    CancelFilter(VolleyManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean apply(Request<?> request) {
        return true;
    }
}
