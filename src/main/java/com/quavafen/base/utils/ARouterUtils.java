/*
 * Hands callers an account service and opens web pages from any context.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.Intent;

import com.quavafen.base.provider.AccountServiceImpl;
import com.quavafen.base.provider.IAccountService;

public class ARouterUtils {

    /**
     * Each call returns a new AccountServiceImpl, which holds no state and reads preferences each
     * time.
     */
    public static IAccountService newAccountService() {
        return new AccountServiceImpl();
    }

    /**
     * Opens a web page over the current screen in the app's web activity.
     */
    public static void launchWebPageWithoutToolbar(String url) {
        Context context = ContextUtil.get().getContext();
        Intent intent = NativeJumpUtil.webPageIntent(context, url, false);
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
