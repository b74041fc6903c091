package unnamed;

import com.obraren.antiaddictionsdk.login.dialogs.BaseAntiDialog;

/**
 * 时间限制弹窗对外接口
 */
public interface LimitDialogController {

    /**
     * Implementations show one of these blocking dialogs; showMinorLimitDialog also returns the
     * one it shows.
     */
    void showIdentityDialog();

    void showNormalTimeLimitDialog();

    void showHolidayTimeLimitDialog();

    /**
     * 封禁（时间限制）
     */
    void showNightLimitDialog();

    BaseAntiDialog showMinorLimitDialog();
}
