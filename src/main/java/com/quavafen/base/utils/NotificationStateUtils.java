package com.quavafen.base.utils;

import androidx.core.app.NotificationManagerCompat;

public class NotificationStateUtils {

    /** Whether the user lets the app post notifications. */
    public static boolean isNotificationEnabled() {
        // This is the app-wide switch in system settings; ContextUtil must already be initialized.
        return NotificationManagerCompat.from(ContextUtil.get().getContext()).areNotificationsEnabled();
    }
}
