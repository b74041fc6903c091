/*
 * One manager is created lazily and shared; init builds the client whose interceptor adds a phead
 * header, built fresh from the application context, to each outgoing request.
 */
package com.quavafen.base.net;

import com.quavafen.base.utils.ContextUtil;

import okhttp3.OkHttpClient;

/**
 * Holds the app's shared OkHttp client; every request it sends carries the phead header.
 */
public class NetWorkManager {

    /**
     * Volatile together with the double check lets threads see a fully built instance while
     * locking only on first use.
     */
    private static volatile NetWorkManager sInstance;
    private OkHttpClient client;

    public static NetWorkManager getInstance() {
        if (sInstance == null) {
            synchronized (NetWorkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("phead", NetDataUtil.getPheadGson(ContextUtil.get().getContext()).toString())
                        .build()))
                .build();
    }
}
