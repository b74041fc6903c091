package com.obraren.antiaddictionsdk.api;

import android.app.Activity;
import android.app.Application;

/**
 * 防沉迷管理API接口
 */
public interface AntiAddictionApi {

    /**
     * 生命周期初始化方法
     *
     * @param application 应用程序实例
     */
    void initLifecycle(Application application);

    /**
     * 启动登录流程
     *
     * @param callback 登录结果回调
     * @return 已登录时返回 true
     */
    boolean startLogin(LoginCallback callback);

    /**
     * 设置全局登录完成回调
     *
     * @param callback 完成回调
     */
    void setCompletionCallback(CompletionCallback callback);

    /**
     * 设置隐私协议链接回调（用户协议、隐私政策）
     *
     * @param callback 隐私协议回调
     */
    void setPrivacyCallback(PrivacyCallback callback);

    /**
     * 设置游客模式超时监听
     *
     * @param listener 超时监听器
     */
    void setTouristTimeoutListener(TouristTimeoutListener listener);

    /**
     * 设置游客模式启用状态
     *
     * @param enabled 是否启用游客模式
     */
    void setTouristModeEnabled(boolean enabled);

    /**
     * 设置登录是否必需
     *
     * @param required 登录是否必需
     */
    void setLoginRequired(boolean required);

    /**
     * 设置防沉迷功能启用状态
     *
     * @param enabled 是否启用防沉迷功能
     */
    void setAntiAddictionEnabled(boolean enabled);

    /**
     * 获取登录是否必需
     *
     * @return 登录是否必需
     */
    boolean isLoginRequired();

    /**
     * 设置强制登录
     *
     * @param forceLogin 是否强制登录
     */
    void setForceLogin(boolean forceLogin);

    /**
     * 获取当前登录类型
     *
     * @return 登录类型
     */
    @LoginType
    int getLoginType();

    /**
     * 设置调试模式
     *
     * @param debugable 是否启用调试模式
     */
    void setDebug(boolean debugable);

    /**
     * 获取游客模式是否启用
     *
     * @return 游客模式是否启用
     */
    boolean isTouristModeEnabled();

    /**
     * 获取防沉迷功能是否启用
     *
     * @return 防沉迷功能是否启用
     */
    boolean isAntiAddictionEnabled();

    /**
     * 获取游客模式超时监听实例
     *
     * @return 游客模式超时监听实例
     */
    TouristTimeoutListener getTouristTimeoutListener();

    /**
     * 获取当前登录用户ID
     *
     * @return 用户ID
     */
    String getUserId();

    /**
     * 获取当前登录令牌
     *
     * @return 访问令牌
     */
    String getAccessToken();

    /**
     * 获取当前登录用户OpenId
     *
     * @return 用户OpenId
     */
    String getOpenId();

    /**
     * 获取用于显示弹窗的公共顶部Activity
     *
     * @return 顶部Activity
     */
    Activity getTopActivity();
}
