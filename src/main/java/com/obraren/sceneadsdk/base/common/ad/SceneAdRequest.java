/*
 * Ties an ad position id to the path it is asked from. The id is fixed at construction. The path
 * may be null (the one-argument constructor) and can be replaced later, so readers must handle a
 * null path.
 */
package com.obraren.sceneadsdk.base.common.ad;

/**
 * An ad position id with the path it is asked from.
 */
public class SceneAdRequest {

    private final String adProductId;
    /**
     * Not final, unlike the id, so setAdPath can fill it in after construction.
     */
    private SceneAdPath adPath;

    public SceneAdRequest(String adProductId) {
        this(adProductId, null);
    }

    public SceneAdRequest(String adProductId, SceneAdPath adPath) {
        this.adProductId = adProductId;
        this.adPath = adPath;
    }

    public String getAdProductId() {
        return adProductId;
    }

    public SceneAdPath getAdPath() {
        return adPath;
    }

    public void setAdPath(SceneAdPath adPath) {
        this.adPath = adPath;
    }
}
