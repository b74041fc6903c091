/*
 * Immutable wrapper around a platform name; AdWorker makes one per config item and uses its type
 * in logs and failure messages.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * 广告源（广告平台），如 "CSJ"、"GDT"
 */
public class AdSource {
    private final String sourceType;

    public AdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }
}
