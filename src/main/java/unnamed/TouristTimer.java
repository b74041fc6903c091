/*
 * Each run adds the default interval to the stored tourist play time and logs the total. Once that
 * reaches 60 minutes (3,600,000 ms), it shows the identity dialog and stops itself.
 */
package unnamed;

/**
 * 游客模式定时器
 * <p>
 * 每 10 秒累计一次游客游戏时间，用完游客时长后弹出实名认证弹窗
 */
class TouristTimer extends AbstractTimer {

    /** 游客模式可玩时长，单位为分钟 */
    private static final int TOURIST_LIMIT_MINUTES = 60;

    @Override
    public void run() {
        long playTime = AntiAddictionStore.getInstance().addTouristGameTime(DEFAULT_INTERVAL_MS);
        AntiAddictionLog.info("anti_addiction", "TouristTimer run, play ms : " + playTime);
        if (playTime >= TOURIST_LIMIT_MINUTES * 60 * 1000L) {
            AntiAddictionTimerManager.getInstance().getDialogs().showIdentityDialog();
            stop();
        }
    }
}
