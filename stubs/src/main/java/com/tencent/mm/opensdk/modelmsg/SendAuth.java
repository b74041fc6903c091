package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's sign-in messages (the SDK is not served here): the app's
 * auth request, and WeChat's answer, which reaches the app's {@code wxapi.WXEntryActivity} as the
 * extras of the intent that starts it.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        /** What the app asks to read, e.g. "snsapi_userinfo"; WeChat gives no code without it. */
        public String scope;
    }

    public static class Resp {
        /** The extra that carries the code. */
        public static final String KEY_CODE = "_wxapi_sendauth_resp_code";

        /** One-time code for the app's server; null when WeChat gave none. */
        public final String code;

        public Resp(Bundle extras) {
            code = extras == null ? null : extras.getString(KEY_CODE);
        }
    }
}
