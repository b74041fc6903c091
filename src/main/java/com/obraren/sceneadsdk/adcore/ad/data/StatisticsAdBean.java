/*
 * Per-loader statistics for one ad load. Only ecpm and the fail message can be read back; the
 * other fields have setters alone. AdLoader fills the price and fail message as loading proceeds,
 * and fills the advertiser fields when showing.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

/**
 * 一次广告加载的统计信息
 */
public class StatisticsAdBean {
    /**
     * Starts as the configured price and is replaced by a platform price or an S2S bid, in the
     * same unit as AdLoader.ecpm.
     */
    private int ecpm;
    /**
     * Read by AdWorker when listing failures; if a loader fails without recording one, the entry
     * becomes, for example, "GDT:null".
     */
    private String loadFailMessage;
    private String csjRequestId;
    private String placementRequestId;
    /**
     * Set to the loader's class name when reading advertiser information throws.
     */
    private String adReflectionAbnormalClassName;
    /**
     * Filled from the advertiser JSON keys by AdLoader.setAdvertisersEvent, and null when a key is
     * missing.
     */
    private String adAppName;
    private String adAppDeveloperName;
    private String adAppPackageName;
    private String adDesc;
    private String adTitle;

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public String getLoadFailMessage() {
        return loadFailMessage;
    }

    public void setLoadFailMessage(String loadFailMessage) {
        this.loadFailMessage = loadFailMessage;
    }

    public void setCsjRequestId(String csjRequestId) {
        this.csjRequestId = csjRequestId;
    }

    public void setPlacementRequestId(String placementRequestId) {
        this.placementRequestId = placementRequestId;
    }

    public void setAdReflectionAbnormalClassName(String adReflectionAbnormalClassName) {
        this.adReflectionAbnormalClassName = adReflectionAbnormalClassName;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public void setAdAppDeveloperName(String adAppDeveloperName) {
        this.adAppDeveloperName = adAppDeveloperName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }
}
