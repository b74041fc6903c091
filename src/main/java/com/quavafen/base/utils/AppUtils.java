/*
 * Gathers package queries, market and installer launches, a notification helper, tracking of
 * outside-SDK activities, and a foreground check. A missing package counts as a normal result: an
 * empty name, code 0 or false. The SDK activity list is separate from ActivityStackManager and
 * guarded by its own lock.
 */
package com.quavafen.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Every notification goes to this one channel, created before each post on Android O and
     * later.
     */
    private static final String CHANNEL_ID = "app_notify";
    /** Activities of outside SDKs that the app tracks, oldest first. */
    private static final List<Activity> sActivities = new ArrayList<>();

    public static String getAppVersionName(Context context, String packageName) {
        try {
            // Works for any installed package; "" when it is not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** This build's version code; 0 if it can't be read. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            // Existence is all that is checked, so flags 0 are enough.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 1 when the package is installed, else 0. */
    public static int hasInstallApp(Context context, String packageName) {
        return isAppInstall(context, packageName) ? 1 : 0;
    }

    /**
     * Opens the app's page in a market; false when no market takes it.
     */
    public static boolean goMarket(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the apk to the system installer through the app's FileProvider.
     */
    public static void installApk(String path, Context context) {
        // A null or missing path returns without starting anything.
        if (path == null || !new File(path).exists()) {
            return;
        }
        // The authority must match the provider declared as package name + ".fileprovider", or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK because the context may not be an activity; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void showAppNotify(int icon, Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "app",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id comes from the title's hash, so two posts titled "Update" replace each other; a
        // null title uses id 0.
        manager.notify(title == null ? 0 : title.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }

    public static void addSdkActivity(Activity activity) {
        // Callers on different threads share the list, so each change locks it.
        synchronized (sActivities) {
            sActivities.add(activity);
        }
    }

    public static void removeSdkActivity(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
        }
    }

    /** Whether the app's process has left the foreground. */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null; then, and when the process is not found, the app counts as in the
        // background.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground; a visible but unfocused
                    // process counts as background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
