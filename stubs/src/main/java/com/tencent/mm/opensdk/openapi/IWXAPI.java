package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK's API object (the SDK is not served here): hands a request to
 * WeChat.
 */
public interface IWXAPI {

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(SendAuth.Req req);
}
