package com.obraren.sceneadsdk.standard;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * Counts uses of the SDK's standard checks by type (2: signature check) and logs each one.
 */
public class StandardTracker {

    private static final int[] COUNTS = new int[8];

    public static synchronized void track(int type) {
        int count = type >= 0 && type < COUNTS.length ? ++COUNTS[type] : 1;
        LogUtils.logi("StandardTracker", "standard check " + type + " used " + count + " time(s)");
    }
}
