/*
 * Lists each ad source module with three fixed values: the fully qualified name of that module's
 * BuildConfig class, an integer target code and a dotted target name. The constants only hold
 * these values and return them through getters. The enum itself neither loads the named classes
 * nor compares the codes.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * sdk依赖版本信息
 *
 */
public enum AdVersion {
    CSJ("com.obraren.sceneadsdk.csjcore.BuildConfig", 250, "2.5.0.2"),
    GDT("com.obraren.sceneadsdk.gdtcore.BuildConfig", 250, "2.5.0.2"),
    KuaiShou("com.obraren.sceneadsdk.kuaishoucore.BuildConfig", 204, "2.0.4.1"),
    MOBVISTA("com.obraren.sceneadsdk.mobvistacore.BuildConfig", 250, "2.0.0.2"),
    AdTalk("com.obraren.sceneadsdk.adtalkcore.BuildConfig", 200, "2.0.0"),
    BAIDU("com.obraren.sceneadsdk.baiducore.BuildConfig", 200, "2.0.0"),
    HongYi("com.obraren.sceneadsdk.hongyicore.BuildConfig", 200, "2.0.0"),
    OneWay("com.obraren.sceneadsdk.onewaycore.BuildConfig", 200, "2.0.0"),
    Plb("com.obraren.sceneadsdk.plbcore.BuildConfig", 200, "2.0.0"),
    Sigmob("com.obraren.sceneadsdk.sigmobcore.BuildConfig", 250, "2.5.0.2"),
    TongWan("com.obraren.sceneadsdk.tongwancore.BuildConfig", 200, "2.0.0"),
    Tuia("com.obraren.sceneadsdk.tuiacore.BuildConfig", 200, "2.0.0"),
    /**
     * TuiaFox uses the same BuildConfig class name, target code and target name as Tuia.
     */
    TuiaFox("com.obraren.sceneadsdk.tuiacore.BuildConfig", 200, "2.0.0"),
    Vloveplay("com.obraren.sceneadsdk.vloveplaycore.BuildConfig", 200, "2.0.0"),
    WangMai("com.obraren.sceneadsdk.wangmaicore.BuildConfig", 200, "2.0.0"),
    YiXuan("com.obraren.sceneadsdk.yixuancore.BuildConfig", 200, "2.0.0"),
    MUSTANG("com.obraren.sceneadsdk.mustangcore.BuildConfig", 200, "2.0.0"),
    CSJMediation("com.obraren.sceneadsdk.csjmediationcore.BuildConfig", 200, "2.0.0"),
    CSJGame("com.obraren.sceneadsdk.csjgame.BuildConfig", 200, "2.0.0"),
    KLEIN("com.obraren.sceneadsdk.kleincore.BuildConfig", 200, "2.0.0"),
    TopOn("com.obraren.sceneadsdk.toponcore.BuildConfig", 200, "2.0.0"),
    Inmobi("com.obraren.sceneadsdk.inmobi.BuildConfig", 200, "2.0.0"),
    Bingomobi("com.obraren.sceneadsdk.bingomobicore.BuildConfig", 200, "2.0.0"),
    IQiYi("com.obraren.sceneadsdk.iqiyicore.BuildConfig", 200, "2.0.0"),
    Qiooh("com.obraren.sceneadsdk.qihoo360.BuildConfig", 200, "2.0.0"),
    MobTech("com.obraren.sceneadsdk.mobtech.BuildConfig", 200, "2.0.0"),
    OPPO("com.obraren.sceneadsdk.oppocore.BuildConfig", 200, "2.0.0"),
    VIVO("com.obraren.sceneadsdk.vivocore.BuildConfig", 200, "2.0.0");

    /**
     * Holds a class name string only; nothing here checks whether that class exists in the app.
     */
    private final String mBuildConfigName;
    private final int mTargetCode;
    private final String mTargetName;


    /**
     * All three values are final and set once per constant, so they stay the same for the whole
     * run.
     */
    AdVersion(String buildConfigName, int targetCode, String targetName) {
        mBuildConfigName = buildConfigName;
        mTargetCode = targetCode;
        mTargetName = targetName;
    }

    public int getTargetCode() {
        return mTargetCode;
    }

    public String getBuildConfigName() {
        return mBuildConfigName;
    }

    public String getTargetName() {
        return mTargetName;
    }
}
