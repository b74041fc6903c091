/*
 * Checks a minor's play on each tick, at the default ten-second interval. It first adds one
 * interval to today's stored play time. During night hours it then shows the night dialog and
 * stops. Otherwise it compares the day's whole minutes with the stored limit and, once the limit
 * is reached, shows a dialog and stops. Limits above 100 minutes pick the holiday dialog, and
 * other limits the normal one.
 */
package unnamed;

import java.util.Calendar;

/**
 * 未成年人游戏限制定时器
 * <p>
 * 每 10 秒检测一次，游戏内累计时间超过限制后弹出限制弹窗
 */
class MinorTimer extends AbstractTimer {

    /** 法定节假日的未成年人游戏上限，单位为分钟 */
    private static final int HOLIDAY_LIMIT_MINUTES = 180;
    /** 非法定节假日的未成年人游戏上限，单位为分钟 */
    private static final int NORMAL_LIMIT_MINUTES = 90;

    @Override
    public void run() {
        AntiAddictionLog.info("anti_addiction", "MinorTimer run");
        checkPlayTime();
    }

    private void checkPlayTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Each tick is charged DEFAULT_INTERVAL_MS however long it really took, so 540 ticks make
        // 5,400,000 ms, which is 90 minutes.
        long playTime = AntiAddictionStore.getInstance().addMinorGameTime(DEFAULT_INTERVAL_MS);
        int minutes = toMinutes(playTime);
        AntiAddictionLog.info("anti_addiction", "MinorTimer check hour " + hour + ", play minute : " + minutes);

        LimitDialogController dialogs = AntiAddictionTimerManager.getInstance().getDialogs();
        // Night is checked after the time is charged, so night ticks still add to the day's total.
        if (isNightTime()) {
            AntiAddictionLog.info("anti_addiction", "MinorTimer showNightLimitDialog");
            dialogs.showNightLimitDialog();
            stop();
            return;
        }
        int maxMinutes = AntiAddictionStore.getInstance().getMinorLimit();

        if (maxMinutes > 100) {
            if (minutes >= maxMinutes) {
                AntiAddictionLog.info("anti_addiction", "MinorTimer showHolidayTimeLimitDialog");

                dialogs.showHolidayTimeLimitDialog();
                stop();
            }
        } else if (minutes >= maxMinutes) {
            AntiAddictionLog.info("anti_addiction", "MinorTimer showNormalTimeLimitDialog");
            dialogs.showNormalTimeLimitDialog();
            stop();
        }
    }

    /**
     * 是否在晚上的时间限制时段
     *
     * @return true 表示不能进行游戏，false 表示可以游戏
     */
    public static boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 8;
    }

    /**
     * 该小时是否允许未成年人游戏，与 isNightTime 的时段相反
     */
    public static boolean isPlayableHour(int hour) {
        return hour >= 8 && hour < 22;
    }


    private int toMinutes(long ms) {
        if (ms == 0) {
            return 0;
        }
        // Whole minutes, rounded down: 119,999 ms gives 1.
        return (int) (ms / 1000 / 60);
    }
}
