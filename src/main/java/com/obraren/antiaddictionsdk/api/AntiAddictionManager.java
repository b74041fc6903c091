/*
 * Holds the process-wide anti-addiction state: a lazily created singleton that stores feature
 * flags, tracks the foremost activity for dialogs, and passes login work to a dialog presenter
 * that is also created on first use. initLifecycle should run early with the Application, because
 * it links whole-app foreground and background events to pausing and resuming the shared timer and
 * registers the activity callbacks that fill topActivity. Login status is not kept here:
 * getLoginType and the user accessors read it from the store on each call, and a saved token ranks
 * above tourist state.
 */
package com.obraren.antiaddictionsdk.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.obraren.antiaddictionsdk.login.dialogs.LoginFailureListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import unnamed.AntiAddictionController;
import unnamed.AntiAddictionLog;
import unnamed.AntiAddictionPresenter;
import unnamed.AntiAddictionStore;
import unnamed.AntiAddictionTimerManager;

/**
 * 防沉迷管理
 */
public class AntiAddictionManager implements AntiAddictionApi, DialogControllerProvider {
    private static final String TAG = "a";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully set
     * up manager, with its default timeout listener already installed.
     */
    private static volatile AntiAddictionApi instance = null;

    /**
     * Last activity created or started, and read by BaseAntiDialog as the host for new dialogs; it
     * is null before initLifecycle runs and after that activity is destroyed.
     */
    private Activity topActivity;
    /**
     * Created on first use by startLogin, setCompletionCallback or setPrivacyCallback;
     * getDialogController returns null until one of them has run.
     */
    private AntiAddictionPresenter dialogController;
    /**
     * These four flags are only stored and returned; of them this class itself reads loginRequired
     * alone, in startLogin, while LoginDialog reads forceLogin.
     */
    private boolean touristModeEnabled = true;
    private boolean antiAddictionEnabled = true;
    private boolean loginRequired = false;
    private boolean forceLogin = false;

    /**
     * Default timeout handler that logs a warning and closes the app through exitGame; getInstance
     * installs it, and any later setTouristTimeoutListener call replaces it.
     */
    private final TouristTimeoutListener timeoutListener = AntiAddictionManager::exitGame;
    private TouristTimeoutListener touristTimeoutListener;

