package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

/**
 * Stand-in for Pangle's (ByteDance ad network, "CSJ") TTAdManager: makes the loader object and the
 * S2S bidding token (an opaque string per request; none for a slot without a code id).
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getBiddingToken(AdSlot adSlot) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
            return "";
        }
        String raw = adSlot.getCodeId() + ":" + UUID.randomUUID();
        return Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
    }
}
