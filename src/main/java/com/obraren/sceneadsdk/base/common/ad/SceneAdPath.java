package com.obraren.sceneadsdk.base.common.ad;

/**
 * Where an ad or reward is asked for: the activity entrance and the source (activity id).
 */
public class SceneAdPath {

    private final String activityEntrance;
    private final String activitySource;

    /**
     * Both values are stored as given; either may be null.
     */
    public SceneAdPath(String activityEntrance, String activitySource) {
        this.activityEntrance = activityEntrance;
        this.activitySource = activitySource;
    }

    public String getActivityEntrance() {
        return activityEntrance;
    }

    public String getActivitySource() {
        return activitySource;
    }
}
