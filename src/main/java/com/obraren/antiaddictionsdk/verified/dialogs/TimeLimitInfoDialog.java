/*
 * Builds the time-limit dialog by picking one text strategy from a limit type at construction. The
 * factory maps the holiday type to the three-hour text, the normal-day type to the hour-and-a-half
 * text, and every other value to the minor-limit text. The strategy supplies the content string
 * and an optional button string resource; when it returns NO_TEXT_RES, the common confirm label is
 * used instead. After the base class dismisses the dialog, pressing the button asks the
 * tourist-timeout listener from AntiAddictionManager to exit the app, if one is set.
 */
package com.obraren.antiaddictionsdk.verified.dialogs;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.api.TouristTimeoutListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : 提供时间限制的弹窗内容
 */
public class TimeLimitInfoDialog extends LimitTextDialog {

    private static final int DEFAULT_TYPE = 0;
    private static final String KEY_TYPE = "key_type";
    /**
     * Strategies return 0 to mean they have no button text of their own, since Android never gives
     * 0 to a real resource.
     */
    private static final int NO_TEXT_RES = 0;

    private LimitStrategy contentProvider;

    public static LimitTextDialog newInstance(@LimitType int type) {
        return new TimeLimitInfoDialog(type);
    }

    /**
     * Takes a plain int without the LimitType annotation, so any value other than the holiday or
     * normal-day types, for example 5, selects the minor-limit strategy. contentProvider is set
     * here so that it exists before initDialog asks for the content text.
     */
    public TimeLimitInfoDialog(int limitType) {

        contentProvider = LimitStrategyFactory.createStrategy(limitType);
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
        return contentProvider.getContent(SceneAdSdk.getApplication());
    }

    @Override
    protected String getButtonText() {
        String localText =
                SceneAdSdk.getApplication().getResources().getString(R.string.module_anti_addiction_common_btn_confirm);
        // Only the minor-limit strategy returns a real resource here, which gives the
        // confirm-and-exit label. The three-hour and hour-and-a-half strategies return NO_TEXT_RES
        // and fall back to localText.
        if (contentProvider.getButtonTextRes() != NO_TEXT_RES) {
            return SceneAdSdk.getApplication().getResources().getString(contentProvider.getButtonTextRes());
        }
        return localText;
    }

    private static final class LimitStrategyFactory {
        private static LimitStrategy createStrategy(@LimitType int type) {
            if (type == LimitType.typeHoliday) {
                return new ThreeHoursLimitStrategy();
            } else if (type == LimitType.typeNormalDay) {
                return new OneAndHalfHourLimitStrategy();
            } else {
                // 其余类型按未成年限制处理
                return new MinorLimitStrategy();
            }
        }
    }

    private interface LimitStrategy {

        String getContent(Context context);

        @StringRes
        int getButtonTextRes();
    }

    // 未成年限制
    private static final class MinorLimitStrategy implements LimitStrategy {

        @Override
        public String getContent(Context context) {
            return context.getString(R.string.module_anti_addiction_new_minor_limit_content);
        }

        @Override
        public int getButtonTextRes() {
            return R.string.module_anti_addiction_common_btn_confirm_and_exit;
        }
    }

    // 三小时限制
    private static final class ThreeHoursLimitStrategy implements LimitStrategy {

        @Override
        public String getContent(Context context) {
            return context.getString(R.string.module_anti_addiction_three_hours_limit_content);
        }

        @Override
        public int getButtonTextRes() {
            return NO_TEXT_RES;
        }
    }


    // 1个半小时限制
    private static final class OneAndHalfHourLimitStrategy implements LimitStrategy {

        @Override
        public String getContent(Context context) {
            return context.getString(R.string.module_anti_addiction_one_and_half_hour_limit_content);
        }

        @Override
        public int getButtonTextRes() {
            return NO_TEXT_RES;
        }
    }

    /**
     * With SOURCE retention, the allowed values are checked only by lint at build time. At
     * runtime, any other int reaches the factory's final else branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            LimitType.typeNormalDay,
            LimitType.typeHoliday,
            LimitType.typeNewLimit,
    })
    public @interface LimitType {
        /**
         * 普通日里时间耗尽
         */
        int typeNormalDay = 0;

        /**
         * 节假日的时间限制
         */
        int typeHoliday = 1;

        /**
         * 未成年限制
         */
        int typeNewLimit = 2;
    }


}
