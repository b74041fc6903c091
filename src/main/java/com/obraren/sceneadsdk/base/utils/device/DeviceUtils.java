/*
 * Finds the name of the current process. From API 28 it first asks Application.getProcessName.
 * When that is unavailable or empty, it looks for this process's pid among the running app
 * processes. It returns null when neither source gives a name.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class DeviceUtils {

    /**
     * Name of the process this code runs in, or null when it cannot be found.
     */
    public static String getCurrentProcessName(Context context) {
        // Application.getProcessName exists only from API 28 (P). An empty answer still falls
        // through to the scan below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // A null ActivityManager, a null process list, or a list without this pid all lead to the
        // null return.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                // The pid of this process is matched against each entry. The first entry with the
                // same pid supplies the name.
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }
}
