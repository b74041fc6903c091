package com.quavafen.base.utils;

/**
 * WeChat sign-in. The WeChat SDK is not part of this build, so signing in only tells the user it
 * is not available; no union id is ever stored.
 */
public class WxAuthLoginHelper {

    public void gotoWeiXin() {
        ToastUtils.showSingleToast(ContextUtil.get().getContext(), "暂不支持微信登录");
    }
}
