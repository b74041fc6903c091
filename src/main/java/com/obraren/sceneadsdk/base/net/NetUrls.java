/*
 * Joins a host, a service name and a path into one URL. The core and commerce hosts both go
 * through NetHostUtils, so the system-property override changes both of them.
 */
package com.obraren.sceneadsdk.base.net;

/**
 * Builds service URLs as host + service name + path.
 */
public class NetUrls {

    private static final String COMMERCE_HOST = "https://commerce-api.example/";

    public static String getCoreHost() {
        return NetHostUtils.getBaseUrl();
    }

    public static String getCommerceHost() {
        return NetHostUtils.host(COMMERCE_HOST);
    }

    /**
     * For example ("http://h/", "scenead_core_service", "/api/userCoin") gives
     * "http://h/scenead_core_service/api/userCoin".
     */
    public static String buildUrl(String host, String funName, String path) {
        StringBuilder url = new StringBuilder(host);
        if (url.length() == 0 || url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }
        url.append(funName);
        // path must not be null, since startsWith on null throws. A path without a leading slash
        // gets one added.
        if (!path.startsWith("/")) {
            url.append('/');
        }
        return url.append(path).toString();
    }
}