    /**
     * 获取单例
     */
    public static AntiAddictionApi getInstance() {
        // The first, unlocked check skips synchronization once the instance exists; the second
        // check inside the lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    AntiAddictionManager mgr = new AntiAddictionManager();
                    // 初始设置防沉迷倒计时退出时间回调
                    mgr.setTouristTimeoutListener(mgr.timeoutListener);
                    // Published only after the default listener is set, so no caller can obtain a
                    // manager whose timeout listener has not yet been assigned.
                    instance = mgr;
                }
            }
        }
        return instance;
    }

    private AntiAddictionManager() {
        // Private constructor to prevent instantiation
    }

    @Override
    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    /**
     * Not part of AntiAddictionApi, so callers such as LoginDialog cast the result of getInstance
     * to this class to read it.
     */
    public boolean isForceLogin() {
        return forceLogin;
    }

    @Override
    public void initLifecycle(Application application) {
        LogUtils.logi("yzh", "ANti initLifeCycle");
        // Debug mode follows the ad SDK's flag and is passed on to the timer manager.
        setDebug(SceneAdSdk.isDebug());
        // Process-level ON_STOP and ON_START fire when the app as a whole leaves or returns to the
        // foreground, not for each activity. Each extra call of initLifecycle adds another
        // observer and another set of activity callbacks.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onAppBackground() {
                onEnterBackground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForeground() {
                onEnterForeground();
            }
        });
        // Tracks the latest created or started activity so dialogs have a host; it is cleared
        // when that activity is destroyed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.logi("yzh", "ANti onActivityStarted " + activity.getClass().getSimpleName());
                topActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when the destroyed activity is still the tracked one, so
                // destroying an older activity keeps the reference to a newer one.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    @Override
    public boolean startLogin(LoginCallback callback) {
        // Lazy creation shared with the two callback setters, so a caller may set callbacks before
        // or after the first login.
        if (dialogController == null) {
            dialogController = new AntiAddictionController();
        }

        // With a dialog already on screen this returns false, and the callback is neither kept nor
        // called.
        if (dialogController.isAnyDialogShowing()) {
            AntiAddictionLog.info("anti_addiction", "已有弹窗在展示中，跳过登录弹窗展示");
            return false;
        }

        // Without a token, the required-login path first tries the device's Android ID as
        // credentials; the callback hears its outcome, and only a "用户不存在" failure shows the
        // login dialog for a following flow.
        if (!AntiAddictionStore.getInstance().hasLoginToken()) {
            // getInstance() returns this same singleton, so this reads this object's loginRequired
            // flag.
            if (getInstance().isLoginRequired()) {
                dialogController.keepCallback(callback);
                // 区分账号是否存在
                dialogController.loginWithCredentials(new LoginFailureListener() {
                    @Override
                    public void onLoginFailed(String errorMsg) {
                        if ("用户不存在".equals(errorMsg)) {
                            dialogController.setCallback(callback);
                        }
                    }

                    @Override
                    public void onPasswordError() {

                    }

                    @Override
                    public void onLoginCancelled() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onPrivacyRejected() {

                    }
                }, Machine.getAndroidId(Utils.getApp()), Machine.getAndroidId(Utils.getApp()));
            } else {
                // When login is not required, the callback goes straight to the presenter without
                // the Android ID attempt.
                dialogController.setCallback(callback);
            }
            // Both token-less branches return false; the caller learns the outcome only through
            // the callback.
            return false;
        }
        // A saved token means the user is already logged in: the presenter restores that state
        // with the callback, and true is returned.
        dialogController.restoreLoginState(callback);
        return true;
    }

    @Override
    public @LoginType
    int getLoginType() {
        // The token is checked first, so a user who has both a token and a started tourist session
        // counts as login (2), not tourist (1).
        if (AntiAddictionStore.getInstance().hasLoginToken()) {
            return LoginType.login;
        }
        if (AntiAddictionStore.getInstance().isTouristStarted()) {
            return LoginType.tourist;
        }
        return LoginType.none;
    }

    @Override
    public void setCompletionCallback(CompletionCallback completionCallback) {
        if (dialogController == null) {
            dialogController = new AntiAddictionController();
        }
        dialogController.setCompletionCallback(completionCallback);
    }

    @Override
    public void setPrivacyCallback(PrivacyCallback privacyCallback) {
        if (dialogController == null) {
            dialogController = new AntiAddictionController();
        }
        dialogController.setPrivacyCallback(privacyCallback);
    }

    @Override
    public void setTouristTimeoutListener(TouristTimeoutListener touristTimeoutListener) {
        // A null listener is stored as is, which replaces the default exitGame handler.
        this.touristTimeoutListener = touristTimeoutListener;
    }

    @Override
    public void setTouristModeEnabled(boolean enabled) {
        this.touristModeEnabled = enabled;
    }

    @Override
    public boolean isLoginRequired() {
        return loginRequired;
    }

    @Override
    public void setLoginRequired(boolean required) {
        this.loginRequired = required;
    }

    @Override
    public void setAntiAddictionEnabled(boolean enabled) {
        this.antiAddictionEnabled = enabled;
    }

    @Override
    public boolean isTouristModeEnabled() {
        return touristModeEnabled;
    }

    @Override
    public boolean isAntiAddictionEnabled() {
        return antiAddictionEnabled;
    }

    @Override
    public TouristTimeoutListener getTouristTimeoutListener() {
        return touristTimeoutListener;
    }

    @Override
    public String getUserId() {
        // Each of these three accessors returns null unless a login token is stored, so tourist
        // users also get null.
        return isLoggedIn() ? AntiAddictionStore.getInstance().getLoginUserName() : null;
    }

    @Override
    public String getAccessToken() {
        return isLoggedIn() ? AntiAddictionStore.getInstance().getLoginToken() : null;
    }

    @Override
    public String getOpenId() {
        return isLoggedIn() ? AntiAddictionStore.getInstance().getLoginDevicesId() : null;
    }

    /**
     * 当应用程序进入后台时调用
     */
    public void onEnterBackground() {
        AntiAddictionLog.info("anti_addiction", "监听到app退回后台");
        // Pauses the timer singleton that the foreground callback resumes.
        AntiAddictionTimerManager.getInstance().pauseTimer();
    }

    /**
     * 当应用程序进入前台时调用
     */
    public void onEnterForeground() {
        AntiAddictionLog.info("anti_addiction", "监听到app返回前台");
        AntiAddictionTimerManager.getInstance().resumeTimer();
    }

    @Override
    public void setDebug(boolean debugable) {
        // Sets a static flag on the timer manager, so it applies wherever that class is used.
        AntiAddictionTimerManager.setDebugEnabled(debugable);
    }

    private boolean isLoggedIn() {
        // Logged in means a token is present; tourist state does not count.
        return getLoginType() == LoginType.login;
    }

    // 防沉迷超时退出游戏
    private static void exitGame() {
        AntiAddictionLog.warn("anti_addiction", "触发防沉迷限制，强制退出游戏");
        // Closes the app through the AppUtils utility rather than finishing a single activity.
        AppUtils.exitApp();
    }

    @Override
    public AntiAddictionPresenter getDialogController() {
        // Returns the same presenter instance that startLogin and the callback setters use.
        return dialogController;
    }
}
