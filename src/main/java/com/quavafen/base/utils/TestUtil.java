package com.quavafen.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug build and server environment.
 */
public class TestUtil {

    /** Whether the app is a debuggable build. */
    public static boolean isDebugMode() {
        Context context = ContextUtil.get().getContext();
        // False while ContextUtil has no context yet.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether a debug build talks to the test servers (chosen on the developer page). */
    public static boolean isTestAddress() {
        // Short-circuit: a non-debuggable build never reads the stored switch, so it always uses
        // the normal servers.
        return isDebugMode() && PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext())
                .getBoolean("is_test_address", false);
    }
}
