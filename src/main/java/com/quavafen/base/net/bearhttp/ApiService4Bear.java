/*
 * Declares the Retrofit endpoints of the game backend as one interface, each returning an RxJava
 * Observable of the raw ResponseBody, so callers parse the JSON themselves. The paths are relative
 * and resolve against the base address set in NetWorkManagerBear. Nothing is sent until a returned
 * Observable is subscribed. POST methods take a body the caller has already built, and GET methods
 * pass their arguments as query parameters.
 */
package com.quavafen.base.net.bearhttp;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService4Bear {
    /**
     * 上传设备信息激活
     *
     * @param body
     */
    @POST("whale-game-user/activation/activate")
    Observable<ResponseBody> requestAccessInfo(@Body RequestBody
    body);

    /**
     * 日活接口
     */
    @POST("whale-game-user/activation/activate/every")
    Observable<ResponseBody> requestActiveEvery(@Body RequestBody
    body);

    /**
     * 获取游戏聚合逻辑接口地址
     */
     @GET("whale-game-llk/game/getGameConfig")
     Observable<ResponseBody> getllkGameConfig();
    
    /**
     * 获取游戏聚合参数（兼容）
     */
    @GET("whale-game-app/sys-config/getConfig")
    Observable<ResponseBody> getGameConfig(@Query("type") String type,@Query("paramKey")String paramKey);
    
    /**
     * type goes out as a query parameter; Retrofit leaves out a query parameter whose value is
     * null, so a null type sends the request with no type at all.
     */
    @GET("whale-game-app/switch/get")
    Observable<ResponseBody> getFlagIsOpen(@Query("type") String type);
    
    /**
     * 上传的数据
     *
     * @param body
     */
    @POST("whale-game-statistics/log")
    Observable<ResponseBody> submit(@Body RequestBody
    body);

    /**
     * The body is sent unchanged; this interface adds no encoding of its own.
     */
    @POST("whale-game-ad/log/encrypt/yema")
    Observable<ResponseBody> submitMustangLog(@Body RequestBody
    body);
    /**
     * 修改原始投放渠道
     *
     * @param body
     */
    @POST("whale-game-user/device/update/attributeChannel")
    Observable<ResponseBody> updateOriginalChannel(@Body RequestBody
    body);

    /**
     * 上传数盟ID
     *
     * @param body
     */
    @POST("whale-game-user/client-callback/common")
    Observable<ResponseBody> uploadShumengId(@Body RequestBody
    body);

    /**
     * 通过微信code获取用户微信信息
     */
    @GET("whale-game-user/auth/wechat/getUserWeChatInfo")
    Observable<ResponseBody> loginByWechatId(@Query("code") String code);

    /**
     * 用户微信是否已绑定
     */
    @POST("whale-game-user/auth/wechat/bound")
    Observable<ResponseBody> isWechatBind(@Body RequestBody
    body);

    /**
     * 客户端提交上面来的数据打点
     *
     * @param body
     */
    @POST("whale-game-statistics/log")
    Observable<ResponseBody> submit4Caesar(@Body RequestBody
    body);

    /**
     * 版本更新
     */
    @GET("whale-game-app/version/info")
    Observable<ResponseBody> checkUpdate();

    /**
     * 获取ab
     */
    @GET("whale-game-app/abTest/findAbTest")
    Observable<ResponseBody> getAbTest(@Query("businessCode") String businessCode);

    /**
     * Takes no arguments, so the request carries only the headers that the NetWorkManagerBear
     * client adds.
     */
    @GET("whale-game-activity/location/getIpLocation")
    Observable<ResponseBody> getCity();
}
