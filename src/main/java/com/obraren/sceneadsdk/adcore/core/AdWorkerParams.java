/*
 * Mutable request options shared by the loaders AdWorker creates. The scene name appears in
 * AdWorker's tracking log, and the container is a view group supplied by the caller.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.view.ViewGroup;

/**
 * 广告请求参数：场景名与承载广告的容器
 */
public class AdWorkerParams {
    private String adScene;
    private ViewGroup bannerContainer;

    public String getAdScene() {
        return adScene;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
