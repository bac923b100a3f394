/*
 * Holds one Volley request queue for the whole app. init must run before any other call, or the
 * queue is still null. Requests are tagged so that all requests sharing a tag can be cancelled
 * together, for example when a screen goes away.
 */
package com.taldevan.smaetrader.mobile_core.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class RequestManager {
    /**
     * Null until init; calling init again replaces the queue without stopping the old one.
     */
    private static RequestQueue queue;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /** Queues a GET of a string, tagged so that cancelAll(tag) drops it. */
    public static void addRequest(String url, Object tag, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        // A StringRequest built from only a URL uses the GET method.
        addRequest(new StringRequest(url, listener, errorListener), tag);
    }

    public static void addRequest(Request<?> request, Object tag) {
        // The tag must be set before the request is queued, so that a later cancelAll with the
        // same tag matches it.
        request.setTag(tag);
        queue.add(request);
    }

    public static void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
