package com.obraren.sceneadsdk.base.common;

/**
 * EventBus event of a message one web page sends to the SDK's other web pages.
 */
public class WebPageMessageEvent {

    private final String msg;
    private final String data;

    /**
     * Posted by SceneAdSdk.notifyWebPageMessage; msg and data are passed on as given, nulls
     * included.
     */
    public WebPageMessageEvent(String msg, String data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
