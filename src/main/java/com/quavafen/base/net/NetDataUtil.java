/*
 * Collects product id, app version, channel, OS, model and language into one JSON object. The
 * Android ID is added only when CAN_GET_ANDROIDID is set, and a signature only when DEFAULT_KEY is
 * set. Both statics are read on every call, so they must be set before the first request.
 */
package com.quavafen.base.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.utils.AppUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Builds the "phead" object (device and app info) that every request carries.
 */
public class NetDataUtil {

    /** Whether the Android ID may be read and sent. */
    public static boolean CAN_GET_ANDROIDID;
    /** Request key of the product, set at start; signs the phead. */
    public static String DEFAULT_KEY;

    public static JsonObject getPheadGson(Context context) {
        JsonObject phead = new JsonObject();
        // Taken once so the sent timestamp and the signed one match.
        long timestamp = System.currentTimeMillis();
        phead.addProperty("prdid", AppInfoConst.PRODUCT_ID);
        phead.addProperty("pversion", AppUtils.getAppVersionName(context, context.getPackageName()));
        phead.addProperty("channel", ChanelUtils.getChannelID(context));
        phead.addProperty("platform", "android");
        phead.addProperty("sysversion", Build.VERSION.RELEASE);
        phead.addProperty("phonetype", Build.MODEL);
        phead.addProperty("lang", Locale.getDefault().getLanguage());
        if (CAN_GET_ANDROIDID) {
            phead.addProperty("deviceid", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        }
        phead.addProperty("timestamp", timestamp);
        if (DEFAULT_KEY != null) {
            // The "" makes this string concatenation rather than adding the two numbers; product
            // 12, timestamp 1000 and key "k" sign "121000k".
            phead.addProperty("signature", md5(AppInfoConst.PRODUCT_ID + "" + timestamp + DEFAULT_KEY));
        }
        return phead;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the value positive, and %032x pads with leading zeros to the full 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
