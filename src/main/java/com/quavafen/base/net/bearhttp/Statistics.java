/*
 * Wraps the event name and its properties into one JSON body and posts it through the Bear
 * Retrofit service on the io scheduler. submitMustangLog and submitQuick differ only in endpoint.
 * On success the response body is closed; on error the throwable is printed.
 */
package com.quavafen.base.net.bearhttp;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Posts statistics logs to the game API: {"event": key, "properties": {...}}. Needs
 * NetWorkManagerBear.init; results are not reported back.
 */
public class Statistics {

    private static volatile Statistics sInstance;

    public static Statistics getInstance() {
        if (sInstance == null) {
            synchronized (Statistics.class) {
                if (sInstance == null) {
                    sInstance = new Statistics();
                }
            }
        }
        return sInstance;
    }

    private ApiService4Bear service() {
        // A new service proxy is created from the shared Retrofit on each call.
        return NetWorkManagerBear.getInstance().getRetrofit().create(ApiService4Bear.class);
    }

    /** Ad event log (whale-game-ad/log/encrypt/yema). */
    public void submitMustangLog(String event, JSONObject properties) {
        send(service().submitMustangLog(body(event, properties)));
    }

    /** Plain app event log (whale-game-statistics/log). */
    public void submitQuick(String event, JSONObject properties) {
        send(service().submit(body(event, properties)));
    }

    private static RequestBody body(String event, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            // Null properties go out as {} so the server always gets an object.
            body.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse(NetWorkManagerBear.CONTENT_TYPE), body.toString());
    }

    private static void send(Observable<ResponseBody> call) {
        // Closing the body releases the connection; with no observeOn, both handlers run on the io
        // thread.
        call.subscribeOn(Schedulers.io()).subscribe(ResponseBody::close, Throwable::printStackTrace);
    }
}
