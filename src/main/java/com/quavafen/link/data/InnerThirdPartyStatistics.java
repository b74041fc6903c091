/*
 * Lets the ad SDK's statistics hook forward events to the app's own log upload, but only for event
 * keys placed in the static keys list. While the list is empty, nothing is forwarded.
 */
package com.quavafen.link.data;

import android.content.Context;

import com.quavafen.base.net.bearhttp.Statistics;
import com.obraren.sceneadsdk.base.common.statistics.IThirdPartyStatistics;

import java.util.ArrayList;

import org.json.JSONObject;

// 添加key至keys，使http上报生效
public class InnerThirdPartyStatistics implements IThirdPartyStatistics {
    //把需要上报第三方的事件关键字加入
    public static ArrayList<String> keys = new ArrayList<>();

    @Override
    public void execUpload(Context context, String reportKey, JSONObject reportJson){
        if (keys.contains(reportKey)){
            Statistics.getInstance().submitMustangLog(reportKey, reportJson);
        }
    }
}
