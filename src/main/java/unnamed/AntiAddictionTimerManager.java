/*
 * Chooses and drives the single active anti-addiction timer. start stores the dialog controller,
 * stops any running timer and builds a new one. It builds a minor timer when anti-addiction is on,
 * the login type is LoginType.login and the stored user is not adult; otherwise a tourist timer
 * when tourist mode is on and the login is a tourist login; otherwise a timer with no limit. The
 * dialog controller is stored before the new timer starts, and MinorTimer reads it back through
 * getDialogs on each tick. pauseTimer and resumeTimer forward to the current timer and do nothing
 * before the first start.
 */
package unnamed;

import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.api.LoginType;

import java.util.Calendar;

/**
 * 防沉迷定时器统一管理类
 */
public class AntiAddictionTimerManager {

    private TimerControl timer;
    private LimitDialogController dialogs;
    static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private static AntiAddictionTimerManager instance;

    public static AntiAddictionTimerManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionTimerManager();
        }
        return instance;
    }

    private AntiAddictionTimerManager() {
    }

    LimitDialogController getDialogs() {
        return dialogs;
    }

    /**
     * 开始定时器，若在计时则重新开始计算
     *
     * @param dialogs 防沉迷模块提供的弹窗
     */
    public void start(LimitDialogController dialogs) {
        this.dialogs = dialogs;
        if (this.timer != null) {
            // Stopping the old timer first keeps two timers from ticking and charging play time at
            // the same time.
            timer.stop();
        }

        AntiAddictionLog.info("anti_addiction", "定时器检测 未成年人游戏限制是否启动 : "
                + AntiAddictionManager.getInstance().isAntiAddictionEnabled());
        AntiAddictionLog.info("anti_addiction", "定时器检测 游客模式限制是否启动 : "
                + AntiAddictionManager.getInstance().isTouristModeEnabled());
        int loginType = AntiAddictionManager.getInstance().getLoginType();
        // LoginType.login with anti-addiction on and a non-adult user takes priority; tourist limits
        // apply only to LoginType.tourist.
        if (shouldStartMinorTimer()) {
            this.timer = new MinorTimer();
            AntiAddictionLog.info("anti_addiction", "创建 未成年人计时器");
        } else if (AntiAddictionManager.getInstance().isTouristModeEnabled() && loginType == LoginType.tourist) {
            this.timer = new TouristTimer();
            AntiAddictionLog.info("anti_addiction", "创建 游客模式计时器");
        } else {
            this.timer = new NoLimitTimer();
            AntiAddictionLog.info("anti_addiction", "创建 空计时器，不需要时间限制");
        }
        timer.start();
    }

    private boolean isMinor() {
        boolean isAdult = AntiAddictionStore.getInstance().isUserAdult();
        AntiAddictionLog.info("anti_addiction", "是否成年人 : " + isAdult);
        return !isAdult;
    }

    /**
     * 是否应该启动未成年计时器，取决于防沉迷开关是否打开、登录类型、用户年龄
     *
     * @return 是否应该启动未成年计时器
     */
    private boolean shouldStartMinorTimer() {
        return AntiAddictionManager.getInstance().isAntiAddictionEnabled()
                && AntiAddictionManager.getInstance().getLoginType() == LoginType.login
                && isMinor();
    }

    public boolean isNightLimitActive() {
        // Night hours count only for a user who would get the minor timer; everyone else gets
        // false.
        if (!shouldStartMinorTimer()) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // E.g. at hour 23 isPlayableHour is false, so this returns true; at hour 8 it returns
        // false.
        boolean free = MinorTimer.isPlayableHour(hour);
        return !free;
    }

    public void pauseTimer() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void resumeTimer() {
        if (timer != null) {
            timer.resume();
        }
    }
}
