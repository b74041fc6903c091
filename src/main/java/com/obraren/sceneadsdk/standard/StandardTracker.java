package com.obraren.sceneadsdk.standard;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts uses of the SDK's standard checks by type (2: signature check) and logs each one.
 */
public class StandardTracker {

    private static final Map<Integer, Integer> COUNTS = new HashMap<>();

    public static synchronized void track(int type) {
        Integer count = COUNTS.get(type);
        // A type's count starts at 1 on its first use and only grows while the process lives.
        count = count == null ? 1 : count + 1;
        COUNTS.put(type, count);
        LogUtils.logi("StandardTracker", "standard check " + type + " used " + count + " time(s)");
    }
}
