/*
 * Bridge object whose taskFinish can be called from page script once it is added to a WebView,
 * forwarding the call to the HdWebHandlerManager instance.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.tuia;

import android.webkit.JavascriptInterface;

import unnamed.HdWebHandlerManager;

/**
 * 推啊互动广告落地页的 JS handler（"TAHandler"）：页面通知任务完成
 */
public class TuiAHdWebInterface {

    @JavascriptInterface
    public void taskFinish() {
        HdWebHandlerManager.getInstance().notifyTaskFinish();
    }
}
