/*
 * Sends JSON requests to the SDK's services over one shared Volley queue. The Builder collects the
 * URL, method, body and listeners. request() wraps them in an EnvelopeRequest that unpacks the
 * server's envelope, then passes it to send(). send() turns caching off, sets a single 10-second
 * attempt and adds the request to the lazily created queue. StringNetRequest goes through the same
 * send(), so both kinds of request share the queue and these policies.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * JSON request to the SDK's services. The server answers {"result":{"status":1,"msg":..},"data":{..}};
 * status 1 hands "data" (an empty object when absent) to the success listener, any other status
 * fails with result.msg as the error message. Results arrive on the main thread.
 */
public class NetRequest {

    /**
     * Socket timeout of a single attempt, since send() allows no retries.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Created on first use and then kept for the life of the process. NetRequest and
     * StringNetRequest both add to it.
     */
    private static RequestQueue requestQueue;

    private final Context context;
    private final Builder builder;

    private NetRequest(Builder builder) {
        this.context = builder.context;
        this.builder = builder;
    }

    /**
     * Synchronized so that two threads racing on first use cannot create and start two queues.
     * Later calls ignore the context and return the existing queue.
     */
    static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "scenead_volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    static <T> void send(Context context, Request<T> request) {
        // The queue has a DiskBasedCache, but with this flag off no response is stored in or
        // served from it.
        request.setShouldCache(false);
        // The arguments are a 10000 ms timeout, 0 retries and a backoff multiplier of 1. Each
        // request therefore gets exactly one try, and the multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        getRequestQueue(context).add(request);
    }

    public static Builder requestBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Each call creates and enqueues a new Volley request, so calling it twice sends the request
     * twice.
     */
    public void request() {
        send(context, new EnvelopeRequest(builder.method, builder.url, builder.body, builder.listener,
                builder.errorListener));
    }

    public static class Builder {
        private final Context context;
        private String url;
        /**
         * POST unless method() says otherwise.
         */
        private int method = Request.Method.POST;
        private String body;
        private Response.Listener<JSONObject> listener;
        private Response.ErrorListener errorListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A {@link Request.Method} value: 0 GET, 1 POST, 2 PUT.
         */
        public Builder method(int method) {
            this.method = method;
            return this;
        }

        /**
         * The request body; null sends none.
         */
        public Builder json(JSONObject json) {
            // json() and jsonArray() share this one body field, so whichever is called last
            // decides what is sent.
            this.body = json == null ? null : json.toString();
            return this;
        }

        /**
         * Replaces any object body set earlier by json().
         */
        public Builder jsonArray(JSONArray jsonArray) {
            this.body = jsonArray == null ? null : jsonArray.toString();
            return this;
        }

        public Builder success(Response.Listener<JSONObject> listener) {
            this.listener = listener;
            return this;
        }

        public Builder fail(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }

    /**
     * Unpacks the service envelope inside Volley's parse step. A status other than 1 then reaches
     * the error listener as a VolleyError, and the success listener never sees a failed result.
     */
    private static final class EnvelopeRequest extends JsonRequest<JSONObject> {

        EnvelopeRequest(int method, String url, String body, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener) {
            super(method, url, body, listener, errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes with the charset from the Content-Type header, and with UTF-8 when the
                // header names none.
                String text = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
                JSONObject object = new JSONObject(text);
                JSONObject result = object.optJSONObject("result");
                // A missing "status" reads as 0 through optInt, so it counts as a failure. For
                // example, {"result":{"status":0,"msg":"busy"}} fails with "busy".
                if (result == null || result.optInt("status") != 1) {
                    String msg = result == null ? "no result in response" : result.optString("msg");
                    return Response.error(new VolleyError(msg));
                }
                JSONObject data = object.optJSONObject("data");
                // optJSONObject returns null when "data" is absent or is not an object, such as an
                // array. An empty object is sent instead, so the success listener never gets null.
                return Response.success(data != null ? data : new JSONObject(),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Malformed JSON or an unknown charset becomes a ParseError for the error
                // listener, instead of an exception on Volley's thread.
                return Response.error(new ParseError(e));
            }
        }
    }
}
