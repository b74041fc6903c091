/*
 * Builds the Retrofit object that the bear services share. It combines an OkHttp client that logs
 * traffic and stamps each request with a content type and a phead header, a Gson converter, and an
 * RxJava2 call adapter. init must be called before getRetrofit returns anything; until then the
 * static field is null. The base address comes from the link.server system property when it is
 * set, and otherwise from the test or live default.
 */
package com.quavafen.base.net.bearhttp;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.factory.NullStringToEmptyAdapterFactory;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.TestUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.DebugLog;

public class NetWorkManagerBear {

    public static final String CONTENT_TYPE = "application/json;charset=UTF-8";
    /**
     * Static and set only by init. Each call to init replaces it, and service proxies created
     * earlier keep the old object.
     */
    private static Retrofit retrofit;
    private OkHttpClient client;
    private static NetWorkManagerBear mInstance = null;

    public static NetWorkManagerBear getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkManagerBear.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkManagerBear();
                }
            }
        }
        return mInstance;
    }

    public void init(){
        //日志显示级别
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(@NonNull String message) {
                        // The interceptor still runs at BODY level, so bodies are read and
                        // formatted either way; debug mode only decides whether they are printed.
                        if (TestUtil.isDebugMode()) {
                            DebugLog.log("retrofitBack = " + message);
                        }
                    }
                });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order they were added, so the logger sees the
        // request before the headers below are set, and its output lacks them.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
                        okhttp3.Request originalRequest = chain.request();
                        okhttp3.Request request = originalRequest.newBuilder()
                                .header("Content-type", CONTENT_TYPE)
                                .addHeader("phead", NetDataUtil.getPheadGson(ContextUtil.get().getContext()).toString())
                                .method(originalRequest.method(), originalRequest.body())
                                .build();
                        return chain.proceed(request);
                    }
                }).build();

        Gson gson = new GsonBuilder()
                 .serializeNulls() //配置Gson序列NULL的策略
                 .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()) //配置Gson将null转换为空字符串
                 .create();

        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("link.server", TestUtil.isTestAddress() ? "https://test.game-api.example/" : "https://game-api.example/"))//服务器地址
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//RxJava 适配器
                .addConverterFactory(GsonConverterFactory.create(gson))//json转化操作
                .build();
    }
    public Retrofit getRetrofit(){
        return retrofit;
    }
}
