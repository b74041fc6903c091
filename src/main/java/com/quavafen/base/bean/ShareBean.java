package com.quavafen.base.bean;

/**
 * What the page asks to share; shareStyle "1" shares imgUrl as a Base64 picture, else a link.
 */
public class ShareBean {
    /**
     * A string, not a number, so compare it with "1"; null falls back to the link share.
     */
    private String shareStyle;
    private String url;
    private String title;
    private String content;
    /**
     * With style "1" this holds the Base64 picture itself, despite its name.
     */
    private String imgUrl;
    private String platform;

    public String getShareStyle() {
        return shareStyle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPlatform() {
        return platform;
    }
}
