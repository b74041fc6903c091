/*
 * Shows the night-time limit notice. Its content string is filled with a year, month and day
 * worked out from the current clock. Its button, after the base class dismisses the dialog, asks
 * the tourist-timeout listener held by AntiAddictionManager to exit the app, if one is registered.
 */
package com.obraren.antiaddictionsdk.verified.dialogs;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.api.TouristTimeoutListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.Calendar;

/**
 * desc   : 夜里的限制弹窗
 */
public class NightLimitDialog extends LimitTextDialog {

    public NightLimitDialog() {
        setClickListener(v -> onExitClick(v));
    }

    @SensorsDataInstrumented
    private static void onExitClick(View view) {
        TouristTimeoutListener touristTimeoutListener = AntiAddictionManager.getInstance().getTouristTimeoutListener();
        if (touristTimeoutListener != null) {
            touristTimeoutListener.onTouristTimeoutAndExitApp();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected String getContentText() {
        // The date is worked out when the content text is requested, so it reflects the clock at
        // that moment rather than when the dialog object was constructed.
        int[] date = getLimitEndDate();
        return SceneAdSdk.getApplication().getString(R.string.module_anti_addiction_night_limit_content, date[0], date[1], date[2]);
    }

    @Override
    protected String getButtonText() {
        return SceneAdSdk.getApplication().getString(R.string.module_anti_addiction_common_btn_confirm);
    }

    /**
     * 获取限制结束的日期：22点以后为明天，否则为今天
     */
    private int[] getLimitEndDate() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 22点以后取第二天的日期
        calendar.add(Calendar.DATE, hour >= 22 ? 1 : 0);
        int[] dateArray = new int[3];
        dateArray[0] = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added. For example, at 23:10 on 31 December the
        // day added above rolls the calendar into 1 January of the next year, giving {year+1, 1,
        // 1}.
        dateArray[1] = calendar.get(Calendar.MONTH) + 1;
        dateArray[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return dateArray;
    }
}
