package com.obraren.antiaddictionsdk.api;

import unnamed.AntiAddictionPresenter;

/**
 * 提供对话框控制器的接口
 */
public interface DialogControllerProvider {

    /**
     * 获取对话框控制器
     *
     * @return 对话框控制器实例
     */
    AntiAddictionPresenter getDialogController();
}
