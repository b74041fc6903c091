/*
 * Starts Sensors Analytics with auto-tracking of app start, app end and clicks, sending to the
 * project path appended to a base server address.
 */
package com.quavafen.base.sensors;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Starts Sensors Analytics; its server follows the "link.server" setting when it is set.
 */
public class SensorsAnalyticsUtil {

    private static final String SERVER_PATH = "sa?project=default";

    public static void initSensorData(Context context, boolean debug) {
        // SERVER_PATH is appended directly, so the base must end in '/'; without the system
        // property a built-in default base is used.
        String base = System.getProperty("link.server", "https://sensors.example/");
        // SDK logging follows the debug flag.
        SAConfigOptions options = new SAConfigOptions(base + SERVER_PATH)
                .setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START
                        | SensorsAnalyticsAutoTrackEventType.APP_END
                        | SensorsAnalyticsAutoTrackEventType.APP_CLICK)
                .enableLog(debug);
        SensorsDataAPI.startWithConfigOptions(context, options);
    }
}
