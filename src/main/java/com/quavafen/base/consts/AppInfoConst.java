package com.quavafen.base.consts;

/**
 * Product values set by the application at start.
 */
public class AppInfoConst {
    /**
     * These stay 0 and null until the application sets them at start.
     */
    public static int PRODUCT_ID;
    public static String WX_APPID;
    public static String PRODUCT_NAME;
}
