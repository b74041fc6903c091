/*
 * Plain data for one feed entry: the level, the video and thumbnail urls, a type compared against
 * the VideoType codes, and, for ad entries, the AdWorker whose banner container is shown in place
 * of the player.
 */
package com.quavafen.link.video;

import com.obraren.sceneadsdk.adcore.core.AdWorker;

public class VideoBean {

    /**
     * 题目等级
     */
    private int level;

    /**
     * 视频url
     */
    private String url;

    /**
     * 视频缩略图
     */
    private String thumbUrl;

    /**
     * 视频类型
     */
    private int type;

    /**
     * Only VideoFeedController.updateVideoItem sets this, taking the worker from its preloaded
     * ads. Entries created as videos never receive one.
     */
    private AdWorker adWorker;


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AdWorker getAdWorker() {
        return adWorker;
    }

    public void setAdWorker(AdWorker adWorker) {
        this.adWorker = adWorker;
    }
}
