package unnamed;

import com.obraren.antiaddictionsdk.login.dialogs.BaseAntiDialog;

/**
 * 时间限制弹窗对外接口
 */
public interface LimitDialogController {

    /**
     * Implementations show one of these blocking dialogs; getCurrentDialog returns the one on
     * screen.
     */
    void showIdentityDialog();

    void showNormalTimeLimitDialog();

    void showHolidayTimeLimitDialog();

    /**
     * 封禁（时间限制）
     */
    void showNightLimitDialog();

    BaseAntiDialog getCurrentDialog();
}
