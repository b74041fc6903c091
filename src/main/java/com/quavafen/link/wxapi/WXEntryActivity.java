package com.quavafen.link.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quavafen.base.utils.WxAuthLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Where WeChat answers the app's sign-in request (WeChat starts {@code <package>.wxapi.WXEntryActivity}):
 * the code goes to the sign-in, and the screen closes at once.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read as WeChat's auth response, and only its code is passed to the
        // sign-in.
        WxAuthLoginHelper.login(new SendAuth.Resp(getIntent().getExtras()).code);
        finish();
    }
}
