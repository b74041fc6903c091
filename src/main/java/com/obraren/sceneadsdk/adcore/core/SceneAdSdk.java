package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obraren.sceneadsdk.base.common.WebPageMessageEvent;
import com.obraren.sceneadsdk.support.functions.FunctionEntrance;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry of the SDK: the application and start-up settings, and the account/privacy support pages.
 */
public class SceneAdSdk {

    /** Version of the privacy agreement the user is asked to accept. */
    private static final int PRIVACY_AGREEMENT_VERSION = 1;
    private static final String SUPPORT_PREFS = "scenead_support";
    private static final String KEY_USER_LOGOUT = "user_logout";
    private static final String KEY_PRIVACY_VERSION = "privacy_agreement_version";

    /**
     * Static state set by init. Until init runs, getApplication and getParams return null and
     * isDebug returns false.
     */
    private static Application application;
    private static SceneAdParams params;
    private static boolean androidIdDisabled;

    public static void init(Application app, SceneAdParams sceneAdParams) {
        application = app;
        params = sceneAdParams;
    }

    public static Application getApplication() {
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    public static boolean isDebug() {
        return params != null && params.isDebug();
    }

    /**
     * While disabled, the SDK does not read the system Android id (see Machine.getAndroidId).
     */
    public static void disableAndroidId(Context context, boolean disable) {
        // The context is not used. The flag lives only in memory, so it is false again after each
        // process start.
        androidIdDisabled = disable;
    }

    public static boolean isAndroidIdDisabled() {
        return androidIdDisabled;
    }

    private static SharedPreferences supportPrefs(Context context) {
        // Always the application context's preferences, so every activity of the app reads and
        // writes the same flags.
        return context.getApplicationContext().getSharedPreferences(SUPPORT_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * After the account was cancelled on the logout page, the flag is cleared and the app's
     * activities are closed.
     */
    public static void checkUserLogout(Activity activity) {
        SharedPreferences prefs = supportPrefs(activity);
        if (prefs.getBoolean(KEY_USER_LOGOUT, false)) {
            // The flag is cleared before closing, so a later check does not close the app again.
            prefs.edit().remove(KEY_USER_LOGOUT).apply();
            activity.finishAffinity();
        }
    }

    /**
     * Account cancellation page: a confirmed cancellation marks the user logged out.
     */
    public static void openLogoutPage(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage("注销后本机的账号数据将被清除，应用将退出。确定注销吗？")
                .setPositiveButton("确定注销", (dialog, which) -> {
                    // apply updates the in-memory preferences at once, so checkUserLogout, called
                    // next, sees the flag right away.
                    supportPrefs(activity).edit().putBoolean(KEY_USER_LOGOUT, true).apply();
                    checkUserLogout(activity);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Withdraws the privacy consent; on confirmation the consent is forgotten and the app closes.
     */
    public static void backPrivacyAgreementAuthorize(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("撤回隐私授权")
                .setMessage("撤回授权后将无法继续使用本应用，应用将退出。确定撤回吗？")
                .setPositiveButton("确定撤回", (dialog, which) -> {
                    // Removing the version makes checkPrivacyAgreementVChange ask again on its
                    // next run, since a missing value reads as 0.
                    supportPrefs(activity).edit().remove(KEY_PRIVACY_VERSION).apply();
                    activity.finishAffinity();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Asks for consent when the user has not accepted the current privacy agreement version.
     */
    public static void checkPrivacyAgreementVChange(Activity activity) {
        SharedPreferences prefs = supportPrefs(activity);
        // A stored version at or above the current one means consent was given; none stored reads
        // as 0 and asks.
        if (prefs.getInt(KEY_PRIVACY_VERSION, 0) >= PRIVACY_AGREEMENT_VERSION) {
            return;
        }
        // Not cancellable, so it closes only through a button. Viewing the agreement closes it
        // without storing consent, so the next check asks again.
        new AlertDialog.Builder(activity)
                .setTitle("隐私协议更新")
                .setMessage("请阅读并同意更新后的《用户协议》和《隐私政策》。")
                .setPositiveButton("同意", (dialog, which) ->
                        prefs.edit().putInt(KEY_PRIVACY_VERSION, PRIVACY_AGREEMENT_VERSION).apply())
                .setNegativeButton("查看协议", (dialog, which) -> FunctionEntrance.launchPolicyPage(activity))
                .setCancelable(false)
                .show();
    }

    /**
     * Hands a message from a web page to the SDK's web pages that listen for it.
     */
    public static void notifyWebPageMessage(String msg, String data) {
        EventBus.getDefault().post(new WebPageMessageEvent(msg, data));
    }
}
