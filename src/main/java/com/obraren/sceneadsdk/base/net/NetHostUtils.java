package com.obraren.sceneadsdk.base.net;

import android.text.TextUtils;

/**
 * Server hosts of the SDK. The system property {@code link.server} (a base URL such as
 * http://127.0.0.1:8090/) replaces every host when it is set; unset, the SDK's own hosts stay.
 */
public class NetHostUtils {

    static final String SERVER_PROPERTY = "link.server";
    private static final String SDK_HOST = "https://sdk-api.example/";

    /**
     * Base URL of the SDK's services, ending with "/".
     */
    public static String getBaseUrl() {
        return host(SDK_HOST);
    }

    static String host(String ownHost) {
        // Read on every call, so setting the property later moves all following requests.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return ownHost;
        }
        return server.endsWith("/") ? server : server + "/";
    }
}
