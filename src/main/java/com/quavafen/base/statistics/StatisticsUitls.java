/*
 * Both methods build one properties object of type, module, value, title and extra, and send it as
 * a quick statistics event; click and view differ only in the type and in taking an int index or a
 * double value.
 */
package com.quavafen.base.statistics;

import com.quavafen.base.net.bearhttp.Statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click and view events, logged through {@link Statistics}.
 */
public class StatisticsUitls {

    public static void tongJiClick(String event, String module, int index, String title, String extra) {
        Statistics.getInstance().submitQuick(event, properties("click", module, index, title, extra));
    }

    public static void tongJiView(String event, String module, double value, String title, String extra) {
        Statistics.getInstance().submitQuick(event, properties("view", module, value, title, extra));
    }

    /**
     * Number lets int and double share one builder; a NaN or infinite value throws JSONException
     * here, which is caught and leaves the later keys unset.
     */
    private static JSONObject properties(String type, String module, Number value, String title, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("module", module);
            json.put("value", value);
            json.put("title", title);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
