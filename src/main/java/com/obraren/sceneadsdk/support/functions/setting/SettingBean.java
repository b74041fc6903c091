package com.obraren.sceneadsdk.support.functions.setting;

/**
 * What the SDK settings page offers; the privacy rollback entry is shown unless turned off.
 */
public class SettingBean {

    /**
     * Starts true, so a bean whose setter is never called keeps the entry shown.
     */
    private boolean showRollback = true;

    public boolean isShowRollback() {
        return showRollback;
    }

    public void setShowRollback(boolean showRollback) {
        this.showRollback = showRollback;
    }
}
