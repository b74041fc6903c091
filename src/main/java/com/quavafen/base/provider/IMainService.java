package com.quavafen.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's page router (ARouter "/main/provider/MainService").
 */
public interface IMainService extends IProvider {
    /**
     * Opens the page a web page's launch JSON names.
     */
    void comSkipwithWebview(Context context, String launchJson, WebView webView);
}
