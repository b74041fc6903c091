package com.quavafen.base.chanel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChanelUtils {

    /** Channel used when the manifest names none. */
    public static final int DEFAULT_CHANNEL = 0;

    /**
     * The channel id from the manifest's application meta-data "CHANNEL".
     */
    public static int getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getInt returns the default when the key is missing or holds no int, for example
                // a string value.
                return info.metaData.getInt("CHANNEL", DEFAULT_CHANNEL);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; if not, the default is used.
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
