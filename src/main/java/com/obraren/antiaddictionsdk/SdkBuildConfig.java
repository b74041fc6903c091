package com.obraren.antiaddictionsdk;

/**
 * Build constants for this library; DEBUG is always false in this release build.
 */
public final class SdkBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.obraren.antiaddictionsdk";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 242;
    public static final String VERSION_NAME = "2.4.2.1";
    public static final boolean DEBUG = false;
}
