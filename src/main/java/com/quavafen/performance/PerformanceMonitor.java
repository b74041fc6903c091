package com.quavafen.performance;

import android.app.Application;
import android.os.StrictMode;

/**
 * Debug-build checks: logs disk and network work on the main thread and leaked closeables.
 */
public class PerformanceMonitor {

    public static void init(Application application) {
        // penaltyLog only writes violations to the log; neither policy stops or crashes the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedClosableObjects().detectActivityLeaks().penaltyLog().build());
    }
}
