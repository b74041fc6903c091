/*
 * Sends a plain GET of a URL and passes the response body to the success listener as text. The
 * Builder collects the URL and listeners. send() wraps them in a Volley StringRequest and hands it
 * to NetRequest.send, so it uses the shared queue, no caching and a single 10-second attempt.
 * Unlike NetRequest, no envelope is checked: any successful HTTP response reaches the listener
 * unchanged.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Plain GET of a URL whose body is handed on as text (tracker and notice URLs).
 */
public class StringNetRequest {

    private final Builder builder;

    private StringNetRequest(Builder builder) {
        this.builder = builder;
    }

    public static Builder requestBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Each call enqueues a new GET, so calling it twice fetches the URL twice. The method is
     * always GET, whatever the URL.
     */
    public void send() {
        NetRequest.send(builder.context, new StringRequest(Request.Method.GET, builder.url,
                builder.listener, builder.errorListener));
    }

    public static class Builder {
        private final Context context;
        private String url;
        private Response.Listener<String> listener;
        private Response.ErrorListener errorListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder success(Response.Listener<String> listener) {
            this.listener = listener;
            return this;
        }

        public Builder fail(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public StringNetRequest build() {
            return new StringNetRequest(this);
        }
    }
}
